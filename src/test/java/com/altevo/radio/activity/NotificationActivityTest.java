/*
 * Checks the notification bell for user 2, whose id is stored before HomeActivity is built. The
 * home badge must reach 7, and tapping the bell must open NotificationActivity. Each of the 7 rows
 * is then tapped in turn, and the screen it starts is compared with the expected class at the same
 * index.
 */
package com.altevo.radio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.helper.MyPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    @Test
    public void theBellCountsAndOpensTheListWhoseRowsOpenTheirPosts() {
        // The id must be stored before the home screen is created, because the badge count is
        // loaded for that user.
        new MyPreference(RuntimeEnvironment.getApplication()).setUserId("2");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        TextView badge = (TextView) home.findViewById(R.id.notification_count);
        Server.waitFor(() -> badge.getText().toString().equals("7"));
        home.findViewById(R.id.btn_notification).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.notification_recycler_view);
        // Rows arrive asynchronously, so the test waits for the adapter to hold all 7 before it
        // taps any.
        Server.waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Newest first: blog, comment reply, campaign, event, video, audio, news.
        String[] screens = {NewsDetailActivity.class.getName(), null, null, EventDetailActivity.class.getName(),
                ResourcesDetailActivity.class.getName(), ResourcesDetailActivity.class.getName(), NewsDetailActivity.class.getName()};
        for (int i = 0; i < 7; i++) {
            final int row = i;
            list.scrollToPosition(row);
            // findViewHolderForAdapterPosition returns null for rows that are not laid out.
            // Scrolling and then waiting makes rows below the screen tappable.
            Server.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Each tap's intent is read and removed right away, so every row is checked only
            // against its own tap. A null entry means that row must start nothing.
            assertEquals(screens[i], next == null ? null : next.getComponent().getClassName());
        }
    }
}
