/*
 * Checks the first screen. It asks for storage permission when that is missing, and saves the
 * church it fetches into the local database. Its three buttons lead to login, registration and
 * guest home, and a remembered user is forwarded to the PIN screen. Each test builds a fresh
 * LandingActivity and reads the intent it recorded to see where it went. allowStorage grants the
 * permissions beforehand wherever a request would otherwise be the recorded intent.
 */
package com.altevo.radio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.database.DatabaseHandler;
import com.altevo.radio.helper.MyPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    /**
     * Grants both read and write storage so setup does not start a permission request.
     */
    public static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void asksForTheStoragePermissionThatSharingNeeds() {
        LandingActivity activity = Robolectric.setupActivity(LandingActivity.class);
        // Under Robolectric, the permission request is recorded as a started intent with the
        // request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        allowStorage();
        // Once both permissions are granted, a second setup starts nothing.
        assertEquals(null, shadowOf(Robolectric.setupActivity(LandingActivity.class)).getNextStartedActivity());
    }

    @Test
    public void storesTheChurchAndOffersLoginRegisterAndGuest() {
        allowStorage();
        LandingActivity activity = Robolectric.setupActivity(LandingActivity.class);
        // The church arrives from the network, so the test waits until the stored name is no
        // longer empty.
        Server.waitFor(() -> !new DatabaseHandler(activity).getChurchInfo().getChurchName().isEmpty());
        assertEquals("Grace Community Church", new DatabaseHandler(activity).getChurchInfo().getChurchName());

        int[] buttons = {R.id.btn_login, R.id.btn_register, R.id.btn_guest};
        Class<?>[] screens = {LoginActivity.class, RegistrationActivity.class, HomeWithoutLoginActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Reading the next started intent consumes it, so each click is checked against its
            // own screen.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void sendsARememberedUserToThePinScreen() {
        MyPreference pref = new MyPreference(RuntimeEnvironment.getApplication());
        pref.setUserId("2");
        pref.setRemember(true);
        LandingActivity activity = Robolectric.setupActivity(LandingActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());
        // When it forwards, the landing screen finishes itself, so Back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsAUserWhoWasNotRememberedAtTheChoices() {
        MyPreference pref = new MyPreference(RuntimeEnvironment.getApplication());
        pref.setUserId("2");
        pref.setRemember(false);
        allowStorage();
        LandingActivity activity = Robolectric.setupActivity(LandingActivity.class);
        // No intent at all is recorded: the user is not remembered, so there is no forwarding, and
        // the permissions are granted, so there is no request.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.btn_login).isShown());
    }
}
