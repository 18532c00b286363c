package com.altevo.radio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.altevo.radio.R;
import com.altevo.radio.fragments.HomeFragment;

/**
 * The list of one type of resource (A audio, V video, B blog, N news, L live), shown by a
 * HomeFragment of that type. The toolbar search reaches the list as it does on the Home tab.
 */
public class ResourceActivity extends AppCompatActivity {
    public HomeActivity.ActivityToFragment activityToFragmentHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        String type = getIntent().getStringExtra("type");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(title(type));

        if (savedInstanceState == null) {
            HomeFragment fragment = new HomeFragment();
            Bundle args = new Bundle();
            args.putString("type", type);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, fragment).commit();
        }
    }

    private int title(String type) {
        switch (type) {
            case "A":
                return R.string.audio;
            case "V":
                return R.string.video;
            case "B":
                return R.string.blog;
            case "L":
                return R.string.live_event;
            default:
                return R.string.news;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sort_search, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint(getString(R.string.search_by_title));
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                activityToFragmentHome.searchFeed("");
                return true;
            }
        });
        // Searches once the user has stopped typing for 500 ms, as the Home tab does.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            final Handler handler = new Handler();
            String text;
            final Runnable userStoppedTyping = new Runnable() {
                @Override
                public void run() {
                    activityToFragmentHome.searchFeed(text);
                }
            };

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                text = newText;
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(userStoppedTyping, 500);
                return false;
            }
        });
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
