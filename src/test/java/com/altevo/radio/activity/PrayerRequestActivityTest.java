/*
 * Checks the prayer request form against the local test server, started once for the class. A
 * logged-in user first gets the please_enter_prayer message for an empty form. A filled form is
 * sent, the success message appears, and the field is cleared. Without a stored user id, the
 * server's own refusal text is shown unchanged.
 */
package com.altevo.radio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrayerRequestActivityTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    @Test
    public void sendsTheLoggedInUsersPrayerAndClearsIt() {
        // User 2 is stored before the screen is built, so the request is sent as that user.
        new MyPreference(RuntimeEnvironment.getApplication()).setUserId("2");
        PrayerRequestActivity activity = Robolectric.setupActivity(PrayerRequestActivity.class);
        TextView prayer = (TextView) activity.findViewById(R.id.visitor_prayer);
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.please_enter_prayer), Server.alert());
        // The first message is dismissed before sending again.
        ShadowDialog.getLatestDialog().dismiss();

        prayer.setText("Please pray for my mother's health");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.prayer_sent_successfully), Server.alert());
        // An empty field after success shows the form is ready for another prayer.
        assertEquals("", prayer.getText().toString());
    }

    @Test
    public void showsTheServersRefusal() {
        // This test stores no user id. The message checked is the server's text, not a string
        // resource.
        PrayerRequestActivity activity = Robolectric.setupActivity(PrayerRequestActivity.class);
        ((TextView) activity.findViewById(R.id.visitor_prayer)).setText("A prayer");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("Please log in to send a prayer request", Server.alert());
    }
}
