/*
 * Asks one free-text question whose wording comes from the Questions object, and stores the typed
 * reply in VisitorActivity.questionList at this page's position. A left swipe saves the text and
 * calls AndroidUtils.fragmentUP(1), refusing an empty reply with an alert when the question is
 * mandatory, and a right swipe calls AndroidUtils.fragmentDown(1). On becoming visible the field
 * is refilled from the stored answer, guarded by a flag set once the view exists.
 */
package com.altevo.radio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.activity.VisitorActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.OnSwipeTouchListener;
import com.altevo.radio.models.Questions;

public class VisitorCustomFragment extends Fragment {
    EditText visitor_name;
    TextView custom_question;
    View fragmentView;
    int position, totalpage;
    Questions question;
    /**
     * Set in onCreateView; setUserVisibleHint skips the refill while it is false, because
     * visitor_name is still null then.
     */
    Boolean flag = false;

    /**
     * Must be called before onCreateView, which reads question to fill in the question text.
     */
    public void setParameter(Questions questions, int position, int totalpage) {
        this.question = questions;
        this.position = position;
        this.totalpage = totalpage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_visitorname, container, false);
        visitor_name = (EditText) fragmentView.findViewById(R.id.visitor_name);
        custom_question = (TextView) fragmentView.findViewById(R.id.custom_question);
        custom_question.setText(question.getQuestionName());

        flag = true;


        fragmentView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                AndroidUtils.fragmentDown(1);
            }

            public void onSwipeLeft() {

                // Only the exact string "Y" marks the question mandatory; any other value takes
                // the unchecked branch.
                if (question.getQuestionMandatory().equals("Y")) {
                    // Whitespace counts as content here, so a reply of only spaces passes the
                    // mandatory check.
                    if (!visitor_name.getText().toString().isEmpty()) {
                        VisitorActivity.questionList.get(position).setQuestionAnswer(visitor_name.getText().toString());
                        AndroidUtils.fragmentUP(1);
                    } else {
                        AndroidUtils.showAlertDialog(getActivity(), getString(R.string.this_is_mandatory));
                    }
                } else {
                    VisitorActivity.questionList.get(position).setQuestionAnswer(visitor_name.getText().toString());
                    AndroidUtils.fragmentUP(1);
                }
            }

            public void onSwipeBottom() {
            }

            public void onSingleTap() {
            }
        });

        return fragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && flag) {
            Log.d("POSITION: ", position + " " + VisitorActivity.questionList.get(position).getQuestionAnswer());

            visitor_name.setText(VisitorActivity.questionList.get(position).getQuestionAnswer());


        }
    }
}
