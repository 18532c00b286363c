/*
 * Takes a four-digit PIN on an on-screen keypad, asks for it twice, and when both entries match
 * posts it with the user id to the set-PIN web service. Every digit and back button click goes to
 * one listener, which appends to or trims the passcode view. The fourth digit of the first pass is
 * stored as an int in firstAttempt, and the view is cleared for confirmation. On a server success,
 * the "register" and "login" flows save the user fields from the launching intent into preferences
 * and open the home screen, while "reset" stores only the new PIN and closes.
 */
package com.altevo.radio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.HashMap;

import online.devliving.passcodeview.PasscodeView;

import org.json.JSONObject;

public class SetPinActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
    private ImageButton btnBack;
    private TextView enterPinLabel;
    private PasscodeView tvPin1;
    // -1 until the first entry of four digits is taken.
    public int firstAttempt = -1;
    Context context = this;
    ProgressDialog progressDialog;
    Vibrator vibrate;
    MyPreference pref;

    /**
     * Chooses what happens after a successful save: only "register", "login" and "reset" are acted
     * on, and any other value leaves this screen open.
     */
    String type;
    String user_id, user_fname, user_email, user_username;
    Boolean user_remember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin);


        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // setting back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.empty);

        getSupportActionBar().setElevation(0);

        pref = new MyPreference(this);
        vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        Intent in = getIntent();
        Bundle b = in.getExtras();
        // Each missing key falls back to an empty string, or to false for user_remember, so the
        // later preference writes never get the defaults of unset extras.
        if (b != null) {
            type = b.getString("type", "");
            user_id = b.getString("user_id", "");
            user_fname = b.getString("user_fname", "");
            user_email = b.getString("user_email", "");
            user_username = b.getString("user_username", "");
            user_remember = b.getBoolean("user_remember", false);
        }
        findViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void findViews() {
        enterPinLabel = (TextView) findViewById(R.id.enter_pin_label);
        tvPin1 = (PasscodeView) findViewById(R.id.tv_pin1);

        btn1 = (Button) findViewById(R.id.btn_1);
        btn2 = (Button) findViewById(R.id.btn_2);
        btn3 = (Button) findViewById(R.id.btn_3);
        btn4 = (Button) findViewById(R.id.btn_4);
        btn5 = (Button) findViewById(R.id.btn_5);
        btn6 = (Button) findViewById(R.id.btn_6);
        btn7 = (Button) findViewById(R.id.btn_7);
        btn8 = (Button) findViewById(R.id.btn_8);
        btn9 = (Button) findViewById(R.id.btn_9);
        btn0 = (Button) findViewById(R.id.btn_0);

        btnBack = (ImageButton) findViewById(R.id.btn_back);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn0.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the fields set in findViews, so this must run
        // after findViews has assigned them.
        if (v == btn1) {
            append(1);
        } else if (v == btn2) {
            append(2);
        } else if (v == btn3) {
            append(3);
        } else if (v == btn4) {
            append(4);
        } else if (v == btn5) {
            append(5);
        } else if (v == btn6) {
            append(6);
        } else if (v == btn7) {
            append(7);
        } else if (v == btn8) {
            append(8);
        } else if (v == btn9) {
            append(9);
        } else if (v == btn0) {
            append(0);
        } else if (v == btnBack) {
            // Removes the last digit and does nothing when the view is already empty.
            if (tvPin1.getText().toString().length() > 0) {
                String text = tvPin1.getText().toString();
                tvPin1.setText(text.substring(0, text.length() - 1));
            }
        }
    }

    private void append(int no) {
        // Once four digits are shown, further taps are ignored. This happens after a matching
        // confirmation, since the view keeps its four digits while the request runs.
        if (tvPin1.getText().toString().length() < 4) {
            // Only the fourth digit triggers a decision; shorter entries just grow in the else
            // branch.
            if (tvPin1.getText().toString().length() == 3) {
                if (firstAttempt == -1) {
                    tvPin1.setText(tvPin1.getText().toString() + no);
                    // Parsing drops leading zeros, so an entry of "0123" is held as 123.
                    firstAttempt = Integer.parseInt(tvPin1.getText().toString());
                    tvPin1.setText("");
                    enterPinLabel.setText(getString(R.string.confirm_your_pin));
                } else {
                    tvPin1.setText(tvPin1.getText().toString() + no);
                    // compare numerically, as the first entry was stored as a number (leading zeros dropped)
                    if (Integer.parseInt(tvPin1.getText().toString()) == firstAttempt) {
                        savePin();
                    } else {
                        // Only the confirmation is cleared: firstAttempt and the confirm label
                        // stay, so the user retries the second entry, not the first.
                        tvPin1.setText("");
                        vibrate.vibrate(200);
                        AndroidUtils.showAlertDialog(SetPinActivity.this, getString(R.string.pin_doesnt_match));
                    }
                }
            } else {
                tvPin1.setText(tvPin1.getText().toString() + no);
            }
        }
    }

    private void savePin() {
        progressDialog = new ProgressDialog(SetPinActivity.this);
        progressDialog.setMessage(getString(R.string.setting_pin));
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        // The PIN is sent as the decimal form of firstAttempt, so an entry of "0123" is sent as
        // "123", and the same text is saved to preferences below.
        params.put("user_pin", firstAttempt + "");
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.setPin, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String json_obj) {
                Log.d("PIN", json_obj);
                // The progress dialog is closed before parsing so that it cannot stay up when the
                // parse throws.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(json_obj);
                    String res = json.getString("success");
                    // A "1" means the PIN was set, and a "0" carries an "error" message to show.
                    // Any other value closes the dialog and shows nothing.
                    if (res.equals("1")) {
                        if (type.equals("register") || type.equals("login")) {
                            // saving values
                            pref.setUserId(user_id);
                            pref.setUserEmail(user_email);
                            pref.setUserName(user_fname);
                            pref.setUserUsername(user_username);
                            pref.setUserPin(firstAttempt + "");
                            pref.setRemember(user_remember);
                            Intent ii = new Intent(context, HomeActivity.class);
                            // Clearing the task removes this and earlier screens, so Back from
                            // home does not return to PIN entry.
                            ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(ii);
                            finish();
                        } else if (type.equals("reset")) {
                            pref.setUserPin(firstAttempt + "");
                            finish();
                        }
                    } else if (res.equals("0")) {
                        String msg = json.getString("error");
                        AndroidUtils.showAlertDialog(context, msg);
                    }
                } catch (Exception e) {
                    // Any parse failure or missing key ends here with a generic toast.
                    AndroidUtils.showToast(context, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onError(String result) {
                // The error text is shown only if the dialog was still up when the error arrived.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    AndroidUtils.showToast(context, result);
                }
            }
        }, this, params);
    }
}
