/*
 * Exercises the Events tab of HomeActivity against the test server, opened as user "2" through
 * HomeFragmentTest.home with the pager moved to item 3. The rows helper joins the titles of the
 * laid-out rows into one string, and settle waits a second so that late replies can show. The
 * single test covers the calendar's event dots, picking a day with a duplicate tap, a day without
 * events, a month change, and a search that opens a row and is then cleared.
 */
package com.altevo.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.activity.EventDetailActivity;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.helper.CustomViewPager;
import com.altevo.radio.models.HomeFeed;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The Events tab inside HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class EventFragmentTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    /**
     * Reads only the children currently laid out, not the adapter's count. For example, two rows
     * give "A;B;", and an empty list gives "".
     */
    private static String rows(EventFragment events) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < events.eventRecyclerView.getChildCount(); i++) {
            titles.append(((TextView) events.eventRecyclerView.getChildAt(i).findViewById(R.id.event_title)).getText()).append(';');
        }
        return titles.toString();
    }

    /** Lets replies still on their way arrive. */
    private static void settle() {
        // Uses waitFor with a wall-clock deadline purely as a one-second pause.
        long end = System.currentTimeMillis() + 1000;
        Server.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void dotsEventDaysListsADaySearchesAndOpensARow() {
        HomeActivity activity = HomeFragmentTest.home("2");
        ((CustomViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        EventFragment events = (EventFragment) activity.activityToFragmentEvents;
        // The weekly service puts a dot on every Sunday of the month shown.
        Calendar sunday = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves within the current week, so that Sunday can fall in a
        // neighbouring month. In that case the dot never appears in the month shown, and the
        // second condition ends the wait.
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        CalendarDay thisSunday = CalendarDay.from(sunday);
        Server.waitFor(() -> events.dates.contains(CalendarDay.from(thisSunday.getYear(), thisSunday.getMonth(), thisSunday.getDay()))
                || thisSunday.getMonth() != CalendarDay.today().getMonth());

        // A second tap before the first reply still lists the day's events once.
        events.onDateSelected(events.widget, CalendarDay.from(2026, 11, 20), true);
        events.onDateSelected(events.widget, CalendarDay.from(2026, 11, 20), true);
        // The test waits for the two titles, then pauses and checks again. A reply to the
        // duplicate tap that arrived late and appended rows a second time would fail the repeat
        // check.
        Server.waitFor(() -> rows(events).equals("Sunday worship service;Christmas concert;"));
        settle();
        assertEquals("Sunday worship service;Christmas concert;", rows(events));
        // A day without events shows no_events_text and leaves the list empty.
        events.onDateSelected(events.widget, CalendarDay.from(2026, 11, 22), true);
        Server.waitFor(() -> events.no_events_text.getVisibility() == View.VISIBLE && rows(events).isEmpty());

        // After the month changes, dots come from the new month's events: the 9th and 15th are
        // marked and the 12th is not.
        events.onMonthChanged(events.widget, CalendarDay.from(2027, 0, 1));
        Server.waitFor(() -> events.dates.contains(CalendarDay.from(2027, 0, 9)));
        assertTrue(events.dates.contains(CalendarDay.from(2027, 0, 15)));
        assertTrue(!events.dates.contains(CalendarDay.from(2027, 0, 12)));

        // Right after a month change, a search still lists its matches.
        events.searchFeed("retreat");
        // The calendar is hidden as soon as searchFeed is called, before any reply comes back.
        assertEquals(View.GONE, events.calender_layout.getVisibility());
        Server.waitFor(() -> rows(events).equals("Youth winter retreat;"));
        // Tapping the match starts EventDetailActivity and passes the row's HomeFeed under
        // "event". Clearing the search with an empty string brings the calendar back.
        events.eventRecyclerView.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Youth winter retreat", ((HomeFeed) open.getExtras().getParcelable("event")).getTitle());
        events.searchFeed("");
        assertEquals(View.VISIBLE, events.calender_layout.getVisibility());
    }
}
