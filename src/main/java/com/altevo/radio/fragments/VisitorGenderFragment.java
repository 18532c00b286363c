/*
 * Records a two-option answer for one visitor question: tapping the male or female icon stores
 * "Male" or "Female" in VisitorActivity.questionList at this page's position and then calls
 * AndroidUtils.fragmentUP(1). A right swipe calls AndroidUtils.fragmentDown(1), and a left swipe
 * does nothing, so the only actions this code handles are a tap on an icon or a right swipe.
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

public class VisitorGenderFragment extends Fragment {
    View fragmentView;
    ImageView maleIcon, femaleIcon;
    Questions question;
    int position, totalpage;

    /**
     * Must run before either icon is tapped, since both click handlers index questionList by the
     * position set here.
     */
    public void setParameter(Questions questions, int position, int totalpage) {
        this.question = questions;
        this.position = position;
        this.totalpage = totalpage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_visitorgender, container, false);
        maleIcon = (ImageView) fragmentView.findViewById(R.id.male_icon);
        femaleIcon = (ImageView) fragmentView.findViewById(R.id.female_icon);

        maleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores a fixed string independent of any resource or label text, so readers of
                // questionList see exactly "Male".
                VisitorActivity.questionList.get(position).setQuestionAnswer("Male");
                AndroidUtils.fragmentUP(1);
            }
        });


        femaleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitorActivity.questionList.get(position).setQuestionAnswer("Female");
                AndroidUtils.fragmentUP(1);
            }
        });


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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs the stored answer; neither icon is updated from it when the page becomes
        // visible.
        if (isVisibleToUser) {
            Log.d("POSITION: ", position + " " + VisitorActivity.questionList.get(position).getQuestionAnswer());

        }
    }
}
