package com.altevo.radio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the username or email of a forgotten password to the server and shows its reply.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    EditText user_username;
    ProgressDialog progressDialog;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        user_username = (EditText) findViewById(R.id.user_username);
        Button btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    private void sendRequest() {
        if (user_username.getText().toString().trim().isEmpty()) {
            user_username.setError(getString(R.string.username_email_is_required));
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("user", user_username.getText().toString().trim());
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.forgotPassword, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                Log.d("RESULT", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("success").equals("1")) {
                        AndroidUtils.showAlertDialog(context, json.getString("msg"));
                    } else {
                        AndroidUtils.showAlertDialog(context, json.getString("error"));
                    }
                } catch (Exception e) {
                    AndroidUtils.showToast(context, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                AndroidUtils.showToast(context, error);
            }
        }, context, params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
