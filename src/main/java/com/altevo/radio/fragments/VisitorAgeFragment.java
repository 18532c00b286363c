/*
 * Shows one age question in the visitor questionnaire: a tap opens a date picker, and the chosen
 * birth date becomes an age stored as the answer in VisitorActivity.questionList. The age,
 * position and age label are static so the static nested DatePickerFragment can update them, and
 * whichever instance last ran setParameter or onCreateView owns them. A left swipe saves the age
 * and calls AndroidUtils.fragmentUP, a right swipe calls AndroidUtils.fragmentDown, and becoming
 * visible reloads the stored answer into the label.
 */
package com.altevo.radio.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.activity.VisitorActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.OnSwipeTouchListener;
import com.altevo.radio.models.Questions;

import java.util.Calendar;

public class VisitorAgeFragment extends Fragment {
    public Questions question;
    /**
     * Static, so all instances share one position, and a later setParameter call on any instance
     * replaces it.
     */
    public static int position;
    public static TextView visitor_age;
    /**
     * Working age for the page, written by onDateSet and by setUserVisibleHint and read when a
     * left swipe saves the answer.
     */
    static int age = 0;
    View fragmentView;
    int totalpage;

    public void setParameter(Questions questions, int position, int totalpage) {
        this.question = questions;
        VisitorAgeFragment.position = position;
        this.totalpage = totalpage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_visitorage, container, false);
        visitor_age = (TextView) fragmentView.findViewById(R.id.visitor_age);

        fragmentView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                AndroidUtils.fragmentDown(1);
            }

            public void onSwipeLeft() {

                // For a mandatory question the check is on the label text, not on age, so a label
                // showing "0" blocks saving with an alert.
                if (question.getQuestionMandatory().equals("Y")) {
                    if (visitor_age.getText().toString().equals("0")) {
                        AndroidUtils.showAlertDialog(getActivity(), getString(R.string.select_valid_birthdate));
                    } else {
                        // Stores the static age as text, so the saved value is whatever onDateSet
                        // or the last visibility reload left there.
                        VisitorActivity.questionList.get(position).setQuestionAnswer(age+"");
                        AndroidUtils.fragmentUP(1);
                    }
                } else {
                    // An optional question is saved and handed to fragmentUP without a check, so
                    // the current age, possibly 0, is stored as is.
                    VisitorActivity.questionList.get(position).setQuestionAnswer(age+"");
                    AndroidUtils.fragmentUP(1);
                }
            }

            public void onSwipeBottom() {
            }

            public void onSingleTap() {

                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        return fragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A first page is shown before onCreateView has set visitor_age.
        if (isVisibleToUser && visitor_age != null) {
            // The stored answer must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException for any other text.
            age = Integer.parseInt(VisitorActivity.questionList.get(position).getQuestionAnswer());
            Log.d("POSITION: ", position + " " + VisitorActivity.questionList.get(position).getQuestionAnswer());

            visitor_age.setText(""+VisitorActivity.questionList.get(position).getQuestionAnswer());
        }

    }


    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog date = new DatePickerDialog(getActivity(), this, year, month, day);
            // Caps the picker at the current moment so a future birth date cannot be chosen, which
            // keeps the computed age from going negative.
            date.getDatePicker().setMaxDate(System.currentTimeMillis());
            return date;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            // Only the year enters the result: a birth year 30 before the current one gives 30,
            // whatever the month and day.
            age = c.get(Calendar.YEAR) - year;
            // A date in the current year gives 0, which is raised to 1 so the mandatory check on a
            // "0" label lets it pass.
            if (age == 0) {
                age = 1;
            }
            visitor_age.setText("" + age);
            VisitorActivity.questionList.get(position).setQuestionAnswer(age+"");
        }
    }
}
