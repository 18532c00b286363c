/*
 * Shows one visitor prayer question as a swipeable page and keeps its text field in step with the
 * shared VisitorActivity.questionList entry at this page's position. setParameter must run before
 * the view is created, because the text listener, the swipe handler and setUserVisibleHint all use
 * position to index that list. Swiping right moves back one page. Swiping left moves forward only
 * when text was entered. Each time the page becomes visible it refills its field from the list.
 */
package com.altevo.radio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.altevo.radio.R;
import com.altevo.radio.activity.VisitorActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.OnSwipeTouchListener;
import com.altevo.radio.models.Questions;

public class VisitorPrayerInfoFragment extends Fragment {

    /**
     * position picks this page's entry in VisitorActivity.questionList.
     */
    int position, totalpage;
    /** This page's own field; each prayer question has its own page. */
    public EditText visitor_prayer;
    Questions question;
    View fragmentView;

    public void setParameter(Questions question, int position, int totalpage) {
        this.question = question;
        this.position = position;
        this.totalpage = totalpage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_visitorprayerinfo, container, false);
        visitor_prayer = (EditText) fragmentView.findViewById(R.id.visitor_prayer);
        // With horizontal scrolling off, long prayers wrap onto new lines, and the field grows to
        // at most eight lines.
        visitor_prayer.setHorizontallyScrolling(false);
        visitor_prayer.setMaxLines(8);
        visitor_prayer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke writes the whole current text into the list, so the answer is
                // kept even if the page is left by swiping back.
                VisitorActivity.questionList.get(position).setQuestionAnswer(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        fragmentView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeTop() {

            }

            public void onSwipeRight() {
                // Going back needs no text; the step of 1 goes through the static AndroidUtils
                // callback unchanged.
                AndroidUtils.fragmentDown(1);
            }

            public void onSwipeLeft() {
                // An empty field blocks moving on: the alert is shown and the page stays where it
                // is.
                if (visitor_prayer.getText().toString().isEmpty()) {
                    AndroidUtils.showAlertDialog(getActivity(), getString(R.string.please_enter_prayer));
                } else {
                    VisitorActivity.questionList.get(position).setQuestionAnswer(visitor_prayer.getText().toString());
                    AndroidUtils.fragmentUP(1);
                }
            }

            public void onSwipeBottom() {

            }

        });
        return fragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visitor_prayer is assigned in onCreateView; before that there is no field to fill.
        if (isVisibleToUser && visitor_prayer != null) {
            Log.d("POSITION: ", position + " " + VisitorActivity.questionList.get(position).getQuestionAnswer());
            // The stored answer, not the field's old contents, is what shows after paging back.
            // setText also fires onTextChanged, which writes the same text back to the list.
            visitor_prayer.setText(VisitorActivity.questionList.get(position).getQuestionAnswer());
        }
    }
}
