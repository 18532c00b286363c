/*
 * Shows a feed item's web page in a WebView, with a bottom bar for like, comment and share. The
 * item comes as the parcelable "resource" extra and the page address as the "url" extra. Likes are
 * updated optimistically: the click handler flips icon, flag and count at once, and sendLike posts
 * the change. failedLike applies the opposite change when the server answers anything but success
 * "1" or the request fails. On back, the possibly changed resource is returned to the caller with
 * result code 1. Without extras, no page is loaded and no button gets a handler.
 */
package com.altevo.radio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.HomeFeed;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {
    WebView webViewDesc;
    ProgressDialog progress;
    String url = "";
    /**
     * The feed item this screen shows; the like handlers change its flag and count, and
     * onBackPressed returns it.
     */
    HomeFeed resource;
    Context context;
    private LinearLayout commentButton;
    private LinearLayout likeButton;
    private ImageView btnLike;
    private ImageView btnShare;
    private TextView likeCount;
    private TextView commentCount;
    private LinearLayout bottomBar;
    /**
     * Copied from resource in onCreate and sent with like and comment requests.
     */
    int post_id;
    String post_type;
    MyPreference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Kept so the anonymous listeners and callbacks can reach this activity as a Context or
        // Activity.
        context = this;

        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        likeButton = (LinearLayout) findViewById(R.id.like_button);
        btnLike = (ImageView) findViewById(R.id.btn_like);
        likeCount = (TextView) findViewById(R.id.like_count);
        commentButton = (LinearLayout) findViewById(R.id.comment_button);
        commentCount = (TextView) findViewById(R.id.comment_count);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);

        webViewDesc = (WebView) findViewById(R.id.resource_desc_web);
        pref = new MyPreference(this);

        Bundle b = getIntent().getExtras();

        WebSettings webSettings = webViewDesc.getSettings();
        webSettings.setJavaScriptEnabled(true);


        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");


        if (b != null) {
            // The "resource" extra is required whenever extras exist, as its id and type are read
            // right away.
            resource = b.getParcelable("resource");
            post_id = resource.getId();
            post_type = resource.getType();
            // Falls back to an empty string when no "url" extra is given.
            url = b.getString("url", "");


            // The dialog is shown before loading and closed in onPageFinished, which also reveals
            // the bottom bar.
            progress.show();
            webViewDesc.loadUrl(url);

            webViewDesc.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Loads every followed link in this same WebView and returns true, so
                    // navigation stays inside the screen.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Only the first finished page passes this check, because the dialog is then
                    // dismissed; later page loads leave the bar as it is.
                    if (progress.isShowing()) {
                        progress.dismiss();
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Counts are stored as strings in the resource and shown unchanged.
            commentCount.setText(resource.getCommentCount());
            likeCount.setText(resource.getLikeCount());

            // "Y" marks an item the user already likes; any other value shows the empty icon.
            if (resource.getUserLike().equals("Y")) {
                btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            } else {
                btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            }


            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sharing requires storage permission; without it only an alert is shown.
                    if (AndroidUtils.checkStoragePermission((Activity) context)) {
                        // The type letter picks the share text: A prefixes the audio link, V the
                        // video link, L the video link labeled as a live event, and any other type
                        // shares only the description.
                        if (post_type.equals("A")) {
                            AndroidUtils.setupShare(context, resource.getImage(), resource.getTitle(), "Audio: " + resource.getAudio() + "\n\n" + resource.getDesc());
                        } else if (post_type.equals("V")) {
                            AndroidUtils.setupShare(context, resource.getImage(), resource.getTitle(), "Video: " + resource.getVideo() + "\n\n" + resource.getDesc());
                        } else if (post_type.equals("L")) {
                            AndroidUtils.setupShare(context, resource.getImage(), resource.getTitle(), "Live Event: " + resource.getVideo() + "\n\n" + resource.getDesc());
                        } else {
                            AndroidUtils.setupShare(context, resource.getImage(), resource.getTitle(), resource.getDesc());
                        }
                        AndroidUtils.sendAnalyticsEvent((Activity) context, post_type, "share", resource.getTitle());
                    } else {
                        AndroidUtils.showAlertDialog(context, getString(R.string.storage_access_permission));
                    }
                }
            });

            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, CommentActivity.class);
                    i.putExtra("post_id", post_id);
                    i.putExtra("post_type", post_type);
                    startActivity(i);
                }
            });

            // INVISIBLE rather than GONE keeps the button's space in the bar when it is hidden.
            if (resource.getLikeDisplay().equals("Y")) {
                likeButton.setVisibility(View.VISIBLE);
            } else {
                likeButton.setVisibility(View.INVISIBLE);
            }

            if (resource.getCommentDisplay().equals("Y")) {
                commentButton.setVisibility(View.VISIBLE);
            } else {
                commentButton.setVisibility(View.INVISIBLE);
            }

            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles at once before the server replies, e.g. a liked item showing "5"
                    // becomes unliked showing "4", and sendLike then posts "N".
                    if (resource.getUserLike().equals("Y")) {
                        btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
                        resource.setUserLike("N");
                        int newLikeCount = Integer.parseInt(resource.getLikeCount()) - 1;
                        resource.setLikeCount("" + newLikeCount);

                        likeCount.setText("" + newLikeCount);

                        sendLike(btnLike, likeCount, "N");
                    } else {
                        btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
                        resource.setUserLike("Y");
                        int newLikeCount = Integer.parseInt(resource.getLikeCount()) + 1;
                        resource.setLikeCount("" + newLikeCount);

                        likeCount.setText("" + newLikeCount);
                        sendLike(btnLike, likeCount, "Y");

                    }
                    // The pulse animation plays on both like and unlike.
                    Animation animFadeOut = AnimationUtils.loadAnimation(context, R.anim.splash);
                    btnLike.startAnimation(animFadeOut);
                }
            });


        }


    }


    /**
     * like_type is the new state already shown on screen; a failed request reverts it through
     * failedLike.
     */
    public void sendLike(ImageView btn_like, TextView like_count, String like_type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id", pref.getUserId());
        params.put("like_type", like_type);
        params.put("post_id", "" + post_id);
        params.put("post_type", post_type);


        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.sendLike, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String success = json.getString("success");
                    // Only "1" counts as success and is logged as a like or unlike event; any
                    // other value, a parse exception or a network error reverts the change.
                    if (success.equals("1")) {
                        if (like_type.equals("Y")) {
                            AndroidUtils.sendAnalyticsEvent((Activity) context, post_type, "like", resource.getTitle());
                        } else {
                            AndroidUtils.sendAnalyticsEvent((Activity) context, post_type, "unlike", resource.getTitle());
                        }
                    } else {
                        failedLike(btn_like, like_count, like_type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failedLike(btn_like, like_count, like_type);
                }

            }

            @Override
            public void onError(String error) {
                failedLike(btn_like, like_count, like_type);
            }
        }, context, params);

    }

    /**
     * Undoes the optimistic change: a failed "Y" returns to unliked and subtracts one, e.g. 6 back
     * to 5, while a failed "N" returns to liked and adds one.
     */
    public void failedLike(ImageView btn_like, TextView like_count, String like_type) {
        if (like_type.equals("Y")) {
            btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            resource.setUserLike("N");
            int newLikeCount = Integer.parseInt(resource.getLikeCount()) - 1;
            resource.setLikeCount("" + newLikeCount);
            like_count.setText("" + newLikeCount);
        } else {
            btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            resource.setUserLike("Y");
            int newLikeCount = Integer.parseInt(resource.getLikeCount()) + 1;
            resource.setLikeCount("" + newLikeCount);
            like_count.setText("" + newLikeCount);

        }
    }

    @Override
    public void onBackPressed() {
        // Returns the resource with its current like flag and count, so the caller can show the
        // same state.
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("resource", resource);
        intent.putExtras(b);
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like back, so the result is returned in both cases.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
