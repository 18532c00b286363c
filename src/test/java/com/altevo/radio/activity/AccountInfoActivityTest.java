/*
 * Exercises the account-info screens against the test server: renaming, refusing a taken email,
 * changing the password, resetting the PIN, and managing a payment method and its recurring gifts.
 * Before each test a new user is registered by direct POST, and its id, name and email are written
 * to MyPreference for the activities to read, so no login screen runs. Outcomes are checked on
 * screen, then confirmed by asking the server directly with Server.post. Refusals are read from
 * the alert via Server.alert.
 */
package com.altevo.radio.activity;

import static com.altevo.radio.activity.LoginActivityTest.pin;
import static com.altevo.radio.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.helper.MyPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account info's own jobs, for a user registered for the test. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {
    /**
     * The user name is built from nanoTime, so each test's registration on the one shared server
     * gets a different user.
     */
    private String username;

    @Before
    public void registerAndLogIn() throws Exception {
        username = "acct" + System.nanoTime();
        // The reply supplies user_id. The password old1 is what the later login and password
        // checks rely on.
        JSONObject user = Server.post("user/register", "user_fname=Ann&user_email=" + username + "@example.com&user_username=" + username + "&user_password=old1");
        MyPreference pref = new MyPreference(RuntimeEnvironment.getApplication());
        pref.setUserId(user.getString("user_id"));
        pref.setUserName("Ann");
        pref.setUserEmail(username + "@example.com");
    }

    @Test
    public void changesTheNameAndRefusesATakenEmail() throws Exception {
        AccountInfoActivity activity = Robolectric.setupActivity(AccountInfoActivity.class);
        EditText name = (EditText) activity.findViewById(R.id.edit_name);
        // The first click makes the name editable and the second saves it. The test then waits for
        // the field to become disabled again before asking the server.
        activity.findViewById(R.id.btn_editname).performClick();
        name.setText("Ann Renamed");
        activity.findViewById(R.id.btn_editname).performClick();
        Server.waitFor(() -> !name.isEnabled());
        // The new name must be stored on the server, not just shown in the field.
        assertEquals("Ann Renamed", Server.post("user/login", "user=" + username + "&user_password=old1").getString("user_fname"));
        // A second, freshly built activity reads the name back, showing that the change reaches
        // what the screen loads.
        AccountInfoActivity again = Robolectric.setupActivity(AccountInfoActivity.class);
        assertEquals("Ann Renamed", ((EditText) again.findViewById(R.id.edit_name)).getText().toString());

        activity.findViewById(R.id.btn_editemail).performClick();
        type(activity, R.id.edit_email, "john@example.com");
        activity.findViewById(R.id.btn_editemail).performClick();
        assertEquals("That email is already registered", Server.alert());
    }

    @Test
    public void changesThePasswordOnlyWithTheCurrentOne() throws Exception {
        AccountInfoActivity account = Robolectric.setupActivity(AccountInfoActivity.class);
        account.findViewById(R.id.btn_reset).performClick();
        // The reset screen is built from the intent that account info recorded on the click.
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        type(activity, R.id.current_password, "wrong");
        type(activity, R.id.new_password, "new2");
        type(activity, R.id.repeat_password, "new2");
        activity.findViewById(R.id.btn_change).performClick();
        assertEquals("The current password is wrong", Server.alert());
        // The first alert is dismissed so that the next Server.alert waits for a new dialog
        // instead of returning this one, which is still showing.
        ShadowDialog.getLatestDialog().dismiss();

        // Only the current password is retyped; both new-password fields still hold new2 from
        // before.
        type(activity, R.id.current_password, "old1");
        activity.findViewById(R.id.btn_change).performClick();
        Server.waitFor(activity::isFinishing);
        // A successful login with new2 proves the server changed the password.
        assertEquals("1", Server.post("user/login", "user=" + username + "&user_password=new2").getString("success"));
    }

    @Test
    public void resetsThePin() throws Exception {
        AccountInfoActivity account = Robolectric.setupActivity(AccountInfoActivity.class);
        account.findViewById(R.id.btn_resetpin).performClick();
        SetPinActivity activity = Robolectric.buildActivity(SetPinActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        // Four zeros are a PIN too.
        pin(activity, "0000");
        // The same four digits are entered a second time before the screen finishes.
        pin(activity, "0000");
        Server.waitFor(activity::isFinishing);
        String userId = new MyPreference(activity).getUserId();
        // The server confirms that 0000 is now the PIN for this user id.
        assertEquals("1", Server.post("user/verifypin", "user_id=" + userId + "&user_pin=0000").getString("success"));
    }

    @Test
    public void listsAMethodsRecurringGiftsCancelsOneAndDeletesTheMethod() throws Exception {
        String userId = new MyPreference(RuntimeEnvironment.getApplication()).getUserId();
        // The card is added directly on the server so the screen has exactly one payment method to
        // list.
        Server.post("payment/addcard", "user_id=" + userId + "&card_user_name=Ann&card_number=4111111111111111&card_expiration_month=12"
                + "&card_expiration_year=35&card_csc=123&card_address=1&card_city=X&card_state=IL&card_zip=1");
        // The id of that first card ties the recurring gift, and later the recurring query, to it.
        String card = Server.post("payment/get", "user_id=" + userId).getJSONArray("card").getJSONObject(0).getString("card_id");
        // NO_WRAP keeps the Base64 text on one line so it can sit in a single URL path segment.
        String gift = android.util.Base64.encodeToString((userId + ",W,10.00,,Tithe / Donation," + card + ",C,en,10.0,N,0.0").getBytes(), android.util.Base64.NO_WRAP);
        // Opening the stream sends the GET that creates the gift; the body is discarded.
        new java.net.URL(Server.start() + "giving/giving/app/" + gift).openStream().close();

        AccountInfoActivity activity = Robolectric.setupActivity(AccountInfoActivity.class);
        android.widget.RadioGroup methods = (android.widget.RadioGroup) activity.findViewById(R.id.payment_details_layout);
        // Methods appear as one radio button each, once the server replies.
        Server.waitFor(() -> methods.getChildCount() == 1);
        // Choosing the method loads its recurring gifts into the layout below.
        methods.getChildAt(0).performClick();
        android.widget.LinearLayout gifts = (android.widget.LinearLayout) activity.findViewById(R.id.recurring_details_layout);
        Server.waitFor(() -> gifts.findViewById(R.id.payment_delete) != null);
        // The gift of 10.00 must be shown formatted as "$10.00".
        assertEquals(true, ((android.widget.TextView) gifts.findViewById(R.id.payment_details)).getText().toString().contains("$10.00"));
        gifts.findViewById(R.id.payment_delete).performClick();
        // The row disappears once the cancel has gone through; the server is then checked to list
        // no recurring gifts for the card.
        Server.waitFor(() -> gifts.findViewById(R.id.payment_delete) == null);
        assertEquals(0, Server.post("payment/recurring", "payment_id=" + card + "&payment_type=C&user_id=" + userId).getJSONArray("recurring").length());

        activity.findViewById(R.id.btn_deletepayment).performClick();
        // Deleting the only method leaves the radio group empty, and the server's card list
        // becomes empty too.
        Server.waitFor(() -> methods.getChildCount() == 0);
        assertEquals(0, Server.post("payment/get", "user_id=" + userId).getJSONArray("card").length());
        // Deleting again without a choice asks for one.
        activity.findViewById(R.id.btn_deletepayment).performClick();
        // The expected text comes from the app's own string resource, so the check follows
        // whatever that resource says.
        assertEquals(activity.getString(R.string.please_select_payment_method_first), Server.alert());
    }
}
