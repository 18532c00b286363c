/*
 * Shows an admin screen with a custom action bar that has a back arrow, and a single button that
 * opens StoryAdminActivity.
 */
package com.altevo.radio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.altevo.radio.R;

public class AdminActivity extends AppCompatActivity {
    private Button btn_stories;

    /**
     * Kept as a field so the anonymous click listener can build its Intent from the activity.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_layout);

        // Replaces the default title with the custom bar layout and shows the back icon as Up.
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        findViews();
    }

    private void findViews() {
        btn_stories = (Button) findViewById(R.id.btn_stories);
        btn_stories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the story screen on top of this one, so Back returns here.
                Intent i = new Intent(context, StoryAdminActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up (home) item acts like the Back key; other items fall through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
