/*
 * Drives the login screen against the local test server, which is started once for the class, and
 * follows each login into the screen it opens. Three static helpers do the work: type fills
 * fields, pin taps keypad buttons found by name, and login submits the form and waits. login
 * returns the intent that LoginActivity started, and each test builds the next screen from that
 * intent itself. PinActivityTest and RegistrationActivityTest reuse these helpers.
 */
package com.altevo.radio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.helper.MyPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each character becomes a resource name, so "0123" taps btn_0, btn_1, btn_2 and btn_3 in that
     * order. Only characters that have a btn_ id in the layout can be used.
     */
    public static void pin(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            activity.findViewById(activity.getResources().getIdentifier("btn_" + digit, "id", activity.getPackageName())).performClick();
        }
    }

    static Intent login(String user, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.user_username, user);
        type(activity, R.id.user_password, password);
        // The login reply is asynchronous. Waiting until the activity is finishing ensures the
        // next intent has been recorded before it is read.
        activity.findViewById(R.id.btn_login).performClick();
        Server.waitFor(activity::isFinishing);
        // getNextStartedActivity removes the intent it returns, so a caller that needs it again
        // must keep this value.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aUserWithAPinEntersItAndReachesHome() {
        // The user name is given in a different letter case from the stored one. The test expects
        // it to resolve to user 2, John Listener.
        Intent next = login("JOHN@example.com", "secret1");
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());
        // A fresh MyPreference on another activity reads the id and name that the login stored,
        // which shows they outlive LoginActivity.
        MyPreference pref = new MyPreference(Robolectric.setupActivity(LandingActivity.class));
        assertEquals("2", pref.getUserId());
        assertEquals("John Listener", pref.getUserName());

        PinActivity pinScreen = Robolectric.buildActivity(PinActivity.class, next).setup().get();
        pin(pinScreen, "0123");
        Server.waitFor(pinScreen::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(pinScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWithoutAPinSetsOneTwiceAndReachesHome() throws Exception {
        Intent next = login("sarahn", "secret2");
        // A user with no PIN is sent to SetPinActivity instead of PinActivity. The "login" type
        // extra separates this path from the "register" one.
        assertEquals(SetPinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("type"));

        SetPinActivity setPin = Robolectric.buildActivity(SetPinActivity.class, next).setup().get();
        // The same four digits are entered twice, once to choose the PIN and once to confirm it.
        pin(setPin, "0456");
        pin(setPin, "0456");
        Server.waitFor(setPin::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(setPin).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", new MyPreference(setPin).getUserId());
        // The test asks the server directly, which proves the PIN was saved on the server and not
        // only on the device.
        assertEquals("1", Server.post("user/verifypin", "user_id=3&user_pin=0456").getString("success"));
    }

    @Test
    public void refusesAnEmptyFieldUnsentAndAWrongPasswordWithTheAlert() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // With both fields empty, the username field gets an error. No dialog appears, so no
        // request went out.
        activity.findViewById(R.id.btn_login).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.user_username)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        type(activity, R.id.user_username, "johnl");
        type(activity, R.id.user_password, "wrong");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.invalid_username_or_password), Server.alert());
    }
}
