/*
 * Checks PinActivity in its two roles for user 2: as a lock that returns to HomeActivity, and as
 * the place to log out. The lock ignores Back, clears a wrong PIN, and finishes without starting
 * anything once the right PIN is entered. Logging out stores "-1" as the user id and opens
 * LandingActivity, which then stays put and shows its login button.
 */
package com.altevo.radio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class PinActivityTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    @Test
    public void onReturnIgnoresBackClearsAWrongPinAndGoesBackOnTheRightOne() {
        new MyPreference(RuntimeEnvironment.getApplication()).setUserId("2");
        // The "source" extra marks this PIN screen as a lock reached from HomeActivity.
        PinActivity activity = Robolectric.buildActivity(PinActivity.class,
                new Intent().putExtra("source", "HomeActivity")).setup().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        TextView field = (TextView) activity.findViewById(R.id.tv_pin1);
        LoginActivityTest.pin(activity, "9999");
        // A wrong PIN is shown by the first digit field emptying while the screen stays open.
        Server.waitFor(() -> field.getText().length() == 0);
        assertFalse(activity.isFinishing());

        LoginActivityTest.pin(activity, "0123");
        Server.waitFor(activity::isFinishing);
        // With no next intent, the right PIN simply closes the lock and returns to whatever screen
        // opened it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logOutClearsTheSessionAndLands() {
        MyPreference pref = new MyPreference(RuntimeEnvironment.getApplication());
        pref.setUserId("2");
        // Setting remember makes the test show that logging out clears even a remembered session.
        pref.setRemember(true);
        PinActivity activity = Robolectric.setupActivity(PinActivity.class);
        activity.findViewById(R.id.btn_logout).performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("-1", pref.getUserId());

        LandingActivityTest.allowStorage();
        LandingActivity screen = Robolectric.buildActivity(LandingActivity.class, landing).setup().get();
        // After logout the landing screen forwards nowhere and offers the login button instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.findViewById(R.id.btn_login).isShown());
    }
}
