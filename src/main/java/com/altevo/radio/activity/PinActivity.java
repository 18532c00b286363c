/*
 * Locks the app behind a four-digit PIN that is entered on an on-screen keypad and checked by the
 * server. Each digit key appends to the PasscodeView, and the fourth digit triggers verifyPin.
 * verifyPin posts the user id and PIN and sets loading, which makes onClick ignore every key until
 * the reply. On success the PIN is stored, and the screen either finishes back to its caller or,
 * when no extras were given, starts HomeActivity in a fresh task. A logout button clears the
 * session and opens LandingActivity in a new task.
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
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.HashMap;

import online.devliving.passcodeview.PasscodeView;

import org.json.JSONObject;

public class PinActivity extends AppCompatActivity implements View.OnClickListener {
    private PasscodeView tvPin1;
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0;
    private Button btn_logout;
    private ImageButton btnBack;
    public int firstAttempt = 0;
    String user_id;
    String user_username;
    String user_email;
    String user_fname;
    Vibrator vibrate;
    MyPreference pref;
    ProgressDialog progressDialog;
    Context context = this;
    /**
     * Stays null unless the launching Intent carried extras. A non-null value blocks the back key
     * and makes a correct PIN finish this screen instead of opening HomeActivity.
     */
    String source = null;
    Boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin);
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.empty);
        getSupportActionBar().setElevation(0);

        pref = new MyPreference(this);
        vibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // With the "" default, any extras at all make source non-null, even when the "source"
            // key is absent.
            source = extras.getString("source", "");
            Log.d("source", "" + source);
        }

        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setVisibility(View.VISIBLE);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared first, then NEW_TASK with CLEAR_TASK drops the whole back
                // stack, including this screen, so back cannot return here.
                pref.clearSession();
                Intent i = new Intent(PinActivity.this, LandingActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        findViews();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // When source is set, back does nothing, so the screen can only be left through a correct
        // PIN or the logout button.
        if (source == null) {
            super.onBackPressed();
        }
    }

    private void findViews() {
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
        // Every key, including delete, is ignored while a check is out, so the field still holds
        // the sent PIN when the reply stores it.
        if(!loading) {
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
                // Deletes the last digit; on an empty field it does nothing.
                if (tvPin1.getText().toString().length() > 0) {
                    String text = tvPin1.getText().toString();
                    tvPin1.setText(text.substring(0, text.length() - 1));
                }
            }
        }
    }


    /**
     * Adds a digit only while fewer than four are present, and the digit that makes four sends the
     * check. For example, "123" plus 4 becomes "1234" and verifyPin runs, and later digits are
     * ignored until the field shrinks.
     */
    private void append(int no) {
        if (tvPin1.getText().toString().length() < 4) {
            if (tvPin1.getText().toString().length() == 3) {
                tvPin1.setText(tvPin1.getText().toString() + no);
                verifyPin();
            } else {
                tvPin1.setText(tvPin1.getText().toString() + no);
            }
        }
    }


    private void verifyPin() {
        // Set before the request so the keypad is locked at once.
        loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", pref.getUserId());
        params.put("user_pin", tvPin1.getText().toString());
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.verifyPin, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                loading = false;
                // A logout made while the request was out stands.
                if (pref.getUserId().equals("-1"))
                    return;
                try {
                    JSONObject json = new JSONObject(result);
                    String res = json.getString("success");
                    if(res.equals("1")){
                        // Reads the PIN from the field, which still holds the sent value because
                        // the keypad was locked.
                        pref.setUserPin(tvPin1.getText().toString());
                        if(source!=null){
                            Log.d("SOURCE","RESUME CORRECT");
                            // Returns to whatever screen launched this one.
                            finish();
                        } else{
                            Intent i = new Intent(context,HomeActivity.class);
                            // NEW_TASK with CLEAR_TASK makes HomeActivity the only screen on the
                            // stack.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }

                    }
                    else if(res.equals("0")){
                        // A wrong PIN empties the field and vibrates for 200 ms so a new PIN can
                        // be typed. Any success value other than "1" or "0" leaves the four digits
                        // in place.
                        tvPin1.setText("");
                        vibrate.vibrate(200);

                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing "success" key ends here with a generic toast.
                    AndroidUtils.showToast(context,getString(R.string.something_went_wrong));
                }

            }

            @Override
            public void onError(String error)
            {
                // The four digits stay in the field, so append ignores new digits until the delete
                // key removes one.
                loading = false;
                AndroidUtils.showToast(context,error);
            }

        }, this, params);
    }
}
