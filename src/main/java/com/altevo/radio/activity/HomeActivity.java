/*
 * Hosts a five-page tab screen whose pages are swapped only by tapping tabs, with a notification
 * badge, a toolbar search box and a sort popup. onCreate builds the pager, binds the tabs to it
 * and then styles each tab, so the tabs exist before their custom views are set. Search text and
 * sort choices are passed to whichever page is showing through the public ActivityToFragment
 * fields, and pages reach back through fragmentUP. Server calls fetch the badge count and report
 * the app version, and a link that reopens the activity asks the giving page to show its payment
 * dialog.
 */
package com.altevo.radio.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.fragments.EventFragment;
import com.altevo.radio.fragments.GivingFragment;
import com.altevo.radio.fragments.HomeFragment;
import com.altevo.radio.fragments.MoreFragment;
import com.altevo.radio.fragments.ResourcesFragment;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.CustomViewPager;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AndroidUtils.FragmentToActivityCommunication {
    private Toolbar toolbar;
    private RelativeLayout navdrawer;
    private DrawerLayout drawer;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Icons in the same order as the pages added in setupViewPager, so index 1 is the giving tab's
     * icon.
     */
    private int[] tabIcons = {
            R.mipmap.home_tab,
            R.mipmap.giving,
            R.mipmap.resource,
            R.mipmap.events,
            R.mipmap.more
    };
    ActionBarDrawerToggle actionBarDrawerToggle;
    ListPopupWindow listPopupWindow;
    MyPreference pref;
    /**
     * Custom tab views, one per tab, inflated in setupTabIcons.
     */
    View view1, view2, view3, view4, view5;
    /**
     * Kept in a field so handlePaymentLink can reach the same giving page instance that sits in
     * the pager.
     */
    public Fragment givingFragment;
    TextView notification_count;
    MenuItem searchMenuItem;
    Context context;
    private AppBarLayout appBarLayout;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        handlePaymentLink();
        pref = new MyPreference(this);
        // Registers this activity in a static slot in AndroidUtils, which is how fragmentUP and
        // fragmentDown get called.
        AndroidUtils.fragmentToActivityCommunication = this;

        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        final RelativeLayout btn_notification = (RelativeLayout) toolbar.findViewById(R.id.btn_notification);
        notification_count = (TextView) toolbar.findViewById(R.id.notification_count);
        btn_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, NotificationActivity.class);
                startActivity(i);
            }
        });

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Rebuilds the options menu only on a fresh start, not when state is being restored.
        if (null == savedInstanceState)
            invalidateOptionsMenu();
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // With paging off, swiping does nothing and pages change only through tab taps or
        // fragmentUP.
        viewPager.setPagingEnabled(false);
        // With five pages and a limit of five, every page stays alive once created, so the giving
        // page and the search and sort callbacks are not torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page, so it must run after setupViewPager has set the
        // adapter and before setupTabIcons asks for tabs 0 to 4.
        tabLayout.setupWithViewPager(viewPager);


        // Fetches the badge count once at start; it is fetched again each time page 0 is selected.
        loadNotification();
        setupTabIcons();
        sendAppInfo();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent in handlePaymentLink reads the link that
        // just arrived, not the one that first started the activity.
        setIntent(intent);
        handlePaymentLink();
    }


    // Handles a deep link returning to the app, e.g. after a payment
    private void handlePaymentLink() {
        Intent intent = getIntent();
        Uri uri = intent.getData();

        // On the first call from onCreate, givingFragment is still null because the pager is built
        // later, so the instanceof check fails and only the log line runs.
        if (uri != null) {

            if (givingFragment instanceof GivingFragment) {
                ((GivingFragment) givingFragment).showDialogPayment();
            }


            Log.d("RESULT", uri.toString());

        } else {
            Log.d("RESULT", "Uri is null");
        }
    }


    /**
     * Posts the user id and a fixed "random" value, and writes the server's notification_count
     * into the toolbar badge only when success is "1". Parse errors are printed, and onError does
     * nothing, so the badge keeps its previous text.
     */
    public void loadNotification() {


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("random", "234");
        params.put("user_id", pref.getUserId());
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchnotificationCount, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {

                Log.d("RESULT", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("success").equals("1")) {

                        notification_count.setText(json.getString("notification_count"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        }, this, params);

    }


    private void sendAppInfo() {

        // Contacts the server only when the stored version differs from the running one. The
        // stored value is updated only on success, so a failed call is retried on the next
        // onCreate.
        if (!pref.getAppVersion().equals(AndroidUtils.fetchappversion(this))) {



            HashMap<String, String> params = new HashMap<String, String>();
            // "A" is sent as the OS type, together with the version, the user id and the stored
            // FCM token.
            params.put("user_os_type", "A");
            params.put("user_app_version", AndroidUtils.fetchappversion(this));
            params.put("user_id", pref.getUserId());
            params.put("fcm", pref.getFCM());
            NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.sendAppInfo, new NetworkUtils.VolleyCallbackString() {
                @Override
                public void onSuccess(String result) {

                    Log.d("RESULT", result);
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("success").equals("1")) {
                            // Marks the FCM token as sent and saves the current version, which
                            // stops further sends until the version changes again.
                            pref.setFCMUpdate(true);
                            pref.setAppVersion(AndroidUtils.fetchappversion(context));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {

                }
            }, this, params);
        }

    }

    private void setUpNavigationView() {
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                View mainView = findViewById(R.id.container);
                float moveFactor = (drawerView.getWidth() * slideOffset);
                mainView.setTranslationX(moveFactor);
                drawer.bringChildToFront(drawerView);
                drawer.requestLayout();
            }
        };
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.settings, getTheme());
        actionBarDrawerToggle.setHomeAsUpIndicator(drawable);
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerVisible(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        drawer.setScrimColor(0);
        actionBarDrawerToggle.syncState();
    }

    private void setupTabIcons() {

        // Each tab gets the same layout, with the label and icon filled in. Only tab 0 starts
        // white, to match the selected page on launch; the others get the grey tint.
        view1 = getLayoutInflater().inflate(R.layout.custom_tabs, null);

        ImageView im1 = (ImageView) view1.findViewById(R.id.icon);
        TextView tv1 = (TextView) view1.findViewById(R.id.tab_name);
        tv1.setText(getString(R.string.home_tab));
        tv1.setTextColor(ContextCompat.getColor(context, R.color.white));

        im1.setImageResource(tabIcons[0]);
        tabLayout.getTabAt(0).setCustomView(view1);


        view2 = getLayoutInflater().inflate(R.layout.custom_tabs, null);
        ImageView im2 = (ImageView) view2.findViewById(R.id.icon);
        TextView tv2 = (TextView) view2.findViewById(R.id.tab_name);
        tv2.setText(getString(R.string.giving_tab));
        im2.setImageResource(tabIcons[1]);
        // A MULTIPLY filter scales each colour channel of the icon by the grey, darkening it to
        // show the tab is unselected.
        im2.getDrawable().setColorFilter(Color.parseColor("#a1a1a3"), PorterDuff.Mode.MULTIPLY);
        tabLayout.getTabAt(1).setCustomView(view2);


        view3 = getLayoutInflater().inflate(R.layout.custom_tabs, null);
        ImageView im3 = (ImageView) view3.findViewById(R.id.icon);
        TextView tv3 = (TextView) view3.findViewById(R.id.tab_name);
        tv3.setText(getString(R.string.resources_tab));
        im3.setImageResource(tabIcons[2]);
        im3.getDrawable().setColorFilter(Color.parseColor("#a1a1a3"), PorterDuff.Mode.MULTIPLY);
        tabLayout.getTabAt(2).setCustomView(view3);

        view4 = getLayoutInflater().inflate(R.layout.custom_tabs, null);
        ImageView im4 = (ImageView) view4.findViewById(R.id.icon);
        TextView tv4 = (TextView) view4.findViewById(R.id.tab_name);
        tv4.setText(getString(R.string.events_tab));
        im4.setImageResource(tabIcons[3]);
        im4.getDrawable().setColorFilter(Color.parseColor("#a1a1a3"), PorterDuff.Mode.MULTIPLY);
        tabLayout.getTabAt(3).setCustomView(view4);

        view5 = getLayoutInflater().inflate(R.layout.custom_tabs, null);
        ImageView im5 = (ImageView) view5.findViewById(R.id.icon);
        TextView tv5 = (TextView) view5.findViewById(R.id.tab_name);
        tv5.setText(getString(R.string.more_tab));
        im5.setImageResource(tabIcons[4]);
        im5.getDrawable().setColorFilter(Color.parseColor("#a1a1a3"), PorterDuff.Mode.MULTIPLY);
        tabLayout.getTabAt(4).setCustomView(view5);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_name);
                ImageView im = (ImageView) tab.getCustomView().findViewById(R.id.icon);
                // Multiplying by white leaves the icon's own colours unchanged, which undoes the
                // grey tint applied at setup or when the tab was unselected.
                im.getDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_name);
                ImageView im = (ImageView) tab.getCustomView().findViewById(R.id.icon);
                im.getDrawable().setColorFilter(Color.parseColor("#a1a1a3"), PorterDuff.Mode.MULTIPLY);
                // Puts back both the grey tint and the grey label colour used for unselected tabs.
                tv.setTextColor(ContextCompat.getColor(context, R.color.tabGrey));


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the home tab again while it is selected re-expands the collapsed app
                // bar; tapping any other tab again does nothing.
                if (tab.getPosition() == 0) {
                    appBarLayout.setExpanded(true);
                }
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The home page gets type "H" in its arguments. The add order fixes the page indexes that
        // onPageSelected, the search callbacks and onItemClick rely on: 0 home, 1 giving, 2
        // resources, 3 events, 4 more.
        givingFragment = new GivingFragment();
        HomeFragment homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("type", "H");
        homeFragment.setArguments(args);

        adapter.addFrag(homeFragment, "ONE");
        adapter.addFrag(givingFragment, "TWO");
        adapter.addFrag(new ResourcesFragment(), "THREE");
        adapter.addFrag(new EventFragment(), "Four");
        adapter.addFrag(new MoreFragment(), "Five");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sends one analytics screen name per page. Page 0 also refreshes the badge count,
                // so returning home shows the latest count.
                switch (position) {

                    case 0:
                        loadNotification();
                        AndroidUtils.sendScreenEvent("Home Feed", (Activity) context);

                        break;
                    case 1:
                        AndroidUtils.sendScreenEvent("Giving Tab", (Activity) context);
                        break;
                    case 2:
                        AndroidUtils.sendScreenEvent("Resources Tab", (Activity) context);
                        break;
                    case 3:
                        AndroidUtils.sendScreenEvent("Events Tab", (Activity) context);
                        break;
                    case 4:
                        AndroidUtils.sendScreenEvent("More Tab", (Activity) context);
                        break;


                }

                // Logs the page index; positions outside 0 to 4 match no case and only reach this
                // log.
                Log.e("TAB", "" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(adapter);
    }

    /**
     * Looks up the drawer itself and builds a new toggle on every call. With isSort true, the
     * navigation button shows the sort icon and opens the sort popup; with false it shows the
     * empty icon and gets no click listener.
     */
    public void disableNavigationDrawer(boolean isSort) {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);
        if (isSort) {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.sort, getTheme());
            toggle.setHomeAsUpIndicator(drawable);
            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Popup row 0 is newest and row 1 is oldest; onItemClick maps these rows to
                    // "D" and "A".
                    String products[] = {"Sort by Newest", "Sort by Oldest"};

                    listPopupWindow = new ListPopupWindow(HomeActivity.this);
                    listPopupWindow.setAdapter(new ArrayAdapter(HomeActivity.this, R.layout.list_item, products));
                    listPopupWindow.setAnchorView(view);
                    // Width is in pixels, and the popup is anchored to the navigation button that
                    // was tapped.
                    listPopupWindow.setWidth(300);
                    listPopupWindow.setModal(true);

                    listPopupWindow.setOnItemClickListener(HomeActivity.this);
                    listPopupWindow.show();
                    // Closes the search box while the sort list is open, and the menu rebuild
                    // afterwards refreshes the toolbar items. Collapsing also fires the collapse
                    // listener, which clears the search on pages 0 and 3.
                    MenuItemCompat.collapseActionView(searchMenuItem);
                    invalidateOptionsMenu();
                }
            });
        } else {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.empty, getTheme());
            toggle.setHomeAsUpIndicator(drawable);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.sort_search, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Saved in a field so that the sort button in disableNavigationDrawer can collapse this
        // same item.
        searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));


        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Clearing the search sends an empty query to the home page (index 0) or events
                // page (index 3); other pages get nothing.
                if (viewPager.getCurrentItem() == 0) {
                    activityToFragmentHome.searchFeed("");
                }

                if (viewPager.getCurrentItem() == 3) {
                    activityToFragmentEvents.searchFeed("");
                }


                // Returning true from onMenuItemActionExpand as well lets the item both open and
                // close.
                return true;  // Return true to collapse action view
            }
        });
        searchFormat(searchView);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                return false;
            }
        });
        // Searches only after the user has stopped typing for 500 ms
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // One handler per listener holds at most one pending search. Every keystroke cancels
            // the pending search and schedules a new one 500 ms later. For example, typing "ab"
            // quickly cancels the search for "a", and only "ab" is searched, 500 ms after the last
            // key.
            final android.os.Handler mHandler = new android.os.Handler();
            // Read when the delayed Runnable runs, so it always holds the latest text, not the
            // text at the moment of scheduling.
            String text;
            Runnable userStoppedTyping = new Runnable() {

                @Override
                public void run() {
                    // The page is checked when the delay ends, so switching tabs within the 500 ms
                    // sends the query to the newly shown page, or to none.
                    if (viewPager.getCurrentItem() == 0) {
                        activityToFragmentHome.searchFeed(text);
                    }

                    if (viewPager.getCurrentItem() == 3) {
                        activityToFragmentEvents.searchFeed(text);
                    }
                }
            };

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; searching
                // itself is driven by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                text = newText;
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(userStoppedTyping, 500);
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    private void searchFormat(SearchView searchView) {
        // Restyles the support SearchView's inner views by their library ids: the text field, the
        // plate behind it and the collapsed search button.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(ContextCompat.getColor(this, R.color.tabGrey));
        searchAutoComplete.setTextColor(ContextCompat.getColor(this, R.color.colorAccent)); // set text color
        searchAutoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 14);
        searchAutoComplete.setHint(getString(R.string.search_by_title));
        View searchplate = (View) searchView.findViewById(R.id.search_plate);
        searchplate.setBackgroundResource(R.drawable.edit_text_design);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are set in pixels, not dp.
        lp.setMargins(10, 10, 10, 10);
        searchplate.setLayoutParams(lp);


        ImageView searchButtonIcon = (ImageView) searchView.findViewById(R.id.search_button);
        searchButtonIcon.setImageResource(R.mipmap.search);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                Log.e("TEST", item.toString());
                break;
            default:
                Log.e("DRAWER1", item.toString());
        }


        // Returns true for every item, so every menu selection counts as handled here and only
        // gets logged.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listPopupWindow.dismiss();
        // Sort row 0 becomes "D" and any other row becomes "A". Page 3 uses the news callback and
        // page 2 the resource callback; a sort picked on any other page only closes the popup.
        if (viewPager.getCurrentItem() == 3) {
            if (position == 0) {
                activityToFragmentNews.sortFeed("D");
            } else {
                activityToFragmentNews.sortFeed("A");
            }
        } else if (viewPager.getCurrentItem() == 2) {

            if (position == 0) {
                activityToFragmentResource.sortFeed("D");
            } else {
                activityToFragmentResource.sortFeed("A");
            }
        }
    }

    @Override
    public void fragmentUP(int amount) {
        // Moves relative to the current page, so an amount of 1 sent from the home page (index 0)
        // opens the giving page (index 1).
        viewPager.setCurrentItem(viewPager.getCurrentItem() + amount);
    }

    @Override
    public void fragmentDown(int amount) {

    }

    /**
     * Two parallel lists filled by addFrag; a page index looks up its fragment in the order the
     * pages were added. FragmentPagerAdapter calls getItem only when the fragment manager does not
     * already hold that page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns no title, so setupWithViewPager creates tabs without text and the custom
            // views from setupTabIcons supply the labels.
            return null;
        }
    }

    /**
     * Nothing in this class assigns these callbacks, so each one must be set before a search or
     * sort reaches its page: home and events for search, news and resource for sort.
     */
    public ActivityToFragment activityToFragmentHome;
    public ActivityToFragment activityToFragmentResource;
    public ActivityToFragment activityToFragmentEvents;
    public ActivityToFragment activityToFragmentNews;

    /**
     * searchFeed receives the typed text, or "" when the search is closed; sortFeed receives "D"
     * for newest or "A" for oldest.
     */
    public interface ActivityToFragment {
        void searchFeed(String query);

        void sortFeed(String order);
    }


}
