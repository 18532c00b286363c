/*
 * Tests the Home tab of HomeActivity against the test server. The home helper stores a user id
 * before starting the activity and is also used by EventFragmentTest. The feed helper waits until
 * the feed adapter holds an exact row count. The row helper finds a laid-out row by its title. The
 * tests cover paging and searching across every card type, likes that update at once and roll back
 * when refused, counts returned from the detail screen, and the story viewer followed by a
 * campaign donation.
 */
package com.altevo.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.activity.EventDetailActivity;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.activity.NewsDetailActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.HomeFeed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The Home tab's feed, likes and stories, inside HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    /**
     * The id is stored first so that it is in place when the activity is created.
     */
    static HomeActivity home(String userId) {
        new MyPreference(RuntimeEnvironment.getApplication()).setUserId(userId);
        return Robolectric.setupActivity(HomeActivity.class);
    }

    private static HomeFragment feed(HomeActivity activity, int rows) {
        HomeFragment fragment = (HomeFragment) activity.activityToFragmentHome;
        // The count must match exactly; a count that overshoots is never matched, and the wait
        // does not end.
        Server.waitFor(() -> fragment.feedRecyclerView.getAdapter().getItemCount() == rows);
        return fragment;
    }

    /** The feed row whose title is this, laid out. */
    private static View row(HomeFragment fragment, String title) {
        // Only rows currently laid out are searched, so a row that is in the adapter but off
        // screen gives the AssertionError.
        RecyclerView list = fragment.feedRecyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void pagesTheFeedOfEveryTypeAndSearchesIt() {
        HomeFragment fragment = feed(home("2"), 10);
        // Each scroll to the bottom, computed as content height minus viewport height, should load
        // the next page: 10, then 20, 30, and 33. At 33, min() would keep rows at 33 forever, so
        // the break ends the loop.
        for (int rows = 20; rows <= 33; rows = Math.min(rows + 10, 33)) {
            fragment.myScrollView.scrollTo(0, fragment.myScrollView.getChildAt(0).getHeight() - fragment.myScrollView.getHeight());
            final int expected = rows;
            Server.waitFor(() -> fragment.feedRecyclerView.getAdapter().getItemCount() == expected);
            if (rows == 33) {
                break;
            }
        }
        Set<Integer> cards = new HashSet<>();
        for (int i = 0; i < 33; i++) {
            cards.add(fragment.feedRecyclerView.getAdapter().getItemViewType(i));
        }
        // The 33 rows span six distinct view types.
        assertEquals(6, cards.size());

        // A search typed over one still on its way lists only its own matches.
        fragment.searchFeed("Radio tower");
        // The second search replaces the first while the first is still pending. The pause and
        // recheck catch a late reply to "Radio tower" that overwrites the two matches.
        fragment.searchFeed("concert");
        Server.waitFor(() -> fragment.feedRecyclerView.getAdapter().getItemCount() == 2);
        long end = System.currentTimeMillis() + 1000;
        Server.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(2, fragment.feedRecyclerView.getAdapter().getItemCount());

        // An event in the noon hour shows its time after noon.
        fragment.searchFeed("day celebration");
        // Both the adapter and the laid-out children must hold one row before row() can find it.
        Server.waitFor(() -> fragment.feedRecyclerView.getAdapter().getItemCount() == 1 && fragment.feedRecyclerView.getChildCount() == 1);
        String time = ((TextView) row(fragment, "New year's day celebration").findViewById(R.id.event_time)).getText().toString();
        assertTrue(time, time.endsWith("12:00 PM to 1:00 PM"));
        fragment.searchFeed("");
        // An empty search restores the first page of 10.
        Server.waitFor(() -> fragment.feedRecyclerView.getAdapter().getItemCount() == 10);
    }

    @Test
    public void likesAtOnceKeepsItOnTheServerAndRollsBackARefusal() throws Exception {
        HomeFragment fragment = feed(home("2"), 10);
        fragment.searchFeed("Radio tower");
        Server.waitFor(() -> fragment.feedRecyclerView.getAdapter().getItemCount() == 1);
        View row = row(fragment, "Radio tower upgrade finished");
        row.findViewById(R.id.like_button).performClick();
        // The count changes before any reply arrives. The test then polls the server's detail
        // until this user's like reads Y.
        assertEquals("1", ((TextView) row.findViewById(R.id.like_count)).getText().toString());
        Server.waitFor(() -> Server.post("newsfeed/detail", "news_id=6&user_id=2").getJSONArray("news").getJSONObject(0).getString("user_like").equals("Y"));

        // A user the server doesn't know, on a screen of its own: the first like's reply may still
        // be on its way to the screen above.
        HomeFragment refused = feed(home("999"), 10);
        refused.searchFeed("podcast");
        Server.waitFor(() -> refused.feedRecyclerView.getAdapter().getItemCount() == 1);
        View other = row(refused, "Pastor's podcast reaches 100 episodes");
        other.findViewById(R.id.like_button).performClick();
        assertEquals("1", ((TextView) other.findViewById(R.id.like_count)).getText().toString());
        Server.waitFor(() -> ((TextView) other.findViewById(R.id.like_count)).getText().toString().equals("0"));
    }

    @Test
    public void opensARowAndTakesBackItsCounts() {
        HomeActivity activity = home("2");
        HomeFragment fragment = feed(activity, 10);
        View row = row(fragment, "Station celebrates 25 years on air");
        row.findViewById(R.id.itemView).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());

        // The test mimics what the detail screen returns: result code 1 with the edited post under
        // "resource" and the row position it was given under "location". This should make the
        // fragment update that row to 9 likes and 4 comments.
        HomeFeed post = open.getExtras().getParcelable("news");
        post.setLikeCount("9");
        post.setCommentCount("4");
        Bundle back = new Bundle();
        back.putParcelable("resource", post);
        back.putInt("location", open.getIntExtra("location", -1));
        shadowOf(activity).receiveResult(open, 1, new Intent().putExtras(back));
        Server.waitFor(() -> ((TextView) row(fragment, "Station celebrates 25 years on air").findViewById(R.id.like_count)).getText().toString().equals("9"));
        View updated = row(fragment, "Station celebrates 25 years on air");
        assertEquals("4", ((TextView) updated.findViewById(R.id.comment_count)).getText().toString());

        // An event card's button opens the event as the card does.
        fragment.searchFeed("concert");
        Server.waitFor(() -> fragment.feedRecyclerView.getAdapter().getItemCount() == 2);
        // The event card's btn_register starts EventDetailActivity, as the card itself does.
        row(fragment, "Christmas concert").findViewById(R.id.btn_register).performClick();
        assertEquals(EventDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends only an ACTION_DOWN at x and y 100. The story page reacts to the press alone.
     */
    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
    }

    @Test
    public void stepsThroughStoriesThenACampaignStillReachesGiving() {
        HomeActivity activity = home("2");
        HomeFragment fragment = feed(activity, 10);
        Server.waitFor(() -> fragment.storyRecyclerView.getAdapter().getItemCount() == 2);
        fragment.storyRecyclerView.getChildAt(0).performClick();
        Server.waitFor(() -> HomeFragment.storyDialog.pager != null && HomeFragment.storyDialog.pager.getCurrentItem() == 0);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        View page = ((StoryPageFragment) HomeFragment.storyDialog.getChildFragmentManager().getFragments().get(0)).getView();
        // Two taps at the right edge (width - 1) leave the pager at 1, and one tap at the left
        // edge (x 1) returns it to 0. A tap on storyClose removes the dialog.
        tap(page.findViewById(R.id.storyImage), width - 1);
        tap(page.findViewById(R.id.storyImage), width - 1);
        assertEquals(1, HomeFragment.storyDialog.pager.getCurrentItem());
        tap(page.findViewById(R.id.storyImage), 1);
        assertEquals(0, HomeFragment.storyDialog.pager.getCurrentItem());
        tap(page.findViewById(R.id.storyClose), 1);
        Server.waitFor(() -> !HomeFragment.storyDialog.isAdded());
        // Pictures still loading when the viewer closed start no timer that would move the tabs.
        long loaded = System.currentTimeMillis() + 2000;
        Server.waitFor(() -> System.currentTimeMillis() > loaded);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(0, ((com.altevo.radio.helper.CustomViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

        fragment.searchFeed("roof");
        Server.waitFor(() -> fragment.feedRecyclerView.getAdapter().getItemCount() == 1);
        // The donate button switches to tab 1, sets giving_type to "C" with the campaign's name,
        // and leaves this activity as the communication target. The closed story dialog stays
        // detached.
        fragment.feedRecyclerView.getChildAt(0).findViewById(R.id.btn_donate).performClick();
        assertEquals(1, ((com.altevo.radio.helper.CustomViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("C", GivingFragment.giving_type);
        assertEquals("New roof fund", GivingFragment.campaign_name.getText().toString());
        assertTrue(AndroidUtils.fragmentToActivityCommunication == activity);
        assertFalse(HomeFragment.storyDialog.isAdded());
    }
}
