package com.altevo.radio.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.models.Church;

/**
 * The church's whole information, as the guest page's "Learn more" passes it.
 */
public class ChurchInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_church_info);

        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        Church church = getIntent().getExtras().getParcelable("church");
        ((TextView) findViewById(R.id.church_name)).setText(church.getChurchName());
        ((TextView) findViewById(R.id.church_desc)).setText(church.getChurchDesc());
        ((TextView) findViewById(R.id.church_address)).setText(church.getChurchAddress());
        ((TextView) findViewById(R.id.church_phone)).setText(church.getChurchPhone());
        ((TextView) findViewById(R.id.church_email)).setText(church.getChurchEmail());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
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
