/*
 * Shows a single marriage question as two icons. Tapping the male icon stores "Single" and tapping
 * the married icon stores "Married" in VisitorActivity.questionList at this page's position, then
 * calls AndroidUtils.fragmentUP(1). A right swipe calls AndroidUtils.fragmentDown(1) without
 * storing anything. setParameter must be called before the icons are tapped, because position
 * picks the list entry.
 */
package com.altevo.radio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altevo.radio.R;
import com.altevo.radio.activity.VisitorActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.OnSwipeTouchListener;
import com.altevo.radio.models.Questions;

public class VisitorMarriageFragment extends Fragment {

    View fragmentView;
    Questions question;
    ImageView maleIcon, marriedIcon;
    int position, totalpage;

    /**
     * position is the index into VisitorActivity.questionList. question and totalpage are stored,
     * but only position is read in this class.
     */
    public void setParameter(Questions question, int position, int totalpage) {
        this.question = question;
        this.position = position;
        this.totalpage = totalpage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_visitormarriage, container, false);

        maleIcon = (ImageView) fragmentView.findViewById(R.id.male_icon);
        marriedIcon = (ImageView) fragmentView.findViewById(R.id.married_icon);

        // Each answer goes straight into the shared list, which is what the visitor info page
        // later validates and posts.
        maleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitorActivity.questionList.get(position).setQuestionAnswer("Single");
                AndroidUtils.fragmentUP(1);
            }
        });
        marriedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitorActivity.questionList.get(position).setQuestionAnswer("Married");
                AndroidUtils.fragmentUP(1);
            }
        });

        // Only a right swipe does anything; the other directions are empty.
        fragmentView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                AndroidUtils.fragmentDown(1);
            }

            public void onSwipeLeft() {
            }

            public void onSwipeBottom() {
            }
        });

        return fragmentView;
    }

    /**
     * Only logs the stored answer when the page becomes visible; it does not change the icons.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("POSITION: ", position + " " + VisitorActivity.questionList.get(position).getQuestionAnswer());
        }
    }
}
