/*
 * Hosts a BibleFragment in the "B" (books) mode under a toolbar titled with the books string. The
 * fragment is placed through the framework fragment manager, and the mode is passed in its
 * arguments before the transaction commits.
 */
package com.altevo.radio.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.fragments.BibleFragment;

public class BibleBooksActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView actionBarText;
    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible_books);

        // The toolbar's own title is cleared, and the visible heading is shown in its
        // actionBarLogo TextView instead.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarText = (TextView) toolbar.findViewById(R.id.actionBarLogo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        actionBarText.setText(getString(R.string.books));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        BibleFragment bibleFragment = new BibleFragment();
        FragmentManager fm = getFragmentManager();

        Bundle args = new Bundle();
        // The "type" argument is what separates this screen from the chapters screen, which hosts
        // the same fragment with "C".
        args.putString("type", "B");

        bibleFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace removes any fragment already in fragment_place before adding this one, so only
        // this BibleFragment occupies the container.
        fragmentTransaction.replace(R.id.fragment_place, bibleFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sort_search, menu);
        // Reuses the sort/search menu but hides its search entry on this screen.
        menu.findItem(R.id.action_search).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow acts like the Back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
