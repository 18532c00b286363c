package com.altevo.radio.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.altevo.radio.R;
import com.altevo.radio.database.DatabaseHandler;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.Church;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The launcher, and where logout lands. It stores the church's information for the guest page. A
 * logged-in user who chose "remember me" goes on to the PIN screen; anyone else chooses to log
 * in, to register or to look around as a guest.
 */
public class LandingActivity extends AppCompatActivity {
    Context context = this;
    MyPreference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new MyPreference(this);
        fetchChurchInfo();
        // Sharing a post saves its picture first; AndroidUtils.checkStoragePermission checks this.
        if (!AndroidUtils.checkStoragePermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        if (!pref.getUserId().equals("-1") && pref.getRemember()) {
            startActivity(new Intent(this, PinActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_landing);

        Button btn_login = (Button) findViewById(R.id.btn_login);
        Button btn_register = (Button) findViewById(R.id.btn_register);
        Button btn_guest = (Button) findViewById(R.id.btn_guest);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, LoginActivity.class));
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RegistrationActivity.class));
            }
        });
        btn_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, HomeWithoutLoginActivity.class));
            }
        });
    }

    /**
     * Keeps the newest church information in the local database. Without a reply, the guest
     * page shows what was stored before.
     */
    private void fetchChurchInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.churchInfo, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONObject json = new JSONObject(result).getJSONObject("church");
                    Church church = new Church();
                    church.setChurchName(json.getString("church_name"));
                    church.setChurchDesc(json.getString("church_desc"));
                    church.setChurchAddress(json.getString("church_address"));
                    church.setChurchPhone(json.getString("church_phone"));
                    church.setChurchEmail(json.getString("church_email"));
                    new DatabaseHandler(context).addChurchInfo(church);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.d("RESULT", error);
            }
        }, context, params);
    }
}
