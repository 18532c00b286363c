/*
 * Records a yes/no answer for one question in the visitor questionnaire: tapping the yes or no
 * view stores "Yes" or "No" into VisitorActivity.questionList at this page's position and then
 * calls AndroidUtils.fragmentUP(1). A right swipe calls AndroidUtils.fragmentDown(1), while a left
 * swipe does nothing, so the answer is set only through the two views. setParameter must run
 * before any tap, since both handlers index questionList by position.
 */
package com.altevo.radio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.activity.VisitorActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.OnSwipeTouchListener;
import com.altevo.radio.models.Questions;

public class VisitorChildrenFragment extends Fragment {
    View fragmentView;
    Questions question;
    int position, totalpage;
    TextView yesIcon, noIcon;

    public void setParameter(Questions questions, int position, int totalpage) {
        this.question = questions;
        this.position = position;
        this.totalpage = totalpage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_visitorchildren, container, false);
        yesIcon = (TextView) fragmentView.findViewById(R.id.child_yes);
        noIcon = (TextView) fragmentView.findViewById(R.id.child_no);

        yesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored text is the fixed string "Yes", not the view's text, so a change to
                // the layout label does not change the saved answer.
                VisitorActivity.questionList.get(position).setQuestionAnswer("Yes");
                AndroidUtils.fragmentUP(1);
            }
        });

        noIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitorActivity.questionList.get(position).setQuestionAnswer("No");
                AndroidUtils.fragmentUP(1);
            }
        });


        fragmentView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                AndroidUtils.fragmentDown(1);
            }

            // No handler here, so a left swipe never stores an answer or calls fragmentUP.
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
        // Only logs the stored answer; no view is updated from it when the page becomes visible.
        if (isVisibleToUser) {
            Log.d("POSITION: ", position + " " + VisitorActivity.questionList.get(position).getQuestionAnswer());

        }
    }
}
