/*
 * Registers a new account through RegistrationActivity on the local test server, started once for
 * the class. A card is added through AddCardActivity, and its result is handed back by hand. After
 * submitting, the app moves on to SetPinActivity. The test then checks on the server that the card
 * was stored and that the new credentials log in. A second test shows that a taken username gets
 * the server's error.
 */
package com.altevo.radio.activity;

import static com.altevo.radio.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altevo.radio.R;
import com.altevo.radio.Server;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    /**
     * Fills every field with matching passwords but does not submit, so each test chooses what to
     * do next.
     */
    private static RegistrationActivity fill(String username, String email) {
        RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
        type(activity, R.id.user_fname, "Paul New");
        type(activity, R.id.user_email, email);
        type(activity, R.id.user_username, username);
        type(activity, R.id.user_password, "pass1");
        type(activity, R.id.user_repassword, "pass1");
        return activity;
    }

    @Test
    public void registersWithAVerifiedCardThenSetsAPinAndCanLogIn() throws Exception {
        RegistrationActivity activity = fill("paulnew", "paul@example.com");
        activity.findViewById(R.id.btn_addCard).performClick();
        Intent addCard = shadowOf(activity).getNextStartedActivity();
        // The "registration" extra of 1 marks the card screen as opened during sign-up.
        assertEquals(1, addCard.getIntExtra("registration", 0));

        AddCardActivity card = Robolectric.buildActivity(AddCardActivity.class, addCard).setup().get();
        type(card, R.id.card_user_name, "Paul New");
        type(card, R.id.card_number, "5555555555554444");
        type(card, R.id.card_expiration, "09/31");
        type(card, R.id.card_csc, "123");
        type(card, R.id.card_address, "1 Elm St");
        type(card, R.id.card_city, "Springfield");
        type(card, R.id.card_state, "IL");
        type(card, R.id.card_zip, "62701");
        card.findViewById(R.id.btn_addcard).performClick();
        Server.waitFor(card::isFinishing);
        ShadowActivity shadowCard = shadowOf(card);
        // The card screen finishes with result code 5. The same code and result intent are passed
        // back with receiveResult, because Robolectric does not route results itself.
        assertEquals(5, shadowCard.getResultCode());
        shadowOf(activity).receiveResult(addCard, 5, shadowCard.getResultIntent());

        activity.findViewById(R.id.btn_register).performClick();
        Server.waitFor(activity::isFinishing);
        Intent setPin = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), setPin.getComponent().getClassName());
        // The "register" type extra and the user_id extra tell SetPinActivity which flow it is in
        // and which account to use.
        assertEquals("register", setPin.getStringExtra("type"));
        String userId = setPin.getStringExtra("user_id");

        JSONObject methods = Server.post("payment/get", "user_id=" + userId);
        // The server returns the card with card_number equal to its last four digits, 4444, for
        // the number typed above.
        assertEquals("4444", methods.getJSONArray("card").getJSONObject(0).getString("card_number"));
        // A success of "1" shows that the username and password saved at registration work.
        assertEquals("1", Server.post("user/login", "user=paulnew&user_password=pass1").getString("success"));
    }

    @Test
    public void refusesATakenUsernameWithTheServersError() {
        RegistrationActivity activity = fill("johnl", "someone@example.com");
        activity.findViewById(R.id.btn_register).performClick();
        // johnl already exists, so the test expects the server's own message to be shown.
        assertEquals("That username is taken", Server.alert());
    }
}
