package com.altevo.radio.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altevo.radio.activity.ChurchInfoActivity;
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
        shadowOf(controller.get()).getNextStartedActivity();
        return controller.pause().stop().restart().start().resume();
    }

    @Test
    public void locksALoggedInUsersReturnWithThePinScreen() {
        new MyPreference(RuntimeEnvironment.getApplication()).setUserId("2");
        Intent pin = shadowOf(backAndForth().get()).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("ChurchInfoActivity", pin.getStringExtra("source"));
    }

    @Test
    public void letsAGuestReturnFreely() {
        assertNull(shadowOf(backAndForth().get()).getNextStartedActivity());
    }
}
