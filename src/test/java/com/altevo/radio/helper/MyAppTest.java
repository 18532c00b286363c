/*
 * Checks the PIN lock when the app comes back from the background. backAndForth opens
 * ChurchInfoActivity, discards what it started first, then takes it through pause, stop, restart
 * and resume. With user id "2" stored, the return starts PinActivity with "ChurchInfoActivity" as
 * its source. For a guest the return starts nothing, and LandingActivity opened afterwards starts
 * nothing either.
 */
package com.altevo.radio.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altevo.radio.activity.ChurchInfoActivity;
import com.altevo.radio.activity.LandingActivity;
import com.altevo.radio.activity.LandingActivityTest;
import com.altevo.radio.activity.PinActivity;
import com.altevo.radio.models.Church;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The PIN lock when the app comes back from the background. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    private ActivityController<ChurchInfoActivity> backAndForth() {
        Intent intent = new Intent().putExtra("church", new Church());
        ActivityController<ChurchInfoActivity> controller = Robolectric.buildActivity(ChurchInfoActivity.class, intent).setup();
        // Whatever setup started is taken off the queue, so the next read only sees what the
        // return from the background starts.
        shadowOf(controller.get()).getNextStartedActivity();
        return controller.pause().stop().restart().resume(); // restart() starts it too
    }

    @Test
    public void locksALoggedInUsersReturnWithThePinScreen() {
        // Storing a user id is what makes the return ask for the PIN; the guest test stores none
        // and gets no PinActivity.
        new MyPreference(RuntimeEnvironment.getApplication()).setUserId("2");
        ActivityController<ChurchInfoActivity> controller = backAndForth();
        Intent pin = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("ChurchInfoActivity", pin.getStringExtra("source"));

        // Reopened at the launcher, a user who isn't remembered gets its choices and no PIN.
        controller.pause().stop();
        LandingActivityTest.allowStorage();
        // Null means LandingActivity started no screen at all, PinActivity included.
        assertNull(shadowOf(Robolectric.setupActivity(LandingActivity.class)).getNextStartedActivity());
    }

    @Test
    public void letsAGuestReturnFreely() {
        assertNull(shadowOf(backAndForth().get()).getNextStartedActivity());
    }
}
