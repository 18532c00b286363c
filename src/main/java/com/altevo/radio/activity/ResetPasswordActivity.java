package com.altevo.radio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Changes the logged-in user's password: the current one, the new one and the new one again.
 */
public class ResetPasswordActivity extends AppCompatActivity {
    EditText current_password, new_password, repeat_password;
    ProgressDialog progressDialog;
    MyPreference pref;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        pref = new MyPreference(this);
        current_password = (EditText) findViewById(R.id.current_password);
        new_password = (EditText) findViewById(R.id.new_password);
        repeat_password = (EditText) findViewById(R.id.repeat_password);
        findViewById(R.id.btn_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toVerify()) {
                    changePassword();
                }
            }
        });
    }

    private boolean toVerify() {
        if (current_password.getText().toString().isEmpty()) {
            current_password.setError(getString(R.string.password_is_required));
            return false;
        }
        if (new_password.getText().toString().isEmpty()) {
            new_password.setError(getString(R.string.password_is_required));
            return false;
        }
        if (!new_password.getText().toString().equals(repeat_password.getText().toString())) {
            repeat_password.setError(getString(R.string.passwords_do_not_match));
            return false;
        }
        return true;
    }

    private void changePassword() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", pref.getUserId());
        params.put("current_password", current_password.getText().toString());
        params.put("new_password", new_password.getText().toString());
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.changePassword, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                Log.d("RESULT", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("success").equals("1")) {
                        AndroidUtils.showToast(context, getString(R.string.password_changed));
                        finish();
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
