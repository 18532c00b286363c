package com.altevo.radio.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.activity.VisitorActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.Questions;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VisitorInfoFragment extends Fragment {

    View fragmentView;
    public RecyclerViewAdapter feedAdapter;
    RecyclerView feedRecyclerView;
    Button btn_send;
    public MyPreference pref;
    ProgressDialog progressDialog;

    /**
     * Static so that the static DatePickerFragment can write to them. age holds the last computed
     * age, and ageText is the age field that was last tapped and receives the result.
     */
    public static int age = 0;
    public static EditText ageText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_visitorinfo, container, false);

        feedRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.visitor_info_recycler_view);
        pref = new MyPreference(getActivity());
        // The adapter keeps the same list object as VisitorActivity.questionList, so answers
        // written through that list by any listener show on the next bind and are the values that
        // sendInformation posts.
        feedAdapter = new RecyclerViewAdapter(getActivity(), VisitorActivity.questionList);

        feedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        feedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        feedRecyclerView.setAdapter(feedAdapter);
        feedRecyclerView.setNestedScrollingEnabled(false);

        btn_send = (Button) fragmentView.findViewById(R.id.btn_visitor);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInformation();
            }
        });

        return fragmentView;
    }

    /**
     * Builds a new dialog on each call and keeps only the latest one in the field, which is the
     * one the request callbacks dismiss.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }

    /**
     * Needs showProgressDialog to have run first, because progressDialog is null until then.
     */
    private void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each TextBoxHolder gets one of these when it is created. Holders are recycled, so the bind
     * step moves position to the row now shown instead of adding a new watcher. isSetInitialText
     * stays false while the bind step fills in the field.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;
        private boolean isSetInitialText = false;

        public void updatePosition(int position) {
            this.position = position;
        }

        public void setInitialText(boolean value) {
            this.isSetInitialText = value;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Writes only when enabled, so the text set while binding is not stored back as if the
            // user had typed it. After that, each change replaces the answer at the current
            // position with the whole field text.
            if (isSetInitialText) {
                VisitorActivity.questionList.get(position).setQuestionAnswer(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Posts form fields built from the list: user_id, plus three indexed keys for each question.
     * With two questions the keys are questionid[0], questiontype[0], questionanswer[0],
     * questionid[1], questiontype[1] and questionanswer[1]. Nothing is sent when isValidate fails,
     * and it has already shown its alert by then.
     */
    public void sendInformation() {
        if (isValidate()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", pref.getUserId());
            for (int i = 0; i < VisitorActivity.questionList.size(); i++) {
                params.put("questionid[" + i + "]", VisitorActivity.questionList.get(i).getQuestionID());
                params.put("questiontype[" + i + "]", VisitorActivity.questionList.get(i).getQuestionType());
                params.put("questionanswer[" + i + "]", VisitorActivity.questionList.get(i).getQuestionAnswer());
            }
            // The dialog is shown before the request and can't be cancelled, so it stays up until
            // one of the two callbacks dismisses it.
            showProgressDialog();
            NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.visitorSave, new NetworkUtils.VolleyCallbackString() {
                @Override
                public void onSuccess(String response) {
                    Log.d("Result", response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only a "success" of "1" moves on; any other value leaves the page as it
                        // is with no message. A reply that is not JSON, or that has no "success"
                        // key, throws and ends in the generic toast.
                        if (object.getString("success").equals("1")) {
                            AndroidUtils.fragmentUP(1);
                        }
                    } catch (Exception e) {
                        AndroidUtils.showToast(getActivity(), getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onError(String error) {
                    // The error toast and log happen only while the dialog is still showing.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        AndroidUtils.showToast(getActivity(), error);
                        Log.d("Result", error);
                    }
                }
            }, getActivity(), params);
        }
    }

    /**
     * Rebinding every card when the page becomes visible lets the cards show answers written to
     * the shared list while the page was hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            feedAdapter.notifyDataSetChanged();
            Log.d("TEST", VisitorActivity.questionList.toString());
        }
    }

    /**
     * Walks the questions in order and stops at the first failure, showing one alert. Only
     * questions whose mandatory value is exactly "Y" are checked, so an optional email is never
     * format-checked. The prayer page sets mandatory to "Yes" or "No", so that question always
     * skips this check. For example, a mandatory type-E answer "abc" fails the email check, while
     * an empty one fails the blank check first. flag never changes, so the method returns true
     * once no question fails.
     */
    public boolean isValidate() {
        ArrayList<Questions> itemList = VisitorActivity.questionList;
        Boolean flag = true;
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getQuestionMandatory().equals("Y")) {
                if (itemList.get(i).getQuestionAnswer().isEmpty()) {
                    AndroidUtils.showAlertDialog(getActivity(), String.format(getString(R.string.please_enter_answer_for_the_question), itemList.get(i).getQuestionName()));
                    return false;
                } else if (itemList.get(i).getQuestionType().equals("E")) {
                    if (!AndroidUtils.isValidEmail(itemList.get(i).getQuestionAnswer())) {
                        AndroidUtils.showAlertDialog(getActivity(), getString(R.string.please_enter_valid_email));
                        return false;
                    }
                }
            }
        }
        return flag;
    }

    /*
        Spinner holder class is a custom view which
        contain spinner to hold input fields i.e Dropdowns
     */
    public class SpinnerHolder extends RecyclerView.ViewHolder {
        private Spinner spinner;
        private TextView question;

        public SpinnerHolder(View itemView) {
            super(itemView);
            spinner = (Spinner) itemView.findViewById(R.id.spinner);
            question = (TextView) itemView.findViewById(R.id.question_name);
        }

        /**
         * element holds the shown labels and answer holds the stored values. Item 0 stores
         * answer[0] and any other item stores answer[1], so both arrays are expected to hold two
         * entries. The listener writes to the position passed in at bind time.
         */
        public void bindSpinner(String element[], final String answer[], Questions qa, final int position) {

            ArrayAdapter<CharSequence> genderAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinner_text, element);
            genderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
            spinner.setAdapter(genderAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                    if (pos == 0) {
                        VisitorActivity.questionList.get(position).setQuestionAnswer(answer[0]);
                    } else {
                        VisitorActivity.questionList.get(position).setQuestionAnswer(answer[1]);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        }
    }

    /**
     * The watcher is attached only once, here. Later binds retarget it through updatePosition and
     * setInitialText.
     */
    public class TextBoxHolder extends RecyclerView.ViewHolder {
        private EditText textBox;
        private TextView question;
        private Boolean isSetInitialText = false;
        public MyCustomEditTextListener myCustomEditTextListener;

        public TextBoxHolder(View itemView, MyCustomEditTextListener listener) {
            super(itemView);
            textBox = (EditText) itemView.findViewById(R.id.answer);
            question = (TextView) itemView.findViewById(R.id.question_name);
            this.myCustomEditTextListener = listener;
            textBox.addTextChangedListener(listener);
        }
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Questions> itemList;
        private Context context;

        public RecyclerViewAdapter(Context context, List<Questions> itemList) {
            this.itemList = itemList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // getItemViewType returns only 1 or 2, so the default branch, which would return null,
            // is not reached.
            switch (viewType) {

                case 1:
                    View v = inflater.inflate(R.layout.visitor_info_list_dropdown_card, parent, false);
                    viewHolder = new SpinnerHolder(v);
                    break;

                case 2:
                    View v2 = inflater.inflate(R.layout.visitor_info_list_textbox_card, parent, false);
                    viewHolder = new TextBoxHolder(v2, new MyCustomEditTextListener());
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            switch (holder.getItemViewType()) {
                case 1:
                    SpinnerHolder vh = (SpinnerHolder) holder;
                    setSpinnerHolder(vh, position);
                    break;

                case 2:
                    TextBoxHolder vh2 = (TextBoxHolder) holder;
                    setTextboxHolder(vh2, position);
                    break;
            }
        }

        private void setSpinnerHolder(final SpinnerHolder holder, final int position) {
            String type = itemList.get(holder.getAdapterPosition()).getQuestionType();
            if (type.equals("S")) {
                holder.question.setText(getString(R.string.gender_question_text));
                String element[] = {getString(R.string.male), getString(R.string.female)};
                String answer[] = {"Male", "Female"};
                holder.bindSpinner(element, answer, itemList.get(holder.getAdapterPosition()), position);

                // Any stored answer other than the first value selects the second item, so a blank
                // answer shows as the second option.
                if (itemList.get(holder.getAdapterPosition()).getQuestionAnswer().equals("Male")) {
                    holder.spinner.setSelection(0);
                } else {
                    holder.spinner.setSelection(1);
                }
            } else if (type.equals("M")) {
                holder.question.setText(getString(R.string.marriage_question_text));
                String element[] = {getString(R.string.single), getString(R.string.married)};
                String answer[] = {"Single", "Married"};
                holder.bindSpinner(element, answer, itemList.get(holder.getAdapterPosition()), position);

                if (itemList.get(holder.getAdapterPosition()).getQuestionAnswer().equals("Single")) {
                    holder.spinner.setSelection(0);
                } else {
                    holder.spinner.setSelection(1);
                }

            } else if (type.equals("I")) {
                holder.question.setText(getString(R.string.child_question_text));
                String element[] = {getString(R.string.yes), getString(R.string.no)};
                String answer[] = {"Yes", "No"};
                holder.bindSpinner(element, answer, itemList.get(holder.getAdapterPosition()), position);

                if (itemList.get(holder.getAdapterPosition()).getQuestionAnswer().equals("Yes")) {
                    holder.spinner.setSelection(0);
                } else {
                    holder.spinner.setSelection(1);
                }
            }
        }

        private void setTextboxHolder(final TextBoxHolder holder, int position) {
            // Age field: number input, and a tap opens the date picker with the holder's current
            // adapter position. ageText is pointed at this field so the picker can write the age
            // into it.
            if (itemList.get(holder.getAdapterPosition()).getQuestionType().equals("A")) {
                holder.textBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                holder.textBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogFragment newFragment = new DatePickerFragment();
                        Bundle args = new Bundle();
                        args.putInt("position", holder.getAdapterPosition());
                        newFragment.setArguments(args);
                        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
                        ageText = holder.textBox;
                    }
                });
                holder.question.setText(getString(R.string.age_question_text));
            } else {
                holder.textBox.setInputType(InputType.TYPE_CLASS_TEXT);
                // Removes the date-picker click listener this holder may still carry from an
                // earlier bind as an age card.
                holder.textBox.setOnClickListener(null);

                // Types N, E and P get fixed resource titles; any other type shows its own
                // question name.
                if (itemList.get(holder.getAdapterPosition()).getQuestionType().equals("N")) {
                    holder.question.setText(getString(R.string.name_question_text));
                } else if (itemList.get(holder.getAdapterPosition()).getQuestionType().equals("E")) {
                    holder.question.setText(getString(R.string.email_question_text));
                } else if (itemList.get(holder.getAdapterPosition()).getQuestionType().equals("P")) {
                    holder.question.setText(getString(R.string.prayer_question_text));
                } else {
                    holder.question.setText(itemList.get(holder.getAdapterPosition()).getQuestionName());
                }
            }

            // The order matters: the watcher is first moved to this row and muted, then the stored
            // answer is filled in, then the watcher is enabled again for typing.
            holder.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());
            holder.myCustomEditTextListener.setInitialText(false);
            holder.textBox.setText(itemList.get(holder.getAdapterPosition()).getQuestionAnswer());
            holder.myCustomEditTextListener.setInitialText(true);
        }

        @Override
        public int getItemViewType(int position) {
            if (itemList.get(position).getQuestionType().equals("S") || itemList.get(position).getQuestionType().equals("M") || itemList.get(position).getQuestionType().equals("I")) {
                return 1;
            }
            return 2;
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }

    /**
     * A static class, so it reaches the list only through VisitorActivity.questionList and the
     * static age and ageText fields. The row index comes from the "position" argument set by the
     * age field's click listener.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        int position;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            position = getArguments().getInt("position");
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Capping the picker at today keeps the picked year at or before the current year, so
            // the computed age is never negative.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Store the age derived from the chosen year
            Calendar c = Calendar.getInstance();
            // Only the years are compared; month and day are ignored. Picking a date thirty years
            // back gives 30 even if that birthday is still to come this year. Picking any date in
            // the current year gives 0, which the next lines raise to 1.
            age = c.get(Calendar.YEAR) - year;
            if (age == 0) {
                age = 1;
            }
            Log.d("DATE", "" + age);
            // The age is stored as a string answer and also shown in the field that opened the
            // picker.
            VisitorActivity.questionList.get(position).setQuestionAnswer("" + age);
            ageText.setText("" + age);
        }
    }
}
