/*
 * Shows the detail screen for one post of type A, V or L, either from a HomeFeed passed in the
 * intent or by fetching it from the server by post id and type. Once a resource is in hand,
 * loadDetails fills the views and picks one of three layouts: an embedded video web view, an audio
 * button, or a plain image. It also wires the share, comment and like buttons. Likes change the
 * screen and the resource at once, are then sent to the server, and failedLike reverses them if
 * the request fails. On back, the possibly changed resource and the list location go back to the
 * caller with result code 1.
 */
package com.altevo.radio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.HomeFeed;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The field resource is shared state: onCreate, fetchDetails and onActivityResult replace it, the
 * listeners read and change it, and onBackPressed hands it back to the caller.
 */
public class ResourcesDetailActivity extends AppCompatActivity {

    /**
     * Held as a field so the anonymous listeners and callbacks below can reach the activity,
     * because inside them this is the listener.
     */
    Context context = this;
    WebView myWebView;
    WebView webViewDesc;
    /**
     * It is set on the first click of the video view and never reset, so at most one video play
     * event is sent while the activity lives.
     */
    boolean clickWebView = false;

    MyPreference pref;
    HomeFeed resource;

    /**
     * These keep the post id and type apart from resource so that fetchDetails can send them
     * before any resource exists. The comment screen and like requests also use them.
     */
    int post_id;
    String post_type;

    private ImageView btnLike;
    private ImageView btnShare;

    private LinearLayout likeButton;
    private TextView likeCount;
    private LinearLayout commentButton;
    private TextView commentCount;

    /**
     * These hold the full-screen video state. They are set in onShowCustomView and cleared in
     * onHideCustomView, and mContentView keeps the normal layout so it can be put back.
     */
    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private ScrollView mContentView;

    private MyWebChromeClient mWebChromeClient = null;
    /**
     * This is read from the intent, defaulting to 0 when absent, and sent back unchanged on back
     * so the caller can match the result to its item.
     */
    private int location = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_detail);

        // The title is hidden and a custom action bar layout is shown, with the back icon as the
        // up arrow.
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

        pref = new MyPreference(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            resource = b.getParcelable("resource");
            location = b.getInt("location");
        }

        // Without a parceled resource the post is fetched by id, and loadDetails then runs from
        // the network callback instead of from here.
        if(resource == null){
            fetchDetails();
        } else {
            post_id = resource.getId();
            post_type = resource.getType();
            loadDetails();
        }
    }

    private void fetchDetails(){
        // The id and type come from the extras "postid" and "type" rather than from a HomeFeed.
        post_id = getIntent().getExtras().getInt("postid");
        post_type = getIntent().getExtras().getString("type");

        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id", pref.getUserId());

        String url = "";
        // Types A and V use the resource endpoint keyed by resource_id, and L uses the live
        // endpoint keyed by youtube_id. Any other type leaves url empty.
        if (post_type.equals("A") || post_type.equals("V")) {
            params.put("resource_id", "" + post_id);
            url = AmsGivingAPI.fetchResourceDetails;
        } else if (post_type.equals("L")){
            params.put("youtube_id", "" + post_id);
            url = AmsGivingAPI.fetchLiveDetails;
        }

        NetworkUtils.sendVolleyPostRequest(url, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject json = new JSONObject(result);
                    // The reply is parsed by the same type test: A and V read the "resource"
                    // array, and everything else reads the "youtube" array.
                    if (post_type.equals("A") || post_type.equals("V")) {
                        JSONArray feedArray = json.getJSONArray("resource");

                        if (feedArray.length() > 0) {
                            // Only the first element is used. An empty array is treated as a post
                            // that no longer exists.
                            JSONObject feedObj = (JSONObject) feedArray.get(0);

                            resource = new HomeFeed();
                            // The id arrives as a string. A non-numeric value throws, and the
                            // catch below sends that to failedToLoad.
                            resource.setId(Integer.parseInt(feedObj.getString("resource_id")));
                            resource.setTitle(feedObj.getString("resource_title"));
                            resource.setDesc_html(feedObj.getString("resource_desc_html"));
                            resource.setDesc(feedObj.getString("resource_desc"));
                            resource.setImage(feedObj.getString("resource_image"));
                            resource.setAudio(feedObj.getString("resource_audio"));
                            resource.setVideo(feedObj.getString("resource_video"));
                            resource.setCommentCount(feedObj.getString("comment_count"));
                            resource.setLikeCount(feedObj.getString("like_count"));
                            resource.setUserLike(feedObj.getString("user_like"));
                            resource.setLikeDisplay(feedObj.getString("like_display"));
                            resource.setCommentDisplay(feedObj.getString("comment_display"));

                            loadDetails();
                        } else {
                            failedToLoad();
                        }
                    } else {
                        JSONArray feedArray = json.getJSONArray("youtube");

                        if (feedArray.length() > 0) {
                            JSONObject feedObj = (JSONObject) feedArray.get(0);

                            resource = new HomeFeed();
                            resource.setId(Integer.parseInt(feedObj.getString("youtube_id")));
                            resource.setTitle(feedObj.getString("youtube_title"));
                            // Live posts have no HTML description and no audio. With "N"
                            // loadDetails shows the plain text view, and the empty audio string
                            // fails URLUtil.isValidUrl, so no audio button appears.
                            resource.setDesc_html("N");
                            resource.setDesc(feedObj.getString("youtube_desc"));
                            resource.setImage(feedObj.getString("youtube_image"));
                            resource.setAudio("");
                            resource.setVideo(feedObj.getString("youtube_video"));
                            resource.setCommentCount(feedObj.getString("comment_count"));
                            resource.setLikeCount(feedObj.getString("like_count"));
                            resource.setUserLike(feedObj.getString("user_like"));
                            resource.setLikeDisplay(feedObj.getString("like_display"));
                            resource.setCommentDisplay(feedObj.getString("comment_display"));

                            loadDetails();
                        } else {
                            failedToLoad();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failedToLoad();
                }
            }

            @Override
            public void onError(String error) {
                // On a network error the dialog is shown together with a toast carrying the error
                // text.
                failedToLoad();
                AndroidUtils.showToast(context, error);
            }
        }, context, params);
    }

    /**
     * Only a dialog is shown here and the activity stays open.
     */
    public void failedToLoad(){
        AndroidUtils.showAlertDialog(this, "This post does not exist anymore.");
    }

    public void loadDetails(){
        // A post fetched by id gets its type here, for the screens it opens.
        resource.setType(post_type);
        // Analytics go by type, and any type other than A or V is reported as a live event.
        if(post_type.equals("A")) {
            AndroidUtils.sendScreenEvent("Audio Details", this);
            AndroidUtils.sendAnalyticsEvent(this, "A", "open", resource.getTitle());
        } else if(post_type.equals("V")) {
            AndroidUtils.sendScreenEvent("Video Details", this);
            AndroidUtils.sendAnalyticsEvent(this, "V", "open", resource.getTitle());
        } else {
            AndroidUtils.sendScreenEvent("Live Event Details", this);
            AndroidUtils.sendAnalyticsEvent(this, "L", "open", resource.getTitle());
        }

        Button btn_audio = (Button) findViewById(R.id.btn_audio);
        ImageView resource_pic = (ImageView) findViewById(R.id.resource_pic);
        TextView resource_title = (TextView) findViewById(R.id.resource_title);
        TextView resource_desc = (TextView) findViewById(R.id.resource_desc);
        FrameLayout layout = (FrameLayout) findViewById(R.id.resource_video);
        TextView resource_label = (TextView) findViewById(R.id.resource_label);

        // This web view is the embedded video player. It gets the custom chrome client for
        // full-screen playback and has JavaScript turned on.
        myWebView = (WebView) findViewById(R.id.wv1);
        mWebChromeClient = new MyWebChromeClient();

        webViewDesc = (WebView) findViewById(R.id.resource_desc_web);
        myWebView.setWebChromeClient(mWebChromeClient);
        myWebView.getSettings().setJavaScriptEnabled(true);

        myWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!clickWebView){
                    clickWebView = true;
                    AndroidUtils.sendActionEvent((Activity)context, "Video", "play", resource.getTitle());
                }
            }
        });

        // Key events are reported as handled by the app, so the description view does not act on
        // them. Tapped links open in WebViewActivity with request code 1 instead of loading inside
        // the description.
        webViewDesc.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("URL", url);

                Intent i = new Intent(context, WebViewActivity.class);
                Bundle b = new Bundle();
                b.putParcelable("resource", resource);
                i.putExtra("url", url);
                i.putExtra("type", "R");
                i.putExtras(b);
                // Request code 1 is the one onActivityResult checks, so like changes made in
                // WebViewActivity return here.
                startActivityForResult(i, 1);

                return true;
            }
        });

        // When Desc_html is "Y" the description is a server page loaded by resource id. Otherwise
        // the plain desc text is shown, and only one of the two views stays visible.
        if(resource.getDesc_html().equals("Y")){
            webViewDesc.setVisibility(View.VISIBLE);
            webViewDesc.loadUrl(AmsGivingAPI.fetchResourceDescHTMl + resource.getId());
            resource_desc.setVisibility(View.GONE);
        } else {
            resource_desc.setVisibility(View.VISIBLE);
            webViewDesc.setVisibility(View.GONE);
            resource_desc.setText(resource.getDesc());
        }

        // A valid video URL takes priority over audio. The image is loaded but hidden, and it
        // comes back only when generateVideoURL yields an empty string.
        if (URLUtil.isValidUrl(resource.getVideo())) {
            Glide.with(this).load(AmsGivingAPI.imageBaseUrl + resource.getImage()).into(resource_pic);
            resource_pic.setVisibility(View.GONE);
            myWebView.setVisibility(View.VISIBLE);

            if (!AndroidUtils.generateVideoURL(resource.getVideo()).equals("")) {
                // The generated value is loaded as HTML data, not navigated to as a URL.
                myWebView.loadData(AndroidUtils.generateVideoURL(resource.getVideo()), "text/html", "utf-8");
            } else {
                resource_pic.setVisibility(View.VISIBLE);
                myWebView.setVisibility(View.GONE);
            }

            resource_label.setText("Video");

            // A video post can also carry audio. Here the button opens the audio URL in an
            // external app through ACTION_VIEW.
            if (URLUtil.isValidUrl(resource.getAudio())) {
                Log.d("RESOURCE", "AUDIO " + resource.getAudio());
                btn_audio.setVisibility(View.VISIBLE);
                btn_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidUtils.sendActionEvent((Activity)context, "Audio", "play", resource.getTitle());
                        String url = resource.getAudio();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }
        } else if (URLUtil.isValidUrl(resource.getAudio())) {
            Log.d("RESOURCE", "AUDIO " + resource.getAudio());
            Glide.with(this).load(AmsGivingAPI.imageBaseUrl + resource.getImage()).into(resource_pic);
            resource_label.setText("Audio");
            btn_audio.setVisibility(View.VISIBLE);
            btn_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, WebViewActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelable("resource", resource);
                    i.putExtra("url", resource.getAudio());
                    i.putExtra("type", "R");
                    i.putExtras(b);
                    startActivityForResult(i, 1);
                }
            });
        } else {
            // When there is neither a valid video nor a valid audio URL, only the image is shown
            // and the media label is hidden.
            Log.d("RESOURCE", "IMAGE");
            resource_label.setVisibility(View.GONE);
            Glide.with(this).load(AmsGivingAPI.imageBaseUrl + resource.getImage()).into(resource_pic);
        }

        resource_title.setText(resource.getTitle());
        commentCount.setText(resource.getCommentCount());
        likeCount.setText(resource.getLikeCount());

        // The like icon follows the user_like flag, and only "Y" counts as liked.
        if (resource.getUserLike().equals("Y")) {
            btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
        } else {
            btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
        }

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs storage permission. The share text is prefixed by type, and the
                // media URL is left out for any other type.
                if(AndroidUtils.checkStoragePermission((Activity)context)) {
                    if (post_type.equals("A")) {
                        AndroidUtils.setupShare(context, resource.getImage(), resource.getTitle(),
                            "Audio: " + resource.getAudio() + "\n\n" + resource.getDesc());
                    } else if (post_type.equals("V")) {
                        AndroidUtils.setupShare(context, resource.getImage(), resource.getTitle(),
                            "Video: " + resource.getVideo() + "\n\n" + resource.getDesc());
                    } else if (post_type.equals("L")) {
                        AndroidUtils.setupShare(context, resource.getImage(), resource.getTitle(),
                                "Live Event: " + resource.getVideo() + "\n\n" + resource.getDesc());
                    } else {
                        AndroidUtils.setupShare(context, resource.getImage(), resource.getTitle(),
                                resource.getDesc());
                    }

                    // The post type doubles as the analytics category for the share event.
                    AndroidUtils.sendAnalyticsEvent((Activity)context, post_type, "share", resource.getTitle());
                }
                else {
                    AndroidUtils.showAlertDialog(context, getString(R.string.storage_access_permission));
                }
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen is started without a result, so the comment count here is not
                // refreshed from it.
                Intent i = new Intent(context, CommentActivity.class);
                i.putExtra("post_id", post_id);
                i.putExtra("post_type", post_type);
                startActivity(i);
            }
        });

        // INVISIBLE rather than GONE keeps the space of a hidden button, so the rest of the row
        // does not shift.
        if(resource.getLikeDisplay().equals("Y")){
            likeButton.setVisibility(View.VISIBLE);
        } else {
            likeButton.setVisibility(View.INVISIBLE);
        }

        if(resource.getCommentDisplay().equals("Y")){
            commentButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.INVISIBLE);
        }

        // The like is toggled on screen before the request is sent. For example, user_like "Y"
        // with count "5" becomes "N" with "4", then "N" is sent. If that fails, failedLike
        // restores "Y" and "5".
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resource.getUserLike().equals("Y")){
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

                // The animation plays on every tap, whatever the current like state.
                Animation animFadeOut = AnimationUtils.loadAnimation(context, R.anim.splash);
                btnLike.startAnimation(animFadeOut);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This handles only result code 1 from the request code 1 launches. The returned resource
        // replaces the current one, but only the counts and like icon are redrawn.
        if (requestCode == 1 && resultCode == 1) {
            Bundle b = data.getExtras();

            if (b != null) {
                resource = b.getParcelable("resource");

                commentCount.setText(resource.getCommentCount());
                likeCount.setText(resource.getLikeCount());

                if (resource.getUserLike().equals("Y")) {
                    btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
                } else {
                    btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
                }
            }
        }
    }

    /**
     * It shows full-screen video by swapping the activity content for a black container and
     * restores the saved layout when full screen ends.
     */
    private class MyWebChromeClient extends WebChromeClient {

        /**
         * One match-parent params object is shared by the container and the custom view.
         */
        FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second request while a custom view is already showing is dismissed at once through
            // its callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                // The root ScrollView is hidden and kept in mContentView, then the black container
                // holding the player's view becomes the whole content.
                mContentView = (ScrollView) findViewById(R.id.activity_main);
                mContentView.setVisibility(View.GONE);
                mCustomViewContainer = new FrameLayout(ResourcesDetailActivity.this);
                mCustomViewContainer.setLayoutParams(LayoutParameters);
                mCustomViewContainer.setBackgroundResource(android.R.color.black);
                view.setLayoutParams(LayoutParameters);
                mCustomViewContainer.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                mCustomViewContainer.setVisibility(View.VISIBLE);
                setContentView(mCustomViewContainer);
            }
        }

        @Override
        public void onHideCustomView() {
            // Hiding when nothing is shown does nothing.
            if (mCustomView == null) {
                return;
            } else {
                mCustomView.setVisibility(View.GONE);
                mCustomViewContainer.removeView(mCustomView);
                mCustomView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                // The callback tells the WebView that full screen has ended, before the container
                // is dropped.
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewContainer = null;
                mContentView.setVisibility(View.VISIBLE);
                // The original ScrollView is put back as the content view, which restores the
                // detail layout.
                setContentView(mContentView);
            }
        }
    }

    /**
     * The screen and resource already show the new state when this is called. like_type is "Y" for
     * like and "N" for unlike, sent with the post id and type. On success "1" only an analytics
     * event is sent, and any other reply or error reverses the change.
     */
    public void sendLike(final ImageView btn_like, final TextView like_count, final String like_type){
        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id", pref.getUserId());
        params.put("like_type", like_type);
        params.put("post_id", ""+post_id);
        params.put("post_type", post_type);

        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.sendLike, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);

                    if (json.getString("success").equals("1")) {
                        if(like_type.equals("Y")){
                            AndroidUtils.sendAnalyticsEvent((Activity)context, post_type, "like", resource.getTitle());
                        } else {
                            AndroidUtils.sendAnalyticsEvent((Activity)context, post_type, "unlike", resource.getTitle());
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
     * This undoes what the like listener did, using the same rules in reverse. A failed "Y" goes
     * back to not liked with the count minus one, and a failed "N" goes back to liked with the
     * count plus one.
     */
    public void failedLike(ImageView btn_like, TextView like_count, String like_type){
        if(like_type.equals("Y")){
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // The empty menu gives the action bar no items of its own.
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The current resource and the original location go back with result code 1 on every back
     * press, whether or not anything changed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("resource", resource);
        intent.putExtras(b);
        intent.putExtra("location", location);
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so both ways out return the same result.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

}
