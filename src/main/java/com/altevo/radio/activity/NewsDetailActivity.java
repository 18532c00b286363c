/*
 * Shows one news or blog post with its image, title, body, like and comment counts, and hands the
 * post back to the screen that opened it. onCreate takes the post from the intent extras, or else
 * fetchDetails requests it by id and type and builds a HomeFeed from the JSON. Either path ends in
 * loadDetails, which needs news, post_id and post_type set first. The shared news object is
 * changed in place by the like handlers and by results from WebViewActivity. It is returned by
 * onBackPressed with result code 1 and the caller's list position.
 */
package com.altevo.radio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NewsDetailActivity extends AppCompatActivity{
	
	Context context = this;
	
	WebView 		webViewDesc;
	ImageView 		news_pic;
	private ImageView 	btnLike, btnShare;
	TextView 		news_title, news_desc;
	private TextView 	likeCount, commentCount;
	private LinearLayout 	likeButton, commentButton;
	HomeFeed 		news;
	MyPreference 	pref;
	int 			post_id;
	/**
	 * Position supplied by the caller, 0 when absent; onBackPressed returns it unchanged with the
	 * post.
	 */
	private int 	location = 0;
	/**
	 * Checked against "N" and "B" to pick endpoints, HTML URLs and analytics labels.
	 */
	String 			post_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_news_detail);
		
		// A custom layout replaces the title, and the back icon is shown as the Up indicator that
		// onOptionsItemSelected handles.
		getSupportActionBar().setCustomView (R.layout.actionbar_layout);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setElevation( 0 );
		
		pref = new MyPreference(NewsDetailActivity.this);
		
		Bundle b = getIntent().getExtras();
		// A parcelable under "news" is shown at once with no request; without it, news stays null
		// and the post is fetched by id.
		if ( b != null ) {
			news = b.getParcelable("news");
			location = b.getInt("location");
		}
		
		if (news == null) {
			fetchDetails();	
		} else {
			post_id = news.getId();
			post_type = news.getType();
			loadDetails();
		}
	}
	
	/**
	 * Called by fetchDetails for an empty result array, a parse error or a network error.
	 */
	public void failedToLoad(){
		AndroidUtils.showAlertDialog(NewsDetailActivity.this, "This post does not exist anymore.");
	}
	
	public void loadDetails(){
		// A post fetched by id gets its type here, for the screens it opens.
		news.setType(post_type);
		
		// Any type other than "N" is reported as a blog open.
		if (post_type.equals("N")) {
			AndroidUtils.sendScreenEvent("News Details", NewsDetailActivity.this);	
			AndroidUtils.sendAnalyticsEvent(NewsDetailActivity.this, "N", "open", news.getTitle());
		} else {
			AndroidUtils.sendScreenEvent("Blog Details", NewsDetailActivity.this);
			AndroidUtils.sendAnalyticsEvent(NewsDetailActivity.this, "B", "open", news.getTitle());			
		}
		
		webViewDesc = (WebView) findViewById(R.id.news_desc_web);
		news_pic = (ImageView) findViewById(R.id.news_pic);
		news_title = (TextView) findViewById(R.id.news_title);
		news_desc = (TextView) findViewById(R.id.news_desc);
		likeButton = (LinearLayout) findViewById(R.id.like_button);
		btnLike = (ImageView) findViewById(R.id.btn_like);
		likeCount = (TextView) findViewById(R.id.like_count);		
		commentButton = (LinearLayout) findViewById(R.id.comment_button);
		commentCount = (TextView) findViewById(R.id.comment_count);		
		btnShare = (ImageView) findViewById(R.id.btn_share);
		
		// Returning true from shouldOverrideKeyEvent keeps the WebView from handling key events
		// itself.
		webViewDesc.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return true;
			}

			// Each link tapped in the HTML body opens in WebViewActivity with the current post,
			// under request code 1, so onActivityResult can take back the changed post.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("URL", url);
				
				Intent i = new Intent(context, WebViewActivity.class);
				Bundle b = new Bundle();
				b.putParcelable("resource", news);
				i.putExtra("url", url);
				i.putExtras(b);
				startActivityForResult(i, 1);
				return true;
			}
		});		
		
		// With desc_html "Y" the body comes from the server, the base URL followed by the id; for
		// example post 42 of type "N" loads fetchNewsDescHTMl + "42". A type other than "N" or "B"
		// loads no URL. Otherwise the plain text from getDesc is shown.
		if (news.getDesc_html().equals("Y")) {
			webViewDesc.setVisibility(View.VISIBLE);
			if (post_type.equals("N")) {
				webViewDesc.loadUrl(AmsGivingAPI.fetchNewsDescHTMl+post_id);	
			} else if (post_type.equals("B")) {
				webViewDesc.loadUrl(AmsGivingAPI.fetchBlogDescHTMl+post_id);
			}
			news_desc.setVisibility(View.GONE);
		} else {
			news_desc.setVisibility(View.VISIBLE);
			webViewDesc.setVisibility(View.GONE);
			news_desc.setText(news.getDesc());
		}
		
		
		Glide.with(NewsDetailActivity.this)
		.load(AmsGivingAPI.imageBaseUrl + news.getImage())
		.into(news_pic);

		news_title.setText(news.getTitle());
		
		// Counts are kept as strings in the model and shown without conversion.
		commentCount.setText(news.getCommentCount());
		likeCount.setText(news.getLikeCount());
		
		if (news.getUserLike().equals("Y")) {
			btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
		} else {
			btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
		}
		
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Sharing runs only when checkStoragePermission returns true; otherwise an alert
				// shows the permission text and nothing is shared or logged.
				if (AndroidUtils.checkStoragePermission((Activity) context)) {
					AndroidUtils.setupShare(context, news.getImage(), news.getTitle(), news.getDesc());
					AndroidUtils.sendAnalyticsEvent((Activity) context, post_type, "share", news.getTitle());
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


		// INVISIBLE rather than GONE keeps the hidden button's space, so the other views do not
		// shift.
		if (news.getLikeDisplay().equals("Y")) {
			likeButton.setVisibility(View.VISIBLE);
		} else {
			likeButton.setVisibility(View.INVISIBLE);
		}

		if (news.getCommentDisplay().equals("Y")) {
			commentButton.setVisibility(View.VISIBLE);
		} else {
			commentButton.setVisibility(View.INVISIBLE);
		}

		likeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The icon and count change before the server replies. For example, with count "5"
				// and not liked, a tap shows the liked icon and "6" and sends "Y"; if the request
				// fails, failedLike takes it back to "5".
				if (news.getUserLike().equals("Y")) {
					btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
					news.setUserLike("N");
					int newLikeCount = Integer.parseInt(news.getLikeCount()) - 1;
					news.setLikeCount(""+newLikeCount);
					likeCount.setText(""+newLikeCount);
					sendLike(btnLike, likeCount, "N");
				} else {
					btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
					news.setUserLike("Y");
					int newLikeCount = Integer.parseInt(news.getLikeCount()) + 1;
					news.setLikeCount(""+newLikeCount);
					likeCount.setText(""+newLikeCount);
					sendLike(btnLike, likeCount, "Y");
				}

				// The animation plays on every tap, whichever way the like toggles.
				Animation animFadeOut = AnimationUtils.loadAnimation(context, R.anim.splash);
				btnLike.startAnimation(animFadeOut);

			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 with extras from the link screen is used. The post is then
		// replaced whole, and its counts and like icon are redrawn; post_id and post_type stay as
		// they were.
		if (requestCode == 1) {
			if (resultCode == 1) {
				Bundle b = data.getExtras();
				if (b != null) {
					news = b.getParcelable("resource");
					commentCount.setText(news.getCommentCount());
					likeCount.setText(news.getLikeCount());
					if (news.getUserLike().equals("Y")) {
						btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
					} else {
						btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
					}					
				}				
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Both the back key and the Up arrow end here, returning result 1 with the current post
		// and location so the caller can update that entry.
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putParcelable("resource", news);
		intent.putExtras(b);
		intent.putExtra("location", location);
		setResult(1, intent);
		finish();
	}
	
	/**
	 * Posts the like or unlike for this user and post; the UI has already been changed by the
	 * caller. Only a JSON "success" of "1" counts as accepted, and then just an analytics event is
	 * sent. Any other value, a parse error or a network error calls failedLike with the same
	 * arguments.
	 */
	public void sendLike(final ImageView btn_like, final TextView like_count, final String like_type){
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("random", 		AndroidUtils.generateRandom());
		params.put("user_id", 		pref.getUserId());
		params.put("like_type", 	like_type);
		params.put("post_id", 		""+post_id);
		params.put("post_type",		post_type);
		
		NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.sendLike, 
				new NetworkUtils.VolleyCallbackString() {
					
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.getString("success").equals("1")) {
								if (like_type.equals("Y")) {
									AndroidUtils.sendAnalyticsEvent((Activity) context, post_type, "like", news.getTitle());
								} else {
									AndroidUtils.sendAnalyticsEvent((Activity) context, post_type, "unlike", news.getTitle());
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
	 * Undoes the change the click handler made for like_type, working from the post's current
	 * count. A failed "Y" goes back to unliked and takes one off, e.g. "6" to "5". A failed "N"
	 * goes back to liked and adds one.
	 */
	public void failedLike(final ImageView btn_like, final TextView like_count, final String like_type) {
		
		if (like_type.equals("Y")) {
			btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
			news.setUserLike("N");
			int newLikeCount = Integer.parseInt(news.getLikeCount()) - 1;
			news.setLikeCount(""+newLikeCount);
			like_count.setText(""+newLikeCount);
		} else {
			btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
			news.setUserLike("Y");
			int newLikeCount = Integer.parseInt(news.getLikeCount()) + 1;
			news.setLikeCount(""+newLikeCount);
			like_count.setText(""+newLikeCount);
		}	
		
	}

	// Loads the post from the API when no news object was passed in the intent
	public void fetchDetails(){
		
		// These keys, "postid" and "type", differ from the "post_id" and "post_type" extras this
		// screen sends to CommentActivity.
		post_id 	= getIntent().getExtras().getInt("postid");
		post_type 	= getIntent().getExtras().getString("type");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("random", 	AndroidUtils.generateRandom());
		params.put("user_id", 	pref.getUserId());
		String url = "";
		
		// The type picks both the id parameter name and the endpoint; for any other type the url
		// stays empty and no id is sent.
		if (post_type.equals("B")) {
			params.put("blog_id", "" + post_id);	
			url = AmsGivingAPI.fetchBlogDetails;
		} else if (post_type.equals("N")) {
			params.put("news_id", "" + post_id);	
			url = AmsGivingAPI.fetchNewsDetails;
		}

		NetworkUtils.sendVolleyPostRequest(url, 
				new NetworkUtils.VolleyCallbackString() {

					@Override
					public void onSuccess(String result) {
						Log.d("RESULT", result);
						try {
							JSONObject json = new JSONObject(result);						
							
							// The response array and its field names follow the type: "blog" with
							// blog_* keys, otherwise "news" with news_* keys. Only the first
							// element is read. A missing key makes getString throw, which lands in
							// the catch and calls failedToLoad.
							if (post_type.equals("B")) {
								JSONArray feedArray = json.getJSONArray("blog");
								if (feedArray.length() > 0) {
									JSONObject feedObj = (JSONObject) feedArray.get(0);
									news = new HomeFeed();
									news.setId(Integer.parseInt(feedObj.getString("blog_id")));
									news.setTitle(feedObj.getString("blog_title"));
									news.setDesc_html(feedObj.getString("blog_desc_html"));
									news.setDesc(feedObj.getString("blog_desc"));
									news.setImage(feedObj.getString("blog_image"));
									
									news.setCommentCount(feedObj.getString("comment_count"));
									news.setLikeCount(feedObj.getString("like_count"));	
									news.setUserLike(feedObj.getString("user_like"));	
									
									news.setLikeDisplay(feedObj.getString("like_display"));	
									news.setCommentDisplay(feedObj.getString("comment_display"));									
									
									// post_type still holds the value from the intent, and
									// loadDetails copies it into the newly built post.
									loadDetails();	
								} else {
									failedToLoad();
								}
							} else {
								JSONArray feedArray = json.getJSONArray("news");
								if (feedArray.length() > 0) {
									JSONObject feedObj = (JSONObject) feedArray.get(0);
									news = new HomeFeed();
									news.setId(Integer.parseInt(feedObj.getString("news_id")));
									news.setTitle(feedObj.getString("news_title"));
									news.setDesc_html(feedObj.getString("news_desc_html"));
									news.setDesc(feedObj.getString("news_desc"));
									news.setImage(feedObj.getString("news_image"));
									
									news.setCommentCount(feedObj.getString("comment_count"));
									news.setLikeCount(feedObj.getString("like_count"));	
									news.setUserLike(feedObj.getString("user_like"));	
									
									news.setLikeDisplay(feedObj.getString("like_display"));	
									news.setCommentDisplay(feedObj.getString("comment_display"));									
									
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
						// A network error shows both the alert and a toast with the error text.
						failedToLoad();
						AndroidUtils.showToast(context, error);
					}
		}, context, params);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.empty, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		switch (item.getItemId()) {
			// The Up arrow goes through onBackPressed so the same result is set as for the back
			// key.
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
