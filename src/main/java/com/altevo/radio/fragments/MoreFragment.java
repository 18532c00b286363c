package com.altevo.radio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.altevo.radio.R;
import com.altevo.radio.activity.AccountInfoActivity;
import com.altevo.radio.activity.AdminActivity;
import com.altevo.radio.activity.LandingActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The More tab: account info, the admin screens for an admin user, and log out.
 */
public class MoreFragment extends Fragment {
    public static final String ADMIN = "A";
    MyPreference pref;
    View btn_admin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_more, container, false);
        setHasOptionsMenu(true);
        pref = new MyPreference(getActivity());
        btn_admin = fragmentView.findViewById(R.id.btn_admin);
        showAdmin();

        fragmentView.findViewById(R.id.btn_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AccountInfoActivity.class));
            }
        });
        btn_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AdminActivity.class));
            }
        });
        fragmentView.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the PIN screen: the session is cleared and the task restarts at landing.
                pref.clearSession();
                Intent i = new Intent(getActivity(), LandingActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        fetchUserType();
        return fragmentView;
    }

    private void showAdmin() {
        btn_admin.setVisibility(ADMIN.equals(pref.getUserType()) ? View.VISIBLE : View.GONE);
    }

    private void fetchUserType() {
        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id", pref.getUserId());
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchUserType, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    pref.setUserType(new JSONObject(result).getString("user_type"));
                    showAdmin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.d("RESULT", error);
            }
        }, getActivity(), params);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.empty).setVisible(true);
        menu.findItem(R.id.action_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}
