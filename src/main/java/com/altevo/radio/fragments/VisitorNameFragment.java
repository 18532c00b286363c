/*
 * Collects the visitor's name on one page. The typed text is stored in
 * VisitorActivity.questionList only on a left swipe, which then calls AndroidUtils.fragmentUP(1).
 * A right swipe calls AndroidUtils.fragmentDown(1) without saving the text. Each time the page
 * becomes visible after its view exists, the field is refilled from the stored answer.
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

import com.altevo.radio.R;
import com.altevo.radio.activity.VisitorActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.OnSwipeTouchListener;
import com.altevo.radio.models.Questions;

public class VisitorNameFragment extends Fragment {

    View fragmentView;
    Questions question;
    EditText visitor_name;
    int position, totalpage;
    /**
     * Set once the view is inflated, so that setUserVisibleHint only touches visitor_name after
     * onCreateView has assigned it.
     */
    Boolean flag = false;

    public void setParameter(Questions question, int position, int totalpage) {
        this.question = question;
        this.position = position;
        this.totalpage = totalpage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_visitorname, container, false);

        visitor_name = (EditText) fragmentView.findViewById(R.id.visitor_name);
        flag = true;


        fragmentView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeTop() {

            }

            // Going back discards any edits not yet saved, because only a left swipe writes the
            // answer.
            public void onSwipeRight() {

                AndroidUtils.fragmentDown(1);
            }

            public void onSwipeLeft() {

                // Only a mandatory value of exactly "Y" blocks an empty name. For any other value,
                // an empty field stores "" and the page still moves on.
                if (question.getQuestionMandatory().equals("Y")) {
                    if (!visitor_name.getText().toString().isEmpty()) {
                        VisitorActivity.questionList.get(position).setQuestionAnswer(visitor_name.getText().toString());
                        AndroidUtils.fragmentUP(1);
                    } else {
                        AndroidUtils.showAlertDialog(getActivity(), getString(R.string.please_enter_name));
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
        // Refilling from the list makes the field show the stored answer, including one changed on
        // another page.
        if (isVisibleToUser && flag) {
            Log.d("POSITION: ", position + " " + VisitorActivity.questionList.get(position).getQuestionAnswer());
            visitor_name.setText(VisitorActivity.questionList.get(position).getQuestionAnswer());
        }
    }
}
