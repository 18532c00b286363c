/*
 * Checks the Resources tab and ResourceActivity against the server started for the class. The
 * first test moves the pager onto the tab, off it and back before any reply. It expects the grid
 * to settle at seven tiles, and clicking each in turn must open ResourceActivity with a type,
 * BibleBooksActivity or PrayerRequestActivity. The second test opens ResourceActivity for type "B"
 * and expects six rows with the newest title first. A search must then narrow them to one.
 */
package com.altevo.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.activity.BibleBooksActivity;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.activity.PrayerRequestActivity;
import com.altevo.radio.activity.ResourceActivity;
import com.altevo.radio.helper.CustomViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Resources tab's tiles and the per-type lists they open. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesFragmentTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    @Test
    public void showsATilePerTypeWithItemsAndOpensEach() {
        HomeActivity activity = HomeFragmentTest.home("2");
        // Shown twice before the first reply, the tab still lists each tile once.
        CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.viewpager);
        // Index 2 is the pager page that holds R.id.gridview; index 0 is used only to leave it.
        pager.setCurrentItem(2);
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // Reaching seven shows that the tiles loaded, but it does not rule out a second load
        // adding more tiles later.
        Server.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7);
        // Waiting one more second lets any late reply land, so the count check below can catch
        // tiles added twice.
        long end = System.currentTimeMillis() + 1000;
        Server.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(7, grid.getAdapter().getCount());
        StringBuilder opened = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // The view from getView is passed as the clicked view, and both position and id are i.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass reads
            // only the activity its own click started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            String screen = next.getComponent().getClassName();
            // Each tile adds a short mark: the "type" extra for ResourceActivity, "Bible" or
            // "Prayer" for the other two screens, and "?" for any other screen.
            opened.append(screen.equals(ResourceActivity.class.getName()) ? next.getStringExtra("type")
                    : screen.equals(BibleBooksActivity.class.getName()) ? "Bible" : screen.equals(PrayerRequestActivity.class.getName()) ? "Prayer" : "?");
        }
        // Read in grid order, the expected marks are A, V, B, N, Bible, Prayer and L: seven tiles.
        assertEquals("AVBNBiblePrayerL", opened.toString());
    }

    @Test
    public void listsOneTypeNewestFirstAndSearchesIt() {
        // setup() takes the activity through create, start and resume, so its fragment exists
        // before it is read below.
        ResourceActivity activity = Robolectric.buildActivity(ResourceActivity.class, new Intent().putExtra("type", "B")).setup().get();
        HomeFragment list = (HomeFragment) activity.activityToFragmentHome;
        RecyclerView rows = list.feedRecyclerView;
        // Six rows are expected for type "B", and the first child must be the newest item.
        Server.waitFor(() -> rows.getChildCount() == 6);
        assertEquals("Hope in the winter months", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        activity.activityToFragmentHome.searchFeed("prayers");
        // The test waits for both the adapter count and the laid-out children, because the adapter
        // changes before the RecyclerView lays out its rows again.
        Server.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("Five prayers for the new year", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
