/*
 * Checks the More tab of HomeActivity against the server started for the class. For
 * HomeFragmentTest.home("1"), the admin button becomes visible and opens AdminActivity. For
 * home("2"), whose stored user type becomes "U", the button stays GONE. Logging out starts
 * LandingActivity and resets the stored session.
 */
package com.altevo.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.activity.AdminActivity;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.activity.LandingActivity;
import com.altevo.radio.helper.MyPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The More tab inside HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /**
     * This runs once before both tests, and the first test waits on replies from this server.
     */
    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    @Test
    public void showsAdminOnlyToAnAdmin() {
        HomeActivity admin = HomeFragmentTest.home("1");
        // The test waits for VISIBLE before clicking, because clicking a button that is not yet
        // shown would prove nothing about the admin path.
        Server.waitFor(() -> admin.findViewById(R.id.btn_admin).getVisibility() == View.VISIBLE);
        admin.findViewById(R.id.btn_admin).performClick();
        assertEquals(AdminActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());

        HomeActivity listener = HomeFragmentTest.home("2");
        // GONE only means something once the user type "U" has been stored, so the test waits for
        // that first and then expects GONE rather than INVISIBLE.
        Server.waitFor(() -> "U".equals(new MyPreference(listener).getUserType()));
        assertEquals(View.GONE, listener.findViewById(R.id.btn_admin).getVisibility());
    }

    @Test
    public void logOutClearsTheSessionAndLands() {
        // Remember is set to true beforehand so the last assertion can show that logout turns it
        // back to false.
        new MyPreference(RuntimeEnvironment.getApplication()).setRemember(true);
        HomeActivity activity = HomeFragmentTest.home("2");
        activity.findViewById(R.id.btn_logout).performClick();
        assertEquals(LandingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After logout the stored user id is expected to be "-1".
        assertEquals("-1", new MyPreference(activity).getUserId());
        assertEquals(false, new MyPreference(activity).getRemember());
    }
}
