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
    private String username;

    @Before
    public void registerAndLogIn() throws Exception {
        username = "acct" + System.nanoTime();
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
        activity.findViewById(R.id.btn_editname).performClick();
        name.setText("Ann Renamed");
        activity.findViewById(R.id.btn_editname).performClick();
        Server.waitFor(() -> !name.isEnabled());
        assertEquals("Ann Renamed", Server.post("user/login", "user=" + username + "&user_password=old1").getString("user_fname"));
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
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        type(activity, R.id.current_password, "wrong");
        type(activity, R.id.new_password, "new2");
        type(activity, R.id.repeat_password, "new2");
        activity.findViewById(R.id.btn_change).performClick();
        assertEquals("The current password is wrong", Server.alert());
        ShadowDialog.getLatestDialog().dismiss();

        type(activity, R.id.current_password, "old1");
        activity.findViewById(R.id.btn_change).performClick();
        Server.waitFor(activity::isFinishing);
        assertEquals("1", Server.post("user/login", "user=" + username + "&user_password=new2").getString("success"));
    }

    @Test
    public void resetsThePin() throws Exception {
        AccountInfoActivity account = Robolectric.setupActivity(AccountInfoActivity.class);
        account.findViewById(R.id.btn_resetpin).performClick();
        SetPinActivity activity = Robolectric.buildActivity(SetPinActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        pin(activity, "2468");
        pin(activity, "2468");
        Server.waitFor(activity::isFinishing);
        String userId = new MyPreference(activity).getUserId();
        assertEquals("1", Server.post("user/verifypin", "user_id=" + userId + "&user_pin=2468").getString("success"));
    }
}
