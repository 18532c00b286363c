/*
 * Opens the forgot-password screen from the login button, then sends one username the server knows
 * and one it does not. The known user's alert includes the account's email. The unknown one gets a
 * fixed message.
 */
package com.altevo.radio.activity;

import static com.altevo.radio.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.altevo.radio.R;
import com.altevo.radio.Server;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    @Test
    public void opensFromLoginAndAnswersAKnownAndAnUnknownUser() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btn_forget).performClick();
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        type(activity, R.id.user_username, "johnl");
        activity.findViewById(R.id.btn_send).performClick();
        assertTrue(Server.alert().contains("john@example.com"));
        // The first alert is dismissed so the next Server.alert does not return this dialog, which
        // is still showing.
        ShadowDialog.getLatestDialog().dismiss();

        type(activity, R.id.user_username, "nobody");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("No account has that username or email", Server.alert());
    }
}
