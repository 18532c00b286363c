/*
 * Shows a paged, pull-to-refresh feed of posts fetched from the server. On the home variant ("H")
 * it also shows a horizontal strip of stories or, when there are none, the newest notification.
 * The "type" argument picks the endpoint, the JSON parser and the host activity the fragment
 * registers with. Each parser appends rows to feedList, which the inner feed adapter and its
 * holders share, then moves OFFSET on by LIMIT. Reaching the end of the outer EndlessScrollView,
 * pulling to refresh, becoming visible or changing the search text starts a request, and the
 * loading flag and the feedRequests counter keep replies in order. Like taps update a row at once
 * and are rolled back by failedLike when the server call fails.
 */
package com.altevo.radio.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altevo.radio.R;
import com.altevo.radio.activity.CommentActivity;
import com.altevo.radio.activity.EventDetailActivity;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.activity.NewsDetailActivity;
import com.altevo.radio.activity.ResourceActivity;
import com.altevo.radio.activity.ResourcesDetailActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.CustomViewPager;
import com.altevo.radio.helper.EndlessScrollListener;
import com.altevo.radio.helper.EndlessScrollView;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.HomeFeed;
import com.altevo.radio.models.News;
import com.altevo.radio.models.Notification;
import com.altevo.radio.models.Story;
import com.altevo.radio.models.StoryPics;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements EndlessScrollListener, HomeActivity.ActivityToFragment {

    View fragmentView;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView feedRecyclerView;
    RecyclerView storyRecyclerView;

    CustomViewPager storyViewPager;

    /**
     * Static, so the list is shared by every instance of this fragment and outlives any one view.
     * prepareStoryData replaces its contents on each successful fetch, and StoryAdapter reads it
     * directly.
     */
    public static ArrayList<Story> storyList = new ArrayList<>();
    /**
     * Static list of loaded notifications. It is cleared each time a view is created and filled by
     * loadNotifications, and prepareFeedData reads its size to decide whether the banner shows
     * when there are no stories.
     */
    public static ArrayList<Notification> notificationList = new ArrayList<>();
    /**
     * The story dialog opened most recently from StoryHolders.onClick; each story tap replaces it
     * with a new instance.
     */
    public static StoryDialogFragment storyDialog;

    StoryAdapter storyAdapter;
    RecyclerViewFeedAdapter feedAdapter;

    /**
     * The one list behind the feed. The adapter keeps this same reference, and the holders,
     * openItem, sendLike, failedLike and onActivityResult index into it by position, so every
     * change here must be followed by a notify call on feedAdapter.
     */
    private List<HomeFeed> feedList = new ArrayList<>();

    /**
     * True while a feed or notification request is in flight. onScrollChanged checks it so that
     * reaching the end of the scroll view does not start a second page request on top of one that
     * is pending.
     */
    private boolean loading = false;
    private boolean storyLoading = false;

    /**
     * Page size sent as "limit". It is also the step by which OFFSET advances after each parsed
     * page, however many rows that page actually held.
     */
    private int LIMIT = 10;
    /**
     * Offset of the next page to request. refresh and searchFeed reset it to 0, and a parser that
     * sees 0 redraws the whole list instead of announcing an inserted range.
     */
    private int OFFSET = 0;
    /** Counts feed requests, so only the reply to the latest one is used. */
    private int feedRequests = 0;
    /**
     * Current search text, sent with every feed request. Empty means no search, and only then does
     * the home variant show the story strip or notification banner.
     */
    public String SEARCH = "";

    public EndlessScrollView myScrollView;

    private int totalItemCount;

    LinearLayoutManager mLayoutManager;

    ArrayList<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Feed kind read from the fragment arguments: "H" for the mixed home feed, or "A", "V", "B",
     * "N" or "L" for a single kind. It selects the URL, the parser and which host activity is cast
     * in onCreateView.
     */
    String type = "";

    /**
     * Set at the end of onCreateView; until then setUserVisibleHint does nothing, because the
     * views it would use do not exist yet.
     */
    Boolean viewLoaded = false;
    LinearLayout notificationLayout;
    LinearLayout storyLayout;
    private ImageView notification_image;
    private TextView desc;
    private TextView title;
    private TextView time;
    /**
     * Last notification parsed by loadNotifications. The banner's click listener reads this field
     * at the moment of the tap, not a value captured when the listener was set.
     */
    Notification notification;
    private LinearLayout timeLayout;
    private int lastVisibleItem;

    MyPreference pref;

    public Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views, wires the feed list and, for the home variant, the story strip, then
        // starts the first requests. It needs arguments holding "type", and a HomeActivity host
        // when that is "H" or a ResourceActivity host otherwise, because the host is cast to set
        // its activityToFragmentHome listener.
        fragmentView = inflater.inflate(R.layout.fragment_home, container, false);

        // SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);

        // FEED RECYCLER VIEW
        feedRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.feed_recycler_view);

        // getString returns null when "type" is missing, and the Log.d call and the equals checks
        // below would then throw, so the argument is required.
        type = getArguments().getString("type");


        notificationLayout = (LinearLayout) fragmentView.findViewById(R.id.notification_layout);

        title = (TextView) fragmentView.findViewById(R.id.title);
        desc = (TextView) fragmentView.findViewById(R.id.desc);
        timeLayout = (LinearLayout) fragmentView.findViewById(R.id.time_layout);
        time = (TextView) fragmentView.findViewById(R.id.time);

        notification_image = (ImageView) fragmentView.findViewById(R.id.notification_image);

        // Kept hidden until loadNotifications finds a notification, so an empty banner is not
        // shown during the first load.
        notificationLayout.setVisibility(View.GONE);

        Log.d("TYPE", type);

        pref = new MyPreference(getActivity());
        // Lets this fragment take part in the options menu, which is what makes
        // onPrepareOptionsMenu run.
        setHasOptionsMenu(true);

        // Setup ScrollView
        myScrollView = (EndlessScrollView) fragmentView.findViewById(R.id.my_scroll_view);

        // The outer scroll view reports every scroll to onScrollChanged, which is where the next
        // page is requested.
        myScrollView.setScrollViewListener(this);

        // The adapter holds feedList itself, not a copy, so rows the parsers add later appear once
        // they call notifyDataSetChanged or notifyItemRangeInserted.
        feedAdapter = new RecyclerViewFeedAdapter(getActivity(), feedList);

        mLayoutManager = new LinearLayoutManager(getActivity());
        feedRecyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.ItemAnimator animator = feedRecyclerView.getItemAnimator();
        // With change animations off, notifyItemChanged from onActivityResult rebinds the row in
        // place instead of cross-fading an old and a new copy of it.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        feedRecyclerView.setAdapter(feedAdapter);

        storyRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.story_recycler_view);
        storyLayout = (LinearLayout) fragmentView.findViewById(R.id.story_layout);

        // The list is static, so entries from an earlier view would otherwise make prepareFeedData
        // show the banner before this view has loaded any notification.
        notificationList.clear();

        // Home variant: register with HomeActivity so it can forward search text to searchFeed,
        // and set up the horizontal story strip before fetching stories. Every other type
        // registers with ResourceActivity and hides the strip.
        if (type.equals("H")) {
            ((HomeActivity) getActivity()).activityToFragmentHome = this;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            storyAdapter = new StoryAdapter(getActivity(), storyList);
            storyRecyclerView.setLayoutManager(layoutManager);
            storyRecyclerView.setItemAnimator(new DefaultItemAnimator());
            storyRecyclerView.setAdapter(storyAdapter);
            prepareStoryData();
        } else {
            ((ResourceActivity) getActivity()).activityToFragmentHome = this;
            storyLayout.setVisibility(View.GONE);
        }

        // First page: OFFSET is 0, so the parser will redraw the whole list; refresh is false
        // because feedList is still empty here.
        prepareFeedData(false);

        // The RecyclerView sits inside the EndlessScrollView, so the outer view does the scrolling
        // and the end of the list is detected in onScrollChanged, not on the RecyclerView.
        feedRecyclerView.setNestedScrollingEnabled(false);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page through refresh.
                refresh();
            }

        });

        swipeRefreshLayout.setColorSchemeResources(R.color.amsBlue, R.color.colorAccent);

        viewLoaded = true;

        return fragmentView;
    }

    /**
     * Starts over from the first page. OFFSET goes back to 0 but feedList is not cleared here;
     * prepareFeedData(true) clears it only when a good reply arrives, so the old rows stay on
     * screen until the new page replaces them. Stories are refetched only on the home variant.
     */
    public void refresh() {
        Log.d("REFRESH", "TRUE");

        OFFSET = 0;

        if (type.equals("H")) {
            prepareStoryData();
        }

        prepareFeedData(true);
    }

    // Story
    private void prepareStoryData() {
        // Fetches the stories and rebuilds storyList from the reply. With no stories it hides the
        // strip and falls back to loadNotifications, which fills the banner instead.
        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());

        storyLoading = true;
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchStories, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    Log.d("RESULT", result);
                    JSONArray feedArray = json.getJSONArray("stories");

                    // An empty story array is the only case that requests a notification; when
                    // stories exist, no notification is fetched and the strip is shown.
                    if (feedArray.length() == 0) {
                        storyLayout.setVisibility(View.GONE);
                        loadNotifications();
                    } else {
                        storyLayout.setVisibility(View.VISIBLE);
                    }

                    // Cleared only after the reply parsed and its "stories" array was found, so a
                    // reply that fails before this point keeps the previous stories.
                    storyList.clear();

                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = (JSONObject) feedArray.get(i);

                        Story story = new Story();
                        // IDs arrive as JSON strings and are parsed to int; a non-numeric value
                        // throws NumberFormatException, which the catch below handles like any
                        // other parse error.
                        story.setStoryID(Integer.parseInt(feedObj.getString("story_id")));
                        story.setStoryName(feedObj.getString("story_name"));
                        story.setStoryImage(feedObj.getString("story_image"));
                        story.setStoryDateTime(feedObj.getString("story_datetime"));

                        JSONArray storyPicsArray = feedObj.getJSONArray("storypics");

                        List<StoryPics> storyPicList = new ArrayList<>();

                        // Each story carries its own picture list, built from the nested
                        // "storypics" array in reply order.
                        for (int j = 0; j < storyPicsArray.length(); j++) {
                            JSONObject storyPicObject = (JSONObject) storyPicsArray.get(j);

                            StoryPics storyPic = new StoryPics();
                            storyPic.setStoryPicID(Integer.parseInt(storyPicObject.getString("stories_pic_id")));
                            storyPic.setStoryPicImage(storyPicObject.getString("stories_pic_image"));
                            storyPic.setStoryPicDateTime(storyPicObject.getString("stories_pic_datetime"));
                            storyPicList.add(storyPic);
                        }

                        story.setStoryPics(storyPicList);

                        storyList.add(story);
                    }

                    storyLoading = false;

                    storyAdapter.notifyDataSetChanged();

                    setupStoryDialog();


                } catch (Exception e) {
                    e.printStackTrace();
                    storyLoading = false;
                }

                // Posted to the scroll view so it runs after this callback returns, putting the
                // view back at the top whether parsing succeeded or not.
                myScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        myScrollView.scrollTo(0, 0);
                    }
                });
            }

            @Override
            public void onError(String error) {
                // A failed story request stops the refresh spinner, clears the feed loading flag
                // and shows the error text as a toast.
                swipeRefreshLayout.setRefreshing(false);
                AndroidUtils.showToast(getActivity(), error);
                loading = false;
            }
        }, getActivity(), params);
    }

    /**
     * Fetches only the newest notification (limit 1, offset 0) for the current user and shows it
     * in the banner with an icon chosen by its post type; tapping the banner opens the matching
     * screen. It also sets loading, which blocks paging in onScrollChanged until this reply or
     * error arrives.
     */
    public void loadNotifications() {

        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id", pref.getUserId());
        params.put("limit", "1");
        params.put("offset", "0");


        // Set loading status to prevent additional loading of feeds
        swipeRefreshLayout.setRefreshing(true);

        loading = true;

        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchNotifications, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray feedArray = json.getJSONArray("notification");

                    // The banner's visibility follows whether the reply held any entry. The loop
                    // accepts any number of entries, but each pass overwrites the banner texts,
                    // the icon and the notification field, so the banner shows and opens the last
                    // entry.
                    if (feedArray.length() == 0) {
                        notificationLayout.setVisibility(View.GONE);

                    } else {
                        notificationLayout.setVisibility(View.VISIBLE);
                    }


                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = (JSONObject) feedArray.get(i);

                        notification = new Notification();
                        notification.setNotificationID(Integer.parseInt(feedObj.getString("notification_id")));
                        notification.setPostID(feedObj.getString("id"));
                        notification.setPostType(feedObj.getString("notification_type"));
                        notification.setNotificationTitle(feedObj.getString("notification_title"));
                        notification.setNotificationDesc(feedObj.getString("notification_desc"));
                        notification.setNotificationDateTime(feedObj.getString("notification_datetime"));

                        title.setText(notification.getNotificationTitle());
                        desc.setText(notification.getNotificationDesc());
                        // The raw date-time string is turned into relative text by
                        // AndroidUtils.timeago.
                        time.setText(AndroidUtils.timeago(notification.getNotificationDateTime()));

                        // Icon by post type code. "H" and any unlisted code set no drawable, so
                        // the image view keeps whatever it showed before.
                        if (notification.getPostType().equals("N")) {
                            notification_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.newsresource));
                        } else if (notification.getPostType().equals("A")) {
                            notification_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.audio));
                        } else if (notification.getPostType().equals("V")) {
                            notification_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.video));
                        } else if (notification.getPostType().equals("B")) {
                            notification_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.blogs));
                        } else if (notification.getPostType().equals("L")) {
                            notification_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.live));
                        } else if (notification.getPostType().equals("E")) {
                            notification_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.event_notification));
                        } else if (notification.getPostType().equals("C")) {
                            notification_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.custom_notification));
                        } else if (notification.getPostType().equals("R")) {
                            notification_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.comment_notification));
                        } else if (notification.getPostType().equals("H")) {
                        }

                        // The listener reads the notification field when tapped, so it acts on the
                        // last notification parsed. The post id arrives as a string and is parsed
                        // to int before being passed as "postid".
                        notificationLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // News and blog posts share NewsDetailActivity; the "type" extra
                                // tells it which kind the "postid" belongs to.
                                if (notification.getPostType().equals("N") || notification.getPostType().equals("B")) {
                                    Intent i = new Intent(getActivity(), NewsDetailActivity.class);
                                    i.putExtra("postid", Integer.parseInt(notification.getPostID()));
                                    i.putExtra("type", notification.getPostType());
                                    startActivity(i);

                                }

                                // Audio, video and live posts all go to ResourcesDetailActivity
                                // with the post id and type.
                                if (notification.getPostType().equals("A") || notification.getPostType().equals("V") || notification.getPostType().equals("L")) {

                                    Intent i = new Intent(getActivity(), ResourcesDetailActivity.class);
                                    i.putExtra("postid", Integer.parseInt(notification.getPostID()));
                                    i.putExtra("type", notification.getPostType());
                                    startActivity(i);
                                }

                                if (notification.getPostType().equals("E")) {
                                    Intent i = new Intent(getActivity(), EventDetailActivity.class);
                                    i.putExtra("postid", Integer.parseInt(notification.getPostID()));
                                    i.putExtra("type", notification.getPostType());
                                    startActivity(i);
                                }

                                // Type "F" sends an analytics action, calls
                                // AndroidUtils.fragmentUP(1), and fills GivingFragment's static
                                // campaign name, campaign id and giving type "C" from the
                                // notification's title and post id.
                                if (notification.getPostType().equals("F")) {

                                    AndroidUtils.sendActionEvent(getActivity(), "Campaign", "donate", notification.getNotificationTitle());
                                    AndroidUtils.fragmentUP(1);
                                    GivingFragment.campaign_name.setText(notification.getNotificationTitle());
                                    GivingFragment.campaign_id = Integer.parseInt(notification.getPostID());
                                    GivingFragment.giving_type = "C";
                                }

                            }
                        });

                        // Stored in the static list so a later prepareFeedData can tell that a
                        // notification exists and show the banner again.
                        notificationList.add(notification);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that fails to parse hides the banner rather than leaving partly
                    // filled text visible.
                    notificationLayout.setVisibility(View.GONE);
                }

                myScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        myScrollView.scrollTo(0, 0);
                    }
                });
            }

            @Override
            public void onError(String error) {
                loading = false;
                AndroidUtils.showToast(getActivity(), error);
                swipeRefreshLayout.setRefreshing(false);
                notificationLayout.setVisibility(View.GONE);
            }
        }, getActivity(), params);
    }

    /**
     * Requests the page at OFFSET with LIMIT rows for the current type and search text, then hands
     * a good reply to the parser for that type. When refresh is true, feedList is cleared just
     * before parsing and the view is scrolled to the top afterwards. Only the reply to the most
     * recent call is used.
     */
    private void prepareFeedData(Boolean refresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("search", SEARCH);
        params.put("offset", OFFSET + "");
        params.put("limit", LIMIT + "");
        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id", pref.getUserId());

        // Single-kind feeds send order "D"; the home feed sends no order.
        if (!type.equals("H")) {
            params.put("order", "D");
        }

        // Set loading status to prevent additional loading of feeds
        swipeRefreshLayout.setRefreshing(true);

        // Strip and banner visibility for this request: with no search on the home variant, the
        // story strip wins when stories are loaded, else the banner shows only if a notification
        // was loaded. A search, or any type but "H", hides both.
        if (SEARCH.equals("") && type.equals("H")) {
            if (storyList.size() > 0) {
                storyLayout.setVisibility(View.VISIBLE);
                notificationLayout.setVisibility(View.GONE);
            } else {
                if (notificationList.size() == 0) {
                    notificationLayout.setVisibility(View.GONE);
                } else {
                    notificationLayout.setVisibility(View.VISIBLE);
                }

            }
        } else {
            storyLayout.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.GONE);
        }

        // Set before sending so onScrollChanged will not start another page until a parser, the
        // failure branch or onError clears it.
        loading = true;
        // Each call takes a new number. A reply whose number no longer matches returns early
        // without touching loading or the spinner, leaving the newer request to clear them.
        final int request = ++feedRequests;

        String url = "";
        // Maps each type code to its endpoint; audio and video use separate URLs but share one
        // parser.
        if (type.equals("H")) {
            url = AmsGivingAPI.fetchhomefeed;
        } else if (type.equals("A")) {
            url = AmsGivingAPI.fetchResourceAudio;
        } else if (type.equals("V")) {
            url = AmsGivingAPI.fetchResourceVideo;
        } else if (type.equals("B")) {
            url = AmsGivingAPI.fetchBlog;
        } else if (type.equals("N")) {
            url = AmsGivingAPI.fetchNews;
        } else if (type.equals("L")) {
            url = AmsGivingAPI.fetchLiveEvent;
        }
        NetworkUtils.sendVolleyPostRequest(url, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                // A refresh or a new search made since this request was sent answers instead.
                if (request != feedRequests)
                    return;
                try {
                    // Only a reply whose "success" field is the string "1" is parsed. Any other
                    // value stops the spinner and clears loading without changing the list or
                    // OFFSET, so the next scroll to the end asks for the same page again.
                    if (new JSONObject(result).getString("success").equals("1")) {

                        // Cleared here, after the newest reply is known to be good, so a failed
                        // refresh keeps the old rows.
                        if (refresh) feedList.clear();

                        // Each parser appends to feedList, notifies the adapter, advances OFFSET
                        // and clears loading and the spinner itself, so those steps are not
                        // repeated here.
                        if (type.equals("H")) {
                            prepareHomeFeed(result);
                        } else if (type.equals("A") || type.equals("V")) {
                            prepareResourceFeed(result);
                        } else if (type.equals("B")) {
                            prepareBlogFeed(result);
                        } else if (type.equals("N")) {
                            prepareNewsFeed(result);
                        } else if (type.equals("L")) {
                            prepareLiveEventFeed(result);
                        }

                        if (refresh) {
                            myScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    myScrollView.scrollTo(0, 0);
                                }
                            });
                        }
                    } else {
                        loading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(String error) {
                // An error leaves feedList and OFFSET unchanged, so a later scroll to the end
                // retries the same page.
                swipeRefreshLayout.setRefreshing(false);
                AndroidUtils.showToast(getActivity(), error);
                loading = false;
            }
        }, getActivity(), params);

    }

    /**
     * Parses the "youtube" array into rows of type "L". Like the other parsers, it announces a
     * full redraw when OFFSET is 0 and an inserted range starting at OFFSET otherwise, then moves
     * OFFSET on by LIMIT.
     */
    public void prepareLiveEventFeed(String result) {
        try {
            JSONObject json = new JSONObject(result);
            Log.d("RESULT", result);
            JSONArray feedArray = json.getJSONArray("youtube");

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                HomeFeed homeFeed = new HomeFeed();

                homeFeed.setAdminUsername(feedObj.getString("admin_username"));
                homeFeed.setType("L");
                homeFeed.setId(Integer.parseInt(feedObj.getString("youtube_id")));
                homeFeed.setAdminID(Integer.parseInt(feedObj.getString("admin_id")));
                homeFeed.setTitle(feedObj.getString("youtube_title"));
                homeFeed.setImage(feedObj.getString("youtube_image"));
                homeFeed.setDesc(AndroidUtils.stripHtml(feedObj.getString("youtube_desc")));
                homeFeed.setYoutubeVideo(feedObj.getString("youtube_video"));
                // The detail screen plays the video and reads the description flag, as for live
                // items fetched by id.
                homeFeed.setVideo(feedObj.getString("youtube_video"));
                homeFeed.setDesc_html("N");
                homeFeed.setDate(feedObj.getString("youtube_datetime"));
                homeFeed.setSticky(feedObj.getString("youtube_sticky"));
                homeFeed.setCommentCount(feedObj.getString("comment_count"));
                homeFeed.setLikeCount(feedObj.getString("like_count"));
                homeFeed.setUserLike(feedObj.getString("user_like"));
                homeFeed.setLikeDisplay(feedObj.getString("like_display"));
                homeFeed.setCommentDisplay(feedObj.getString("comment_display"));

                feedList.add(homeFeed);

            }
            // Example: after two full pages OFFSET is 20 and feedList holds rows 0 to 19, so a
            // third page of 10 rows is announced as inserted at positions 20 to 29. At OFFSET 0
            // the whole list is redrawn, which also covers a refresh that just cleared it.
            if (OFFSET == 0) {
                feedAdapter.notifyDataSetChanged();
            } else feedAdapter.notifyItemRangeInserted(OFFSET, feedArray.length());

            // OFFSET moves by LIMIT, not by the rows received, so a short page of 7 leaves OFFSET
            // above the row count and onScrollChanged stops asking for more.
            OFFSET += LIMIT;
            loading = false;

            swipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            // On a parse failure the rows added before the failing entry are shown and the page
            // counts as read, so the next scroll asks for the following page.
            e.printStackTrace();
            feedAdapter.notifyDataSetChanged();
            OFFSET += LIMIT;
            loading = false;

            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Parses the "news" array into rows of type "N", keeping the plain-text description for the
     * card and the "news_desc_html" flag in the row. The card's time comes from
     * "news_author_datetime".
     */
    public void prepareNewsFeed(String result) {
        try {
            JSONObject json = new JSONObject(result);
            Log.d("RESULT", result);
            JSONArray feedArray = json.getJSONArray("news");

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                HomeFeed homeFeed = new HomeFeed();

                homeFeed.setAdminUsername(feedObj.getString("admin_username"));
                homeFeed.setType("N");
                homeFeed.setId(Integer.parseInt(feedObj.getString("news_id")));
                homeFeed.setAdminID(Integer.parseInt(feedObj.getString("admin_id")));
                homeFeed.setTitle(feedObj.getString("news_title"));
                homeFeed.setImage(feedObj.getString("news_image"));
                // stripHtml turns the description into the plain text that the cards cut to 150
                // characters.
                homeFeed.setDesc(AndroidUtils.stripHtml(feedObj.getString("news_desc")));
                homeFeed.setDesc_html(feedObj.getString("news_desc_html"));
                homeFeed.setDate(feedObj.getString("news_author_datetime"));
                homeFeed.setSticky(feedObj.getString("news_sticky"));
                homeFeed.setCommentCount(feedObj.getString("comment_count"));
                homeFeed.setLikeCount(feedObj.getString("like_count"));
                homeFeed.setUserLike(feedObj.getString("user_like"));
                homeFeed.setLikeDisplay(feedObj.getString("like_display"));
                homeFeed.setCommentDisplay(feedObj.getString("comment_display"));

                feedList.add(homeFeed);

            }
            if (OFFSET == 0) {
                feedAdapter.notifyDataSetChanged();
            } else feedAdapter.notifyItemRangeInserted(OFFSET, feedArray.length());

            OFFSET += LIMIT;
            loading = false;

            swipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            // A missing key or a non-numeric id in any entry ends parsing at that entry; the rows
            // added before it stay, as in prepareLiveEventFeed.
            e.printStackTrace();
            feedAdapter.notifyDataSetChanged();
            OFFSET += LIMIT;
            loading = false;

            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Same steps as prepareNewsFeed, reading the "blog" array and its "blog_" fields into rows of
     * type "B".
     */
    public void prepareBlogFeed(String result) {
        try {
            JSONObject json = new JSONObject(result);
            Log.d("RESULT", result);
            JSONArray feedArray = json.getJSONArray("blog");

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                HomeFeed homeFeed = new HomeFeed();

                homeFeed.setAdminUsername(feedObj.getString("admin_username"));
                homeFeed.setType("B");
                homeFeed.setId(Integer.parseInt(feedObj.getString("blog_id")));
                homeFeed.setAdminID(Integer.parseInt(feedObj.getString("admin_id")));
                homeFeed.setTitle(feedObj.getString("blog_title"));
                homeFeed.setImage(feedObj.getString("blog_image"));
                homeFeed.setDesc(AndroidUtils.stripHtml(feedObj.getString("blog_desc")));
                homeFeed.setDesc_html(feedObj.getString("blog_desc_html"));
                homeFeed.setDate(feedObj.getString("blog_author_datetime"));
                homeFeed.setSticky(feedObj.getString("blog_sticky"));
                homeFeed.setCommentCount(feedObj.getString("comment_count"));
                homeFeed.setLikeCount(feedObj.getString("like_count"));
                homeFeed.setUserLike(feedObj.getString("user_like"));
                homeFeed.setLikeDisplay(feedObj.getString("like_display"));
                homeFeed.setCommentDisplay(feedObj.getString("comment_display"));

                feedList.add(homeFeed);

            }
            if (OFFSET == 0) {
                feedAdapter.notifyDataSetChanged();
            } else feedAdapter.notifyItemRangeInserted(OFFSET, feedArray.length());

            OFFSET += LIMIT;
            loading = false;

            swipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
            feedAdapter.notifyDataSetChanged();
            OFFSET += LIMIT;
            loading = false;

            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Parses audio or video rows. The array name follows the fragment type, "audio" for "A" and
     * "video" for anything else, and each row takes the fragment type, so getItemViewType maps
     * every row here to view type 2.
     */
    public void prepareResourceFeed(String result) {
        try {
            JSONObject json = new JSONObject(result);
            Log.d("RESULT", result);
            JSONArray feedArray;
            if (type.equals("A")) {
                feedArray = json.getJSONArray("audio");
            } else {
                feedArray = json.getJSONArray("video");
            }

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                HomeFeed homeFeed = new HomeFeed();

                homeFeed.setAdminUsername(feedObj.getString("admin_username"));
                homeFeed.setType(type);
                homeFeed.setId(Integer.parseInt(feedObj.getString("resource_id")));
                homeFeed.setAdminID(Integer.parseInt(feedObj.getString("admin_id")));
                homeFeed.setTitle(feedObj.getString("resource_title"));
                homeFeed.setImage(feedObj.getString("resource_image"));
                homeFeed.setDesc(AndroidUtils.stripHtml(feedObj.getString("resource_desc")));
                homeFeed.setDesc_html(feedObj.getString("resource_desc_html"));
                homeFeed.setDate(feedObj.getString("resource_author_datetime"));
                homeFeed.setSticky(feedObj.getString("resource_sticky"));
                // Both the audio and the video field are read for every row, whichever kind the
                // feed is, so each entry must carry both or parsing stops at it.
                homeFeed.setAudio(feedObj.getString("resource_audio"));
                homeFeed.setVideo(feedObj.getString("resource_video"));
                homeFeed.setCommentCount(feedObj.getString("comment_count"));
                homeFeed.setLikeCount(feedObj.getString("like_count"));
                homeFeed.setUserLike(feedObj.getString("user_like"));
                homeFeed.setLikeDisplay(feedObj.getString("like_display"));
                homeFeed.setCommentDisplay(feedObj.getString("comment_display"));

                feedList.add(homeFeed);

            }
            if (OFFSET == 0) {
                feedAdapter.notifyDataSetChanged();
            } else feedAdapter.notifyItemRangeInserted(OFFSET, feedArray.length());

            OFFSET += LIMIT;
            loading = false;

            swipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
            feedAdapter.notifyDataSetChanged();
            OFFSET += LIMIT;
            loading = false;

            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Parses the mixed "feed" array, where each entry names its own type, so one page can hold
     * news, blog, audio, video, campaign, event and live rows. Every field of every kind is read
     * for every entry, so each entry must carry all of them, including those that do not apply to
     * its type.
     */
    public void prepareHomeFeed(String result) {
        try {
            JSONObject json = new JSONObject(result);
            Log.d("RESULT", result);
            JSONArray feedArray = json.getJSONArray("feed");

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                HomeFeed homeFeed = new HomeFeed();

                homeFeed.setAdminUsername(feedObj.getString("admin_username"));
                homeFeed.setType(feedObj.getString("type"));
                homeFeed.setId(Integer.parseInt(feedObj.getString("id")));
                homeFeed.setAdminID(Integer.parseInt(feedObj.getString("admin_id")));
                homeFeed.setTitle(feedObj.getString("title"));
                homeFeed.setImage(feedObj.getString("image"));
                homeFeed.setDesc(AndroidUtils.stripHtml(feedObj.getString("description")));
                homeFeed.setDesc_html(feedObj.getString("html"));
                homeFeed.setDate(feedObj.getString("publish_datetime"));
                homeFeed.setSticky(feedObj.getString("sticky"));
                homeFeed.setAudio(feedObj.getString("resource_audio"));
                homeFeed.setVideo(feedObj.getString("resource_video"));
                // getDouble throws for a missing or non-numeric value, which ends parsing at that
                // entry through the catch below.
                homeFeed.setDonation_goal(feedObj.getDouble("campaign_donation_goal"));
                homeFeed.setDonation_achieved(feedObj.getDouble("campaign_donation_goal_achieved"));
                homeFeed.setEventFromTime(feedObj.getString("event_from_datetime"));
                homeFeed.setEventToTime(feedObj.getString("event_to_datetime"));
                homeFeed.setEventLocation(feedObj.getString("event_location_name"));
                homeFeed.setAddress(feedObj.getString("event_address"));
                homeFeed.setCity(feedObj.getString("event_city"));
                homeFeed.setState(feedObj.getString("event_state"));
                homeFeed.setCountry(feedObj.getString("event_country"));
                homeFeed.setZip(feedObj.getString("event_zip"));
                homeFeed.setHostName(feedObj.getString("event_host_name"));
                homeFeed.setHostEmail(feedObj.getString("event_host_email"));
                homeFeed.setHostPhone(feedObj.getString("event_host_phone"));
                homeFeed.setLat(feedObj.getString("event_lat"));
                homeFeed.setLng(feedObj.getString("event_long"));
                homeFeed.setEventRecurringCheck(feedObj.getString("event_recurring_check"));
                homeFeed.setEventRecurringType(feedObj.getString("event_recurring_type"));
                homeFeed.setEventFromDate(feedObj.getString("event_from_date"));
                homeFeed.setEventFromMonth(feedObj.getString("event_from_month"));
                homeFeed.setEventFromDay(feedObj.getString("event_from_day"));
                homeFeed.setEventRegister(feedObj.getString("event_registration"));
                homeFeed.setEventRegisterCharge(feedObj.getString("event_registration_charge"));
                homeFeed.setEventRegisterReference(feedObj.getString("event_registration_reference"));
                homeFeed.setEventBookingID(feedObj.getString("event_booking_id"));
                homeFeed.setEventBookingType(feedObj.getString("event_booking_type"));
                homeFeed.setYoutubeVideo(feedObj.getString("youtube_video"));
                homeFeed.setCommentCount(feedObj.getString("comment_count"));
                homeFeed.setLikeCount(feedObj.getString("like_count"));
                homeFeed.setUserLike(feedObj.getString("user_like"));
                homeFeed.setLikeDisplay(feedObj.getString("like_display"));
                homeFeed.setCommentDisplay(feedObj.getString("comment_display"));

                feedList.add(homeFeed);

            }
            if (OFFSET == 0) {
                feedAdapter.notifyDataSetChanged();
            } else feedAdapter.notifyItemRangeInserted(OFFSET, feedArray.length());

            OFFSET += LIMIT;
            loading = false;

            swipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
            feedAdapter.notifyDataSetChanged();
            OFFSET += LIMIT;
            loading = false;

            swipeRefreshLayout.setRefreshing(false);
        }

    }

    public void setupStoryDialog() {

        Log.d("SIZE: ", mFragmentList.size() + "");

    }

    /**
     * Hides the menu item with id empty and shows search while this fragment's menu is prepared;
     * both items must exist in the host's menu, because findItem returns null otherwise.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.empty).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called by a pager when this page becomes visible or hidden. Each time it becomes visible
     * after its view exists, the feed and, on home, the stories are reloaded from the first page
     * and the view is scrolled to the top.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewLoaded) {
            refresh();
            myScrollView.post(new Runnable() {
                @Override
                public void run() {
                    myScrollView.scrollTo(0, 0);
                }
            });
        }
    }


    /**
     * Loads the next page when the scroll view reaches its bottom. distanceToEnd is the last
     * child's bottom minus the visible bottom edge; for example a child ending at 2400 px in a
     * 1600 px tall view scrolled to 800 gives 0.
     */
    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int x, int y, int oldx, int oldy) {
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int distanceToEnd = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

        Log.d("SCROLL", scrollView.getScrollY() + "");
        totalItemCount = mLayoutManager.getItemCount();
        lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

        Log.e("LOAD", lastVisibleItem + " " + totalItemCount + " " + OFFSET);

        if (distanceToEnd == 0) {

            // totalItemCount >= OFFSET holds while every page so far was full: after pages of 10
            // and 10, 20 >= 20 allows a third request; if the second page held only 7, 17 >= 20
            // fails and paging stops until a refresh or search resets OFFSET.
            if ((!loading && totalItemCount >= (OFFSET))) {
                prepareFeedData(false);
            }
            Log.d("END", "END");
        }
    }

    /**
     * Binds feedList rows to one of three card layouts by the view type from getItemViewType.
     * News, audio or video, blog and live rows share the news/resource card and differ only in the
     * binder and label used; campaigns and events have their own cards and holders.
     */
    public class RecyclerViewFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<HomeFeed> itemList;
        private Context context;

        public RecyclerViewFeedAdapter(Context context, List<HomeFeed> itemList) {
            this.itemList = itemList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // View types 1, 2, 5 and 6 share one layout and holder class, and the binder chosen in
            // onBindViewHolder sets the label. Any other view type returns no holder.
            switch (viewType) {
                case 1:
                    View v1 = inflater.inflate(R.layout.card_news_resource, parent, false);
                    viewHolder = new NewsResourceHolders(v1);

                    break;

                case 2:
                    View v2 = inflater.inflate(R.layout.card_news_resource, parent, false);
                    viewHolder = new NewsResourceHolders(v2);

                    break;

                case 3:
                    View v3 = inflater.inflate(R.layout.card_campaign, parent, false);
                    viewHolder = new CampaignHolders(v3);

                    break;

                case 4:
                    View v4 = inflater.inflate(R.layout.card_events, parent, false);
                    viewHolder = new EventHolders(v4);

                    break;

                case 5:
                    View v5 = inflater.inflate(R.layout.card_news_resource, parent, false);
                    viewHolder = new NewsResourceHolders(v5);

                    break;

                case 6:
                    View v6 = inflater.inflate(R.layout.card_news_resource, parent, false);
                    viewHolder = new NewsResourceHolders(v6);

                    break;

                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The view type set when the holder was created decides both the cast and the binder.
            switch (holder.getItemViewType()) {
                case 1:
                    NewsResourceHolders vh1 = (NewsResourceHolders) holder;
                    setNewsHolder(vh1, position);
                    break;

                case 2:
                    NewsResourceHolders vh2 = (NewsResourceHolders) holder;
                    setResourceHolder(vh2, position);

                    break;

                case 3:
                    CampaignHolders vh3 = (CampaignHolders) holder;
                    setCampaignHolder(vh3, position);

                    break;

                case 4:
                    EventHolders vh4 = (EventHolders) holder;
                    setEventHolder(vh4, position);

                    break;

                case 5:
                    NewsResourceHolders vh5 = (NewsResourceHolders) holder;
                    setBlogHolder(vh5, position);
                    break;

                case 6:
                    NewsResourceHolders vh6 = (NewsResourceHolders) holder;
                    setLiveHolder(vh6, position);
                    break;
                default:
                    break;
            }
        }

        /**
         * Fills an event card: title, shortened description, image, like and comment controls,
         * featured label or time, a when-text built from the start and end times, the location and
         * the register button text.
         */
        private void setEventHolder(final EventHolders vh, final int position) {

            vh.title.setText(itemList.get(position).getTitle());
            String text = itemList.get(position).getDesc();

            // text length
            if (text.length() > 150) {
                // Longer text keeps its first 150 characters followed by "..."; a 200-character
                // description shows characters 0 to 149 and the dots, while 150 or fewer are shown
                // whole.
                vh.desc.setText(text.substring(0, 150) + "...");
            } else vh.desc.setText(text);

            // The stored image value is appended to AmsGivingAPI.imageBaseUrl before Glide loads
            // it into the card.
            Glide.with(getActivity()).load(AmsGivingAPI.imageBaseUrl + itemList.get(position).getImage()).into(vh.image);

            // INVISIBLE rather than GONE keeps the button's space in the layout when liking or
            // commenting is turned off for the post.
            if (itemList.get(position).getLikeDisplay().equals("Y")) {
                vh.like_button.setVisibility(View.VISIBLE);
            } else vh.like_button.setVisibility(View.INVISIBLE);

            if (itemList.get(position).getCommentDisplay().equals("Y")) {
                vh.comment_button.setVisibility(View.VISIBLE);
            } else vh.comment_button.setVisibility(View.INVISIBLE);

            // Sticky posts show the featured label in place of the relative time.
            if (itemList.get(position).getSticky().equals("Y")) {
                vh.time_layout.setVisibility(View.GONE);
                vh.featured.setVisibility(View.VISIBLE);
            } else {
                vh.time_layout.setVisibility(View.VISIBLE);
                vh.featured.setVisibility(View.GONE);
                vh.time.setText(AndroidUtils.timeago(itemList.get(position).getDate()));
            }

            vh.type.setText(getString(R.string.event));

            // Start and end times are parsed from "yyyy-MM-dd HH:mm:ss" text in the default time
            // zone, then split into month name, day, year and "h:mm aa" hour pieces to build the
            // when-text.
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = null;
            Date dateTo = null;

            try {
                date = inFormat.parse(itemList.get(position).getEventFromTime());
                dateTo = inFormat.parse(itemList.get(position).getEventToTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat month_name = new SimpleDateFormat("MMMM");
            SimpleDateFormat date_name = new SimpleDateFormat("d");
            SimpleDateFormat year_name = new SimpleDateFormat("yyyy");
            SimpleDateFormat hour_name = new SimpleDateFormat("h:mm aa");

            String hour_from, hour_to, month, month_to, year, year_to, d, d_to;
            hour_from = hour_name.format(date);
            hour_to = hour_name.format(dateTo);
            month = month_name.format(date);
            month_to = month_name.format(dateTo);
            year = year_name.format(date);
            year_to = year_name.format(dateTo);
            d = date_name.format(date);
            d_to = date_name.format(dateTo);

            // One-off events: when day, month and year all match, the text is the month, the day
            // with its suffix, then both hours on a second line, as in "6:30 PM to 8:00 PM".
            // Otherwise each end gets its own month, day and hour, joined by a "to" line. The year
            // is compared but never shown.
            if (itemList.get(position).getEventRecurringCheck().equals("N")) {
                if (d.equals(d_to) && month.equals(month_to) && year.equals(year_to)) {
                    vh.eventTime.setText(month + " " + d + AndroidUtils.getDayNumberSuffix(Integer.parseInt(d)) + "\n" + hour_from + " to " + hour_to);
                } else vh.eventTime.setText(month + " " + d + AndroidUtils.getDayNumberSuffix(Integer.parseInt(d)) + " - " + hour_from + "\n" + "to" + "\n" + month_to + " " + d_to + AndroidUtils.getDayNumberSuffix(Integer.parseInt(d_to)) + " - " + hour_to);
            } else {
                // Recurring events: "W" shows the stored weekday text with the every-week string,
                // "M" the day of the month with every-month, "Y" the day and month with
                // every-year, each with the hours on a second line. Any other recurring type sets
                // no text.
                if (itemList.get(position).getEventRecurringType().equals("W")) {
                    vh.eventTime.setText(itemList.get(position).getEventFromDay() + " " + getString(R.string.every_week) + "\n" + hour_from + " to " + hour_to);
                } else if (itemList.get(position).getEventRecurringType().equals("M")) {
                    vh.eventTime.setText(d + AndroidUtils.getDayNumberSuffix(Integer.parseInt(d)) + " " + getString(R.string.every_month) + "\n" + hour_from + " to " + hour_to);
                } else if (itemList.get(position).getEventRecurringType().equals("Y")) {
                    vh.eventTime.setText(d + AndroidUtils.getDayNumberSuffix(Integer.parseInt(d)) + " " + month + " " + getString(R.string.every_year) + "\n" + hour_from + " to " + hour_to);
                }

            }

            vh.name.setText(itemList.get(position).getEventLocation() + "\n");

            // COMMENT
            vh.comment_count.setText(itemList.get(position).getCommentCount());

            // LIKE
            vh.like_count.setText(itemList.get(position).getLikeCount());

            // The like icon reflects the user's own like flag; the count next to it comes straight
            // from the row.
            if (itemList.get(position).getUserLike().equals("Y")) {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            } else {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            }


            // Recurring events always read view event. One-off events read register now only when
            // a registration reference exists and registration is "Y". Either label opens the same
            // screen as a tap on the card.
            if (itemList.get(position).getEventRecurringCheck().equals("Y")) {
                vh.btnRegister.setText(getString(R.string.view_event));
            } else {

                if (!itemList.get(position).getEventRegisterReference().equals("")) {
                    if (itemList.get(position).getEventRegister().equals("Y")) {
                        vh.btnRegister.setText(getString(R.string.register_now));
                    } else {
                        vh.btnRegister.setText(getString(R.string.view_event));
                    }
                } else vh.btnRegister.setText(getString(R.string.view_event));
            }

        }

        /**
         * Fills a campaign card with the shared title, description, image, like, comment and time
         * fields, plus the donation text and progress bar.
         */
        private void setCampaignHolder(final CampaignHolders vh, int position) {

            vh.title.setText(itemList.get(position).getTitle());
            String text = itemList.get(position).getDesc();

            // text length
            if (text.length() > 150) {
                vh.desc.setText(text.substring(0, 150) + "...");
            } else vh.desc.setText(text);

            Glide.with(getActivity()).load(AmsGivingAPI.imageBaseUrl + itemList.get(position).getImage()).into(vh.image);

            if (itemList.get(position).getLikeDisplay().equals("Y")) {
                vh.like_button.setVisibility(View.VISIBLE);
            } else vh.like_button.setVisibility(View.INVISIBLE);

            if (itemList.get(position).getCommentDisplay().equals("Y")) {
                vh.comment_button.setVisibility(View.VISIBLE);
            } else vh.comment_button.setVisibility(View.INVISIBLE);

            if (itemList.get(position).getSticky().equals("Y")) {
                vh.time_layout.setVisibility(View.GONE);
                vh.featured.setVisibility(View.VISIBLE);
            } else {
                vh.time_layout.setVisibility(View.VISIBLE);
                vh.featured.setVisibility(View.GONE);
                vh.time.setText(AndroidUtils.timeago(itemList.get(position).getDate()));
            }

            // COMMENT
            vh.comment_count.setText(itemList.get(position).getCommentCount());

            // LIKE
            vh.like_count.setText(itemList.get(position).getLikeCount());

            if (itemList.get(position).getUserLike().equals("Y")) {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            } else {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            }

            vh.type.setText(getString(R.string.campaign));

            // donate_text is a format string given the achieved amount then the goal, both
            // doubles, so its placeholders must accept floating-point values.
            String s = String.format(getResources().getString(R.string.donate_text), itemList.get(position).getDonation_achieved(), itemList.get(position).getDonation_goal());

            vh.campaignDonation.setText(s);

            // Percentage of the goal reached, truncated by the int cast: 250 achieved of 1000
            // gives 25. A zero goal makes the double division give Infinity, cast to
            // Integer.MAX_VALUE, or NaN when nothing was achieved, cast to 0.
            double prog = 100 * itemList.get(position).getDonation_achieved() / itemList.get(position).getDonation_goal();

            vh.campaignBar.setProgress((int) prog);

        }

        /**
         * Fills an audio or video card. It is the only binder that calls the holder's bind, and it
         * labels the card video or audio from the row's own type.
         */
        private void setResourceHolder(final NewsResourceHolders vh, final int position) {

            vh.bind(itemList.get(position), position, itemList.get(position).getType());

            vh.title.setText(itemList.get(position).getTitle());
            String text = itemList.get(position).getDesc();

            // text length
            if (text.length() > 150) {
                vh.desc.setText(text.substring(0, 150) + "...");
            } else vh.desc.setText(text);

            Glide.with(getActivity()).load(AmsGivingAPI.imageBaseUrl + itemList.get(position).getImage()).into(vh.image);

            if (itemList.get(position).getLikeDisplay().equals("Y")) {
                vh.like_button.setVisibility(View.VISIBLE);
            } else vh.like_button.setVisibility(View.INVISIBLE);

            if (itemList.get(position).getCommentDisplay().equals("Y")) {
                vh.comment_button.setVisibility(View.VISIBLE);
            } else vh.comment_button.setVisibility(View.INVISIBLE);

            if (itemList.get(position).getSticky().equals("Y")) {
                vh.time_layout.setVisibility(View.GONE);
                vh.featured.setVisibility(View.VISIBLE);
            } else {
                vh.time_layout.setVisibility(View.VISIBLE);
                vh.featured.setVisibility(View.GONE);
                vh.time.setText(AndroidUtils.timeago(itemList.get(position).getDate()));
            }

            // COMMENT
            vh.comment_count.setText(itemList.get(position).getCommentCount());

            // LIKE
            vh.like_count.setText(itemList.get(position).getLikeCount());

            if (itemList.get(position).getUserLike().equals("Y")) {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            } else {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            }

            if (itemList.get(position).getType().equals("V")) {
                vh.type.setText(getString(R.string.video));
            } else if (itemList.get(position).getType().equals("A")) {
                vh.type.setText(getString(R.string.audio));
            }


        }

        /**
         * Same steps as the other news/resource binders, labelled blog.
         */
        private void setBlogHolder(final NewsResourceHolders vh, int position) {

            vh.title.setText(itemList.get(position).getTitle());
            String text = itemList.get(position).getDesc();

            // text length
            if (text.length() > 150) {
                vh.desc.setText(text.substring(0, 150) + "...");
            } else vh.desc.setText(text);

            Glide.with(getActivity()).load(AmsGivingAPI.imageBaseUrl + itemList.get(position).getImage()).into(vh.image);

            if (itemList.get(position).getLikeDisplay().equals("Y")) {
                vh.like_button.setVisibility(View.VISIBLE);
            } else vh.like_button.setVisibility(View.INVISIBLE);

            if (itemList.get(position).getCommentDisplay().equals("Y")) {
                vh.comment_button.setVisibility(View.VISIBLE);
            } else vh.comment_button.setVisibility(View.INVISIBLE);

            if (itemList.get(position).getSticky().equals("Y")) {
                vh.time_layout.setVisibility(View.GONE);
                vh.featured.setVisibility(View.VISIBLE);
            } else {
                vh.time_layout.setVisibility(View.VISIBLE);
                vh.featured.setVisibility(View.GONE);
                vh.time.setText(AndroidUtils.timeago(itemList.get(position).getDate()));
            }

            // COMMENT
            vh.comment_count.setText(itemList.get(position).getCommentCount());

            // LIKE
            vh.like_count.setText(itemList.get(position).getLikeCount());

            if (itemList.get(position).getUserLike().equals("Y")) {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            } else {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            }

            vh.type.setText(getString(R.string.blog));

        }

        /**
         * Same steps as the other news/resource binders, labelled live event.
         */
        private void setLiveHolder(final NewsResourceHolders vh, int position) {

            vh.title.setText(itemList.get(position).getTitle());
            String text = itemList.get(position).getDesc();

            // text length
            if (text.length() > 150) {
                vh.desc.setText(text.substring(0, 150) + "...");
            } else vh.desc.setText(text);

            Glide.with(getActivity()).load(AmsGivingAPI.imageBaseUrl + itemList.get(position).getImage()).into(vh.image);

            if (itemList.get(position).getLikeDisplay().equals("Y")) {
                vh.like_button.setVisibility(View.VISIBLE);
            } else vh.like_button.setVisibility(View.INVISIBLE);

            if (itemList.get(position).getCommentDisplay().equals("Y")) {
                vh.comment_button.setVisibility(View.VISIBLE);
            } else vh.comment_button.setVisibility(View.INVISIBLE);

            if (itemList.get(position).getSticky().equals("Y")) {
                vh.time_layout.setVisibility(View.GONE);
                vh.featured.setVisibility(View.VISIBLE);
            } else {
                vh.time_layout.setVisibility(View.VISIBLE);
                vh.featured.setVisibility(View.GONE);
                vh.time.setText(AndroidUtils.timeago(itemList.get(position).getDate()));
            }

            // COMMENT
            vh.comment_count.setText(itemList.get(position).getCommentCount());

            // LIKE
            vh.like_count.setText(itemList.get(position).getLikeCount());

            if (itemList.get(position).getUserLike().equals("Y")) {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            } else {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            }

            vh.type.setText(getString(R.string.live_event));
        }

        /**
         * Same steps as the other news/resource binders, labelled news.
         */
        private void setNewsHolder(final NewsResourceHolders vh, int position) {

            vh.title.setText(itemList.get(position).getTitle());
            String text = itemList.get(position).getDesc();

            // text length
            if (text.length() > 150) {
                vh.desc.setText(text.substring(0, 150) + "...");
            } else vh.desc.setText(text);

            Glide.with(getActivity()).load(AmsGivingAPI.imageBaseUrl + itemList.get(position).getImage()).into(vh.image);

            if (itemList.get(position).getLikeDisplay().equals("Y")) {
                vh.like_button.setVisibility(View.VISIBLE);
            } else vh.like_button.setVisibility(View.INVISIBLE);

            if (itemList.get(position).getCommentDisplay().equals("Y")) {
                vh.comment_button.setVisibility(View.VISIBLE);
            } else vh.comment_button.setVisibility(View.INVISIBLE);

            if (itemList.get(position).getSticky().equals("Y")) {
                vh.time_layout.setVisibility(View.GONE);
                vh.featured.setVisibility(View.VISIBLE);
            } else {
                vh.time_layout.setVisibility(View.VISIBLE);
                vh.featured.setVisibility(View.GONE);
                vh.time.setText(AndroidUtils.timeago(itemList.get(position).getDate()));
            }

            // COMMENT
            vh.comment_count.setText(itemList.get(position).getCommentCount());

            // LIKE
            vh.like_count.setText(itemList.get(position).getLikeCount());

            if (itemList.get(position).getUserLike().equals("Y")) {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            } else {
                vh.btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            }

            vh.type.setText(getString(R.string.news));
        }


        /**
         * Maps the row's type code to a view type: "N" 1, "A" or "V" 2, "C" 3, "E" 4, "B" 5, "L"
         * 6, and any other code -1.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType = -1;

            if (itemList.get(position).getType().equals("N")) {
                viewType = 1;
            } else if (itemList.get(position).getType().equals("A") || itemList.get(position).getType().equals("V")) {
                viewType = 2;
            } else if (itemList.get(position).getType().equals("C")) {
                viewType = 3;
            } else if (itemList.get(position).getType().equals("E")) {
                viewType = 4;
            } else if (itemList.get(position).getType().equals("B")) {
                viewType = 5;
            } else if (itemList.get(position).getType().equals("L")) {
                viewType = 6;
            }

            return viewType;
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }

    /**
     * Holder for the shared news/resource card. Its listeners are set once in the constructor and
     * look up the row through getAdapterPosition at click time, so they follow the holder as it is
     * rebound to other rows.
     */
    public class NewsResourceHolders extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
        LinearLayout time_layout;
        TextView time;
        TextView featured;
        TextView type;
        private TextView comment_count;
        private TextView like_count;
        private ImageView btn_comment;
        private ImageView btn_like;

        LinearLayout like_button, item, comment_button;

        public NewsResourceHolders(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            time_layout = (LinearLayout) itemView.findViewById(R.id.time_layout);
            time = (TextView) itemView.findViewById(R.id.time);
            featured = (TextView) itemView.findViewById(R.id.featured);
            type = (TextView) itemView.findViewById(R.id.type);
            comment_count = (TextView) itemView.findViewById(R.id.comment_count);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            btn_comment = (ImageView) itemView.findViewById(R.id.btn_comment);
            btn_like = (ImageView) itemView.findViewById(R.id.btn_like);

            like_button = (LinearLayout) itemView.findViewById(R.id.like_button);

            item = (LinearLayout) itemView.findViewById(R.id.itemView);

            comment_button = (LinearLayout) itemView.findViewById(R.id.comment_button);

            // Opens the comment screen for this row, passing its id and type code as post_id and
            // post_type.
            comment_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), CommentActivity.class);
                    i.putExtra("post_id", feedList.get(getAdapterPosition()).getId());
                    i.putExtra("post_type", feedList.get(getAdapterPosition()).getType());
                    startActivity(i);
                }
            });

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(getAdapterPosition());
                }
            });

            // Optimistic like toggle: the icon, the row's like flag and its count change at once,
            // then sendLike reports the change. Example: an unliked row at 5 becomes "Y" with 6;
            // if the server call fails, failedLike with type "Y" sets it back to "N" and 5.
            like_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (feedList.get(getAdapterPosition()).getUserLike().equals("Y")) {
                        btn_like.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.like));
                        feedList.get(getAdapterPosition()).setUserLike("N");
                        // The count is stored as a string, so it is parsed, changed by one and
                        // written back as text.
                        int newLikeCount = Integer.parseInt(feedList.get(getAdapterPosition()).getLikeCount()) - 1;
                        feedList.get(getAdapterPosition()).setLikeCount(newLikeCount + "");
                        like_count.setText(newLikeCount + "");
                        sendLike(getAdapterPosition(), btn_like, like_count, "N");
                    } else {
                        btn_like.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.liked));
                        feedList.get(getAdapterPosition()).setUserLike("Y");
                        int newLikeCount = Integer.parseInt(feedList.get(getAdapterPosition()).getLikeCount()) + 1;
                        feedList.get(getAdapterPosition()).setLikeCount(newLikeCount + "");
                        like_count.setText(newLikeCount + "");
                        sendLike(getAdapterPosition(), btn_like, like_count, "Y");

                    }

                    // The splash animation plays on the icon after either direction of the toggle.
                    Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.splash);
                    btn_like.startAnimation(animFadeOut);
                }
            });

        }

        public void bind(final HomeFeed item, final int position, String type) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }


    }

    /**
     * Posts a like ("Y") or unlike ("N") for the row at position after the caller has already
     * updated the screen. A reply whose success is "1" sends an analytics event; any other reply,
     * a parse error or a network error calls failedLike to undo the change on the same views.
     */
    public void sendLike(final int position, final ImageView btn_like, final TextView like_count, final String like_type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id", pref.getUserId());
        params.put("like_type", like_type);
        params.put("post_id", feedList.get(position).getId() + "");
        params.put("post_type", feedList.get(position).getType());


        storyLoading = true;
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.sendLike, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!new JSONObject(result).getString("success").equals("1")) {
                        failedLike(position, btn_like, like_count, like_type);
                    } else {
                        if (like_type.equals("Y")) {
                            AndroidUtils.sendAnalyticsEvent(getActivity(), feedList.get(position).getType(), "like", feedList.get(position).getTitle());
                        } else {
                            AndroidUtils.sendAnalyticsEvent(getActivity(), feedList.get(position).getType(), "unlike", feedList.get(position).getTitle());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    failedLike(position, btn_like, like_count, like_type);
                }
            }

            @Override
            public void onError(String error) {
                failedLike(position, btn_like, like_count, like_type);

            }
        }, getActivity(), params);

    }

    /**
     * Reverses an optimistic change: a failed like goes back to unliked with one fewer, a failed
     * unlike back to liked with one more. It changes both the row in feedList and the passed
     * views, so it must get the views of the holder that made the change.
     */
    public void failedLike(int position, ImageView btn_like, TextView like_count, String like_type) {

        if (like_type.equals("Y")) {
            btn_like.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.like));
            feedList.get(position).setUserLike("N");
            int newLikeCount = Integer.parseInt(feedList.get(position).getLikeCount()) - 1;
            feedList.get(position).setLikeCount(newLikeCount + "");
            like_count.setText(newLikeCount + "");
        } else {
            btn_like.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.liked));
            feedList.get(position).setUserLike("Y");
            int newLikeCount = Integer.parseInt(feedList.get(position).getLikeCount()) + 1;
            feedList.get(position).setLikeCount(newLikeCount + "");
            like_count.setText(newLikeCount + "");

        }

    }

    /**
     * Opens the detail screen for the row's type, passing the whole row as a parcelable under
     * "news", "resource" or "event", its list position as "location", and request code 4 so
     * onActivityResult can copy changes back. Campaign rows go to the giving screen instead; other
     * types do nothing.
     */
    public void openItem(final int position) {
        HomeFeed post = feedList.get(position);

        if (post.getType().equals("N") || post.getType().equals("B")) {
            Intent i = new Intent(getActivity(), NewsDetailActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("news", post);
            i.putExtras(b);
            i.putExtra("location", position);
            startActivityForResult(i, 4);


        } else if (post.getType().equals("A") || post.getType().equals("V")) {
            Intent i = new Intent(getActivity(), ResourcesDetailActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("resource", post);
            i.putExtras(b);
            i.putExtra("location", position);
            startActivityForResult(i, 4);

        } else if (post.getType().equals("L")) {
            Intent i = new Intent(getActivity(), ResourcesDetailActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("resource", post);
            i.putExtra("location", position);
            i.putExtras(b);
            startActivityForResult(i, 4);

        } else if (post.getType().equals("E")) {

            Intent i = new Intent(getActivity(), EventDetailActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("event", post);
            i.putExtra("location", position);
            i.putExtras(b);
            startActivityForResult(i, 4);

        } else if (post.getType().equals("C")) {

            // Campaign rows fill GivingFragment's static fields after AndroidUtils.fragmentUP(1),
            // using the row's title and id with giving type "C".
            AndroidUtils.sendActionEvent(getActivity(), "Campaign", "donate", post.getTitle());
            AndroidUtils.fragmentUP(1);
            GivingFragment.campaign_name.setText(post.getTitle());
            GivingFragment.campaign_id = post.getId();
            GivingFragment.giving_type = "C";
        }

    }

    /**
     * Handles the result of a detail screen started by openItem. With request code 4 and result
     * code 1, it reads the returned row under "resource" and the "location" index, copies the
     * comment count, like count and like flag onto that feedList row and redraws only that row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4) {
            if (resultCode == 1) {
                Bundle b = data.getExtras();

                if (b != null) {
                    HomeFeed resource = b.getParcelable("resource");
                    int location = b.getInt("location");

                    feedList.get(location).setCommentCount(resource.getCommentCount());
                    feedList.get(location).setLikeCount(resource.getLikeCount());
                    feedList.get(location).setUserLike(resource.getUserLike());

                    feedAdapter.notifyItemChanged(location);

                }

            }
        }
    }

    /**
     * Holder for the campaign card. Its listeners find the row through getAdapterPosition, and the
     * donate button and the card share one listener that calls openItem.
     */
    public class CampaignHolders extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView desc;
        private TextView campaignDonation;
        private ProgressBar campaignBar;
        private Button btnDonate;
        private LinearLayout time_layout;
        private TextView time;
        private TextView featured;
        private TextView type;
        private TextView comment_count;
        private TextView like_count;
        private ImageView btn_comment;
        private ImageView btn_like;

        LinearLayout like_button, item, comment_button;

        public CampaignHolders(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            campaignDonation = (TextView) itemView.findViewById(R.id.campaign_donation);
            campaignBar = (ProgressBar) itemView.findViewById(R.id.campaign_bar);
            btnDonate = (Button) itemView.findViewById(R.id.btn_donate);
            time_layout = (LinearLayout) itemView.findViewById(R.id.time_layout);
            time = (TextView) itemView.findViewById(R.id.time);
            featured = (TextView) itemView.findViewById(R.id.featured);
            type = (TextView) itemView.findViewById(R.id.type);
            comment_count = (TextView) itemView.findViewById(R.id.comment_count);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            btn_comment = (ImageView) itemView.findViewById(R.id.btn_comment);
            btn_like = (ImageView) itemView.findViewById(R.id.btn_like);

            like_button = (LinearLayout) itemView.findViewById(R.id.like_button);

            item = (LinearLayout) itemView.findViewById(R.id.itemView);

            comment_button = (LinearLayout) itemView.findViewById(R.id.comment_button);

            comment_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), CommentActivity.class);
                    i.putExtra("post_id", feedList.get(getAdapterPosition()).getId());
                    i.putExtra("post_type", feedList.get(getAdapterPosition()).getType());
                    startActivity(i);
                }
            });

            View.OnClickListener open = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(getAdapterPosition());
                }
            };
            item.setOnClickListener(open);
            // Donate does what a tap on the card does.
            btnDonate.setOnClickListener(open);

            // Same optimistic toggle as in NewsResourceHolders, rolled back by failedLike if
            // sendLike fails.
            like_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (feedList.get(getAdapterPosition()).getUserLike().equals("Y")) {
                        btn_like.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.like));
                        feedList.get(getAdapterPosition()).setUserLike("N");
                        int newLikeCount = Integer.parseInt(feedList.get(getAdapterPosition()).getLikeCount()) - 1;
                        feedList.get(getAdapterPosition()).setLikeCount(newLikeCount + "");
                        like_count.setText(newLikeCount + "");
                        sendLike(getAdapterPosition(), btn_like, like_count, "N");
                    } else {
                        btn_like.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.liked));
                        feedList.get(getAdapterPosition()).setUserLike("Y");
                        int newLikeCount = Integer.parseInt(feedList.get(getAdapterPosition()).getLikeCount()) + 1;
                        feedList.get(getAdapterPosition()).setLikeCount(newLikeCount + "");
                        like_count.setText(newLikeCount + "");
                        sendLike(getAdapterPosition(), btn_like, like_count, "Y");

                    }


                    Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.splash);
                    btn_like.startAnimation(animFadeOut);
                }
            });


        }

        public void bind(final HomeFeed item, final int position) {

        }

    }

    /**
     * Holder for the event card, with the same comment, like and open listeners as the campaign
     * holder; the register button shares the open listener.
     */
    public class EventHolders extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView desc;
        private TextView eventTime;
        private TextView name;
        private Button btnRegister;
        private LinearLayout time_layout;
        private TextView time;
        private TextView featured;
        private TextView type;
        private TextView comment_count;
        private TextView like_count;
        private ImageView btn_comment;
        private ImageView btn_like;

        LinearLayout item, like_button, comment_button;

        public EventHolders(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            eventTime = (TextView) itemView.findViewById(R.id.event_time);
            name = (TextView) itemView.findViewById(R.id.name);
            btnRegister = (Button) itemView.findViewById(R.id.btn_register);
            time_layout = (LinearLayout) itemView.findViewById(R.id.time_layout);
            time = (TextView) itemView.findViewById(R.id.time);
            featured = (TextView) itemView.findViewById(R.id.featured);
            type = (TextView) itemView.findViewById(R.id.type);
            comment_count = (TextView) itemView.findViewById(R.id.comment_count);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            btn_comment = (ImageView) itemView.findViewById(R.id.btn_comment);
            btn_like = (ImageView) itemView.findViewById(R.id.btn_like);
            item = (LinearLayout) itemView.findViewById(R.id.itemView);
            like_button = (LinearLayout) itemView.findViewById(R.id.like_button);
            comment_button = (LinearLayout) itemView.findViewById(R.id.comment_button);

            comment_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), CommentActivity.class);
                    i.putExtra("post_id", feedList.get(getAdapterPosition()).getId());
                    i.putExtra("post_type", feedList.get(getAdapterPosition()).getType());
                    startActivity(i);
                }
            });

            View.OnClickListener open = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(getAdapterPosition());
                }
            };
            item.setOnClickListener(open);
            // "Register now" or "View event" does what a tap on the card does.
            btnRegister.setOnClickListener(open);

            like_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (feedList.get(getAdapterPosition()).getUserLike().equals("Y")) {
                        btn_like.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.like));
                        feedList.get(getAdapterPosition()).setUserLike("N");
                        int newLikeCount = Integer.parseInt(feedList.get(getAdapterPosition()).getLikeCount()) - 1;
                        feedList.get(getAdapterPosition()).setLikeCount(newLikeCount + "");
                        like_count.setText(newLikeCount + "");
                        sendLike(getAdapterPosition(), btn_like, like_count, "N");
                    } else {
                        btn_like.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.liked));
                        feedList.get(getAdapterPosition()).setUserLike("Y");
                        int newLikeCount = Integer.parseInt(feedList.get(getAdapterPosition()).getLikeCount()) + 1;
                        feedList.get(getAdapterPosition()).setLikeCount(newLikeCount + "");
                        like_count.setText(newLikeCount + "");
                        sendLike(getAdapterPosition(), btn_like, like_count, "Y");

                    }


                    Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.splash);
                    btn_like.startAnimation(animFadeOut);
                }
            });

        }

        public void bind(final HomeFeed item, final int position) {
        }

    }

    // STORY
    public class StoryAdapter extends RecyclerView.Adapter<StoryHolders> {

        /**
         * The static storyList itself, so prepareStoryData's clear and add calls are what this
         * adapter shows after notifyDataSetChanged.
         */
        private List<Story> itemList;
        private Context context;

        public StoryAdapter(Context context, List<Story> itemList) {
            this.itemList = itemList;
            this.context = context;
        }

        @Override
        public StoryHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_list_card, parent, false);
            StoryHolders rcv = new StoryHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(final StoryHolders holder, final int position) {

            holder.storyName.setText(itemList.get(position).getStoryName());

            // Each thumbnail shows the placeholder until its image loads, and dontAnimate turns
            // off Glide's transition for it.
            Glide.with(getActivity()).load(AmsGivingAPI.imageBaseUrl + itemList.get(position).getStoryImage())
                    .placeholder(R.mipmap.storylistbg)
                    .dontAnimate().into(holder.storyImage);

        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }
    }

    /**
     * Holder for a story thumbnail; the holder itself is the click listener, set in the
     * constructor before the views are looked up.
     */
    public class StoryHolders extends RecyclerView.ViewHolder implements View.OnClickListener {


        public CircleImageView storyImage;
        public TextView storyName;

        public StoryHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            storyImage = (CircleImageView) itemView.findViewById(R.id.story_image);
            storyName = (TextView) itemView.findViewById(R.id.story_name);

        }


        public void bind(final News item, final int position) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }


        @Override
        public void onClick(View view) {

            // A new dialog fragment is created on every tap, replacing the one held in the static
            // field.
            storyDialog = new StoryDialogFragment();

            Bundle args = new Bundle();
            args.putInt("num", getAdapterPosition());
            storyDialog.setArguments(args);

            // The dialog is added without a container under the tag "fragment_dialog". It receives
            // the tapped story's position as "num", and the instance is kept in the static field
            // storyDialog.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(storyDialog, StoryDialogFragment.TAG);
            ft.commit();


        }
    }

    // Listener for search mode
    @Override
    public void searchFeed(String search) {
        Log.d("SEARCH", search);

        // Only a change of text starts a new search: OFFSET goes to 0 and the list is emptied at
        // once, unlike refresh, so no rows from the previous search stay visible while the first
        // page of the new one loads. An empty string returns to the plain feed the same way.
        if (!search.equals(SEARCH)) {
            SEARCH = search;
            OFFSET = 0;

            feedList.clear();
            feedAdapter.notifyDataSetChanged();


            Log.d("SEARCH", search);
            // refresh is false because the list is already empty; prepareFeedData also hides the
            // story strip and banner while SEARCH is not empty.
            prepareFeedData(false);
        }

    }

    @Override
    public void sortFeed(String sort) {

    }

}
