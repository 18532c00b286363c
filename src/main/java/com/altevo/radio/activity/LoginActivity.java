/*
 * Logs a user in by sending the typed username and password to the login endpoint, after a local
 * check that neither field is empty. A progress dialog that cannot be cancelled covers the
 * request, and each callback dismisses it. On success the reply picks the next screen. A user with
 * no PIN goes to PIN setup with the account details as extras. A user with a PIN has those details
 * and the remember choice saved to preferences before the PIN entry screen opens. Both branches
 * finish this activity, so back does not return to it.
 */
package com.altevo.radio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    Button btn_login;
    TextView  btn_forget;
    ToggleButton toggle;
    EditText user_username, user_password;
    ProgressDialog progressDialog;
    MyPreference pref;
    /**
     * Field initializers run when the activity is constructed, so both fields hold the activity
     * itself; context is what the network callbacks use to start screens and show messages.
     */
    Activity current = LoginActivity.this;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        pref = new MyPreference(this);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_forget = (TextView) findViewById(R.id.btn_forget);
        // Holds the remember choice, which is read when the reply arrives rather than when login
        // is pressed.
        toggle = (ToggleButton) findViewById(R.id.chkState);
        user_username = (EditText) findViewById(R.id.user_username);
        user_password = (EditText) findViewById(R.id.user_password);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyLogin();
            }
        });

        btn_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Nothing is sent when toVerify fails; the field error it set is shown instead.
     */
    private void verifyLogin() {
        Log.d("LOGIN", toggle.isChecked() + "");
        if (toVerify()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.logging_in));
            // Not cancelable, so the user cannot tap login again while a request is in flight.
            progressDialog.setCancelable(false);
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();

            // Values are sent exactly as typed, with no trimming.
            params.put("user", user_username.getText().toString());
            params.put("user_password", user_password.getText().toString());

            NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.login, new NetworkUtils.VolleyCallbackString() {
                @Override
                public void onSuccess(String result) {
                    // Dismissed first so the dialog is gone before any alert, toast or new screen
                    // appears.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    try {
                        JSONObject json = new JSONObject(result);
                        String res = json.getString("success");

                        // success is compared as a string; a value other than "1" or "0" does
                        // nothing beyond closing the dialog.
                        if (res.equals("1")) {
                                // The literal text "null" in user_pin marks an account that has no
                                // PIN yet.
                                if (json.getString("user_pin").equals("null")) {
                                    // The account details travel as extras instead, so this branch
                                    // stores nothing in preferences.
                                    Intent i = new Intent(context, SetPinActivity.class);
                                    i.putExtra("type", "login");
                                    i.putExtra("user_id", json.getString("user_id"));
                                    i.putExtra("user_fname", json.getString("user_fname"));
                                    i.putExtra("user_email", json.getString("user_email"));
                                    i.putExtra("user_username", json.getString("user_username"));
                                    i.putExtra("user_remember", toggle.isChecked());
                                    startActivity(i);
                                    finish();
                                } else {
                                    // Saved before PinActivity opens, since this intent carries no
                                    // extras.
                                    pref.setUserId(json.getString("user_id"));
                                    pref.setUserName(json.getString("user_fname"));
                                    pref.setUserEmail(json.getString("user_email"));
                                    pref.setUserUsername(json.getString("user_username"));
                                    pref.setRemember(toggle.isChecked());
                                    Intent i = new Intent(context, PinActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                        } else if (res.equals("0")) {
                            AndroidUtils.showAlertDialog(context, getString(R.string.invalid_username_or_password));
                        }
                    } catch (Exception e) {
                        // A parse failure or a missing key ends up here, including a success reply
                        // that lacks one of the user fields, and the user sees only a generic
                        // toast.
                        AndroidUtils.showToast(context, getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onError(String error) {
                    // The error toast appears only while the dialog is still showing.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        AndroidUtils.showToast(context, error);
                    }
                }
            }, LoginActivity.this, params);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks the username and then the password, stopping at the first empty one, so only one
     * field shows an error and takes focus at a time; a value of only spaces counts as filled.
     */
    private boolean toVerify() {
        boolean flag = true;
        if (user_username.getText().toString().isEmpty()) {
            user_username.setError(getString(R.string.username_email_is_required));
            user_username.requestFocus();
            flag = false;
        }
        else if (user_password.getText().toString().isEmpty()) {
            user_password.setError(getString(R.string.password_is_required));
            user_password.requestFocus();
            flag = false;
        }
        return flag;
    }
}
