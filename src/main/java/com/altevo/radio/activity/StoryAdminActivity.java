package com.altevo.radio.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.altevo.radio.R;
import com.altevo.radio.fragments.StoryAdminFragment;

/**
 * The admin's stories ("S"). StoryAdminPicsActivity shows one story's pictures ("P") the same
 * way.
 */
public class StoryAdminActivity extends AppCompatActivity {
    protected Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);

        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        fragment = new StoryAdminFragment();
        Bundle args = new Bundle();
        args.putString("type", type());
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.fragment_place, fragment).commit();
    }

    protected String type() {
        return "S";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The fragment shows "empty" and hides the search, so the menu holds both.
        getMenuInflater().inflate(R.menu.sort_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
