/*
 * Asks whether the visitor has a prayer request through two tappable texts. Yes sets the static
 * prayerRequest to "Y", stores "Yes" in the question's mandatory field, clears its answer and
 * calls AndroidUtils.fragmentUP(1). No sets "N" and "No", clears the answer and calls
 * AndroidUtils.fragmentUP(2). The choice is kept in the question's mandatory field, not in its
 * answer. A right swipe calls AndroidUtils.fragmentDown(1).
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

public class VisitorPrayerFragment extends Fragment {

    View fragmentView;
    Questions question;
    TextView prayerYes, prayerNo;
    int position, totalpage;

    /**
     * Static, so other classes can read the last choice ("Y" or "N") without a reference to this
     * page; it stays null until one is tapped.
     */
    public static String prayerRequest;

    public void setParameter(Questions question, int position, int totalpage) {
        this.question = question;
        this.position = position;
        this.totalpage = totalpage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_visitorprayer, container, false);

        prayerYes = (TextView) fragmentView.findViewById(R.id.prayer_yes);
        prayerNo = (TextView) fragmentView.findViewById(R.id.prayer_no);

        prayerYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prayerRequest = "Y";
                // Because the mandatory value becomes "Yes" rather than "Y", the visitor info
                // page's isValidate never treats this question as required.
                VisitorActivity.questionList.get(position).setQuestionMandatory("Yes");
                // The answer is cleared on each choice, so any earlier text is dropped whichever
                // option is picked.
                VisitorActivity.questionList.get(position).setQuestionAnswer("");
                AndroidUtils.fragmentUP(1);
            }
        });
        prayerNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prayerRequest = "N";
                VisitorActivity.questionList.get(position).setQuestionMandatory("No");
                VisitorActivity.questionList.get(position).setQuestionAnswer("");
                // No moves two steps on where Yes moves one.
                AndroidUtils.fragmentUP(2);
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

    /**
     * Only logs the stored answer; the page's state is not restored from the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("POSITION: ", position + " " + VisitorActivity.questionList.get(position).getQuestionAnswer());
        }
    }
}
