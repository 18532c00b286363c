/*
 * Collects an email address for one question in the visitor questionnaire and writes it to
 * VisitorActivity.questionList at this page's position. A left swipe validates with
 * AndroidUtils.isValidEmail before saving and calling AndroidUtils.fragmentUP(1): a mandatory
 * question needs a valid address, while an optional one accepts an empty field or a valid address.
 * A right swipe calls AndroidUtils.fragmentDown(1), and becoming visible reloads the stored answer
 * into the field.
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

public class VisitorEmailFragment extends Fragment {
    View fragmentView;
    EditText visitor_email;
    int position, totalpage;
    Questions question;

    /**
     * Must run before the first left swipe, which reads question to pick the validation rule.
     */
    public void setParameter(Questions questions, int position, int totalpage) {
        this.question = questions;
        this.position = position;
        this.totalpage = totalpage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_visitoremail, container, false);
        visitor_email = (EditText) fragmentView.findViewById(R.id.visitor_email);

        fragmentView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                AndroidUtils.fragmentDown(1);
            }

            public void onSwipeLeft() {

                if (question.getQuestionMandatory().equals("Y")) {
                    // Passes the Editable itself rather than a String; nothing is stored and
                    // fragmentUP is not called unless the check returns true.
                    if (AndroidUtils.isValidEmail(visitor_email.getText())) {
                        VisitorActivity.questionList.get(position).setQuestionAnswer(visitor_email.getText().toString());
                        AndroidUtils.fragmentUP(1);
                    } else {
                        AndroidUtils.showAlertDialog(getActivity(), getString(R.string.please_enter_valid_email));
                    }
                } else {
                    // An optional question with an empty field is saved with the empty text and
                    // handed to fragmentUP without validation, while a non-empty field still has
                    // to pass isValidEmail or the alert is shown.
                    if (visitor_email.getText().toString().isEmpty()) {
                        VisitorActivity.questionList.get(position).setQuestionAnswer(visitor_email.getText().toString());
                        AndroidUtils.fragmentUP(1);
                    } else {
                        if (AndroidUtils.isValidEmail(visitor_email.getText())) {
                            VisitorActivity.questionList.get(position).setQuestionAnswer(visitor_email.getText().toString());
                            AndroidUtils.fragmentUP(1);
                        } else {
                            AndroidUtils.showAlertDialog(getActivity(), getString(R.string.please_enter_valid_email));
                        }
                    }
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
        // This refills the field from the stored answer once onCreateView has set visitor_email; a
        // first page is shown before its view exists.
        if (isVisibleToUser && visitor_email != null) {
            Log.d("POSITION: ", position + " " + VisitorActivity.questionList.get(position).getQuestionAnswer());

            // Replaces whatever is in the field with the stored answer, so text typed without a
            // successful left swipe is overwritten when the page becomes visible again.
            visitor_email.setText(VisitorActivity.questionList.get(position).getQuestionAnswer());
        }
    }
}
