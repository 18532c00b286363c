/*
 * Displays one chapter as a web page in a WebView, loaded from a fixed endpoint plus the chapter's
 * ID, and lets the user step through a chapter list handed in by the launching Intent. The field
 * position indexes that list: the previous and next buttons move it and call loadURL, which raises
 * a blocking progress dialog, and the WebViewClient dismisses the dialog and sets the chapter
 * title once its pending-load count drops to zero. Scrolling down collapses the app bar and hides
 * both buttons, and scrolling up restores them according to position. Tapping the version label
 * opens BibleLanguageActivity.
 */
package com.altevo.radio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.helper.ObservableWebView;
import com.altevo.radio.models.BibleItem;
import com.altevo.radio.webservices.AmsGivingAPI;

import java.util.ArrayList;

public class BibleDetailsActivity extends AppCompatActivity {


    Toolbar toolbar;
    TextView chapterName, versionName;
    ProgressDialog progressDialog;
    /**
     * Index into bibleItems of the chapter on screen; loadURL and the title update both read it,
     * so it must stay between 0 and size - 1.
     */
    int position = 0;
    BibleItem item;
    ArrayList<BibleItem> bibleItems = new ArrayList<>();
    ObservableWebView bibleDetails;
    Context context;
    AppBarLayout appBarLayout;
    FloatingActionButton next, previous;
    /**
     * current and prev hold the latest two vertical offsets seen by onScroll; flag is 1 while the
     * bar is collapsed and the buttons hidden and 0 otherwise, so each show or hide runs once per
     * change of scroll direction.
     */
    int current = 0, prev = 0, flag = 0;
    MyPreference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible_details);
        pref = new MyPreference(this);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        chapterName = (TextView) toolbar.findViewById(R.id.chapter_name);
        versionName = (TextView) toolbar.findViewById(R.id.version_name);
        bibleDetails = (ObservableWebView) findViewById(R.id.bibleDetails);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            item = extras.getParcelable("item");
            // Without extras, bibleItems stays the empty list created at the field, position stays
            // 0 and item stays null.
            bibleItems = (ArrayList) getIntent().getSerializableExtra("chapters");
            position = extras.getInt("position");
        }

        versionName.setText(pref.getBibleVersionCode());

        versionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, BibleLanguageActivity.class);
                startActivity(i);
            }
        });

        previous = (FloatingActionButton) findViewById(R.id.previous);
        next = (FloatingActionButton) findViewById(R.id.next);
        Log.d("POSITION: ", position + " " + bibleItems.size());
        // With a one-chapter list (size 1, position 0) both checks hold, so both buttons start
        // hidden.
        if (position == 0)
            previous.setVisibility(View.GONE);
        if (position == bibleItems.size() - 1)
            next.setVisibility(View.GONE);

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping back always leaves a later chapter to return to, so next is shown
                // before the bounds check.
                next.setVisibility(View.VISIBLE);
                if (position > 0) {
                    position--;
                    loadURL();
                    if (position == 0)
                        previous.setVisibility(View.GONE);
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previous.setVisibility(View.VISIBLE);
                // Example: with 5 chapters at position 3, the check 4 < 5 passes, position becomes
                // 4, and since 4 == 5 - 1 the next button is hidden.
                if (position + 1 < bibleItems.size()) {
                    position++;
                    loadURL();
                    if (position == bibleItems.size() - 1)
                        next.setVisibility(View.GONE);
                }
            }
        });


        bibleDetails.setWebViewClient(new WebViewClient() {
            // counts pending loads so the dialog closes only after redirects finish
            private int running = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlNewString) {
                // Example: the first load's onPageStarted lifts running from 0 to 1, a redirect
                // raises it to 2 here, and only the second onPageFinished brings it back to 0.
                running++;
                webView.loadUrl(urlNewString);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Loads started by loadURL do not pass through shouldOverrideUrlLoading, so this
                // lifts a count of 0 to 1 without adding to a count a redirect already raised.
                running = Math.max(running, 1);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                if (--running == 0) {
                    dismissProgressDialog();
                    // The title comes from bibleItems at position rather than from item, so it
                    // follows the buttons.
                    chapterName.setText(bibleItems.get(position).getName());
                }

            }
        });

        // Logs the URL for the item passed in; the load below uses bibleItems at position instead.
        Log.d("URL", AmsGivingAPI.fetchChapterDetails + item.getID());

        loadURL();

        bibleDetails.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                Log.d("SCROLL", Integer.toString(t) + " " + Integer.toString(l));
                current = t;
                // A smaller offset than last time means the user scrolled up.
                if (prev > current) {
                    if (flag == 1) {
                        appBarLayout.setExpanded(true);
                        flag = 0;
                        // Restores buttons by position: the first chapter with more after it shows
                        // only next, the last with more before it shows only previous, and a
                        // middle one shows both; a single chapter shows neither.
                        if (position == 0 && position < bibleItems.size() - 1) {
                            next.setVisibility(View.VISIBLE);
                            Log.d("POSITION FIRST ", position + "");
                        }


                        if (position == bibleItems.size() - 1 && position > 0) {
                            previous.setVisibility(View.VISIBLE);
                            Log.d("POSITION LAST ", position + "");
                        } else if (position > 0 && position < bibleItems.size() - 1) {
                            Log.d("POSITION ELSE ", position + "");
                            next.setVisibility(View.VISIBLE);
                            previous.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (flag == 0) {
                        // Runs only on the first downward step; setting flag to 1 stops repeats
                        // until an upward scroll.
                        appBarLayout.setExpanded(false);
                        next.setVisibility(View.GONE);
                        previous.setVisibility(View.GONE);
                        flag = 1;
                    }
                }
                prev = current;
            }
        });

    }

    public void loadURL() {
        // Each call builds a new ProgressDialog and replaces the field, so dismissProgressDialog
        // reaches only the most recent one.
        showProgressDialog();
        bibleDetails.loadUrl(AmsGivingAPI.fetchChapterDetails + bibleItems.get(position).getID());
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }

    private void dismissProgressDialog() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sort_search, menu);
        // Reuses the shared sort_search menu with its search action hidden.
        menu.findItem(R.id.action_search).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
