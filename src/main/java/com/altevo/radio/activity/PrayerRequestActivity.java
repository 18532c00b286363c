/*
 * Sends a prayer request typed by the user to the server. The send button rejects an empty field
 * with an alert. Otherwise it posts the user id and text while a non-cancelable progress dialog is
 * shown, and both callbacks dismiss it. A "success" of "1" clears the field and shows a
 * confirmation; any other value shows the server's "msg" text.
 */
package com.altevo.radio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PrayerRequestActivity extends AppCompatActivity {
    TextView visitor_prayer;
    Button btn_send;
    ProgressDialog progressDialog;
    MyPreference pref;
    Toolbar toolbar;
    Context context;
    Fragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_request);
        context = this;
        pref = new MyPreference(context);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        visitor_prayer = (TextView) findViewById(R.id.visitor_prayer);
        btn_send = (Button) findViewById(R.id.btn_send);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a field of length zero is rejected; text made only of spaces is sent.
                if(visitor_prayer.getText().toString().isEmpty()){
                    AndroidUtils.showAlertDialog(context,getString(R.string.please_enter_prayer));
                }
                else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("random", AndroidUtils.generateRandom());
                    params.put("user_id", pref.getUserId());
                    params.put("user_prayer", visitor_prayer.getText().toString());
                    // The dialog is shown before the request starts, so both callbacks always have
                    // a dialog to dismiss.
                    showProgressDialog();
                    NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.sendPrayer, new NetworkUtils.VolleyCallbackString() {
                        @Override
                        public void onSuccess(String result) {
                            dismissProgressDialog();
                            Log.d("RESULT", result);
                            try {
                                JSONObject json = new JSONObject(result);
                                String res = json.getString("success");
                                if (res.equals("1")) {
                                    // The text is cleared only on success, so after a server
                                    // refusal or an error it stays for a retry.
                                    visitor_prayer.setText("");
                                    AndroidUtils.showAlertDialog(context, getString(R.string.prayer_sent_successfully));
                                } else {
                                    // If the reply lacks "msg", getString throws and the catch
                                    // below shows the generic toast instead.
                                    AndroidUtils.showAlertDialog(context, json.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AndroidUtils.showToast(context, getString(R.string.something_went_wrong));
                            }
                        }

                        @Override
                        public void onError(String error) {
                            AndroidUtils.showToast(context, error);
                            dismissProgressDialog();
                        }

                    }, context, params);
                }

            }
        });


    }
    /**
     * The dialog cannot be cancelled, so it blocks the screen, including the send button, until a
     * callback dismisses it.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }
    /**
     * Requires showProgressDialog to have run first, since progressDialog is null before that. The
     * isShowing check makes a second dismiss harmless.
     */
    private void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        // Reuses the sort_search menu with its search item hidden.
        mi.inflate(R.menu.sort_search, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
