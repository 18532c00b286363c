package com.altevo.radio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altevo.radio.R;
import com.altevo.radio.activity.RegistrationActivity;
import com.altevo.radio.helper.MyPreference;

/**
 * The questionnaire's last page. Reaching it marks the guest as a visitor, so the guest page
 * offers registration from then on, and its button leads there now.
 */
public class VisitorThankyouFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_visitor_thankyou, container, false);
        fragmentView.findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegistrationActivity.class));
                getActivity().finish();
            }
        });
        return fragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            new MyPreference(getActivity()).setAlreadyVisitor(true);
        }
    }
}
