/*
 * Fetches a visitor questionnaire from the server and shows it as a pager of fragments. There is
 * one page per question, plus an extra prayer-info page after each prayer question, then an info
 * page and a thank-you page. onCreate registers this activity with AndroidUtils and builds the
 * adapter before fetchQuestions runs, because the network callback adds pages to that adapter and
 * only then attaches it to the pager. Each parsed Questions object is handed to its fragment and
 * also appended to the static questionList. Pages then move only through fragmentUP and
 * fragmentDown, and the action bar's up arrow steps back one page.
 */
package com.altevo.radio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.altevo.radio.R;
import com.altevo.radio.fragments.VisitorAgeFragment;
import com.altevo.radio.fragments.VisitorChildrenFragment;
import com.altevo.radio.fragments.VisitorCustomFragment;
import com.altevo.radio.fragments.VisitorEmailFragment;
import com.altevo.radio.fragments.VisitorGenderFragment;
import com.altevo.radio.fragments.VisitorInfoFragment;
import com.altevo.radio.fragments.VisitorMarriageFragment;
import com.altevo.radio.fragments.VisitorNameFragment;
import com.altevo.radio.fragments.VisitorPrayerFragment;
import com.altevo.radio.fragments.VisitorPrayerInfoFragment;
import com.altevo.radio.fragments.VisitorThankyouFragment;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.CustomViewPager;
import com.altevo.radio.models.Questions;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a question wizard in a pager with swiping turned off, so pages change only through
 * fragmentUP and fragmentDown. Pages are built from the server's question list; questionList is
 * static and holds the answers of the questionnaire on screen.
 */
public class VisitorActivity extends AppCompatActivity implements AndroidUtils.FragmentToActivityCommunication {

    CustomViewPager viewPager;
    /**
     * Set to the number of questions, not pages: the two closing pages and any prayer-info page
     * make the adapter larger than this.
     */
    int NUM_PAGES = 0;
    ProgressDialog progressDialog;
    /**
     * Static, so it outlives this activity instance; its index matches the question index i passed
     * to each fragment.
     */
    public static ArrayList<Questions> questionList = new ArrayList<Questions>();
    /**
     * Backing list for the adapter, held by the activity: addFrag appends to it and
     * getItem/getCount read it, so insertion order is page order.
     */
    ArrayList<Fragment> mFragmentList = new ArrayList<>();
    ViewPagerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);

        getSupportActionBar().setCustomView(R.layout.actionbar_layout_menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);


        // Registers this activity as the receiver of page moves, replacing any receiver stored
        // earlier; it must be set before a page asks to move.
        AndroidUtils.fragmentToActivityCommunication = this;

        // The adapter exists before the request so the callback can fill it; it is attached to the
        // pager only after every page is added.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        fetchQuestions();
    }


    /**
     * Non-cancelable, so the user waits on this screen until the request answers through onSuccess
     * or onError.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }

    /**
     * Assumes showProgressDialog ran first, since progressDialog is only created there.
     */
    private void dismissProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    public void fetchQuestions() {
        String url = AmsGivingAPI.fetchQuestions;
        // A new questionnaire starts with no answers, as pages index the list by question.
        questionList.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());

        showProgressDialog();
        // Both callbacks dismiss the dialog; only onSuccess builds pages.
        NetworkUtils.sendVolleyPostRequest(url, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {

                dismissProgressDialog();
                Log.e("QUIZ", result);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.getJSONArray("questions");
                    for (int i = 0; i < array.length(); i++) {
                        Questions question = new Questions();
                        JSONObject questionObject = (JSONObject) array.get(i);
                        String questionID = questionObject.getString("question_id");
                        String questionType = questionObject.getString("question_type");
                        String questionName = questionObject.getString("question_name");
                        String questionMandatory = questionObject.getString("question_mandatory");

                        question.setQuestionID(questionID);
                        question.setQuestionType(questionType);
                        question.setQuestionName(questionName);
                        question.setQuestionMandatory(questionMandatory);
                        // Answers start empty; the age branch below overrides this default.
                        question.setQuestionAnswer("");

                        // The single-letter type picks the page class, and any letter not listed
                        // falls to VisitorCustomFragment. For example, types N, P, E give pages
                        // name(0), prayer(1), prayer-info, email(2), info and thank-you: six pages
                        // for three questions.
                        String type = question.getQuestionType();
                        if (type.equals("N")) {
                            VisitorNameFragment visitorNameFragment = new VisitorNameFragment();
                            // Each fragment gets the question index and question count, not its
                            // page position; after a P question the page position runs one ahead
                            // of i.
                            visitorNameFragment.setParameter(question, i, array.length());
                            adapter.addFrag(visitorNameFragment, "" + i);
                        } else if (type.equals("E")) {
                            VisitorEmailFragment visitorEmailFragment = new VisitorEmailFragment();
                            visitorEmailFragment.setParameter(question, i, array.length());
                            adapter.addFrag(visitorEmailFragment, "" + i);
                        } else if (type.equals("A")) {
                            VisitorAgeFragment visitorAgeFragment = new VisitorAgeFragment();
                            // Age questions start at "0" instead of the empty answer.
                            question.setQuestionAnswer("0");
                            visitorAgeFragment.setParameter(question, i, array.length());
                            adapter.addFrag(visitorAgeFragment, "" + i);
                        } else if (type.equals("S")) {
                            VisitorGenderFragment visitorGenderFragment = new VisitorGenderFragment();
                            visitorGenderFragment.setParameter(question, i, array.length());
                            adapter.addFrag(visitorGenderFragment, "" + i);
                        } else if (type.equals("M")) {
                            VisitorMarriageFragment visitorMarriageFragment = new VisitorMarriageFragment();
                            visitorMarriageFragment.setParameter(question, i, array.length());
                            adapter.addFrag(visitorMarriageFragment, "" + i);
                        } else if (type.equals("I")) {
                            VisitorChildrenFragment visitorChildrenFragment = new VisitorChildrenFragment();
                            visitorChildrenFragment.setParameter(question, i, array.length());
                            adapter.addFrag(visitorChildrenFragment, "" + i);
                        } else if (type.equals("P")) {
                            VisitorPrayerFragment visitorPrayerFragment = new VisitorPrayerFragment();
                            visitorPrayerFragment.setParameter(question, i, array.length());
                            adapter.addFrag(visitorPrayerFragment, "" + i);

                            // The prayer-info page receives the same Questions object and index as
                            // the prayer page before it, so both pages work on one answer entry.
                            VisitorPrayerInfoFragment visitorPrayerInfoFragment = new VisitorPrayerInfoFragment();
                            visitorPrayerInfoFragment.setParameter(question, i, array.length());
                            adapter.addFrag(visitorPrayerInfoFragment, "prayer");
                        } else {
                            VisitorCustomFragment visitorCustomFragment = new VisitorCustomFragment();
                            visitorCustomFragment.setParameter(question, i, array.length());
                            adapter.addFrag(visitorCustomFragment, "" + i);
                        }
                        // Added after the fragment is built, so questionList.get(i) is the
                        // question given index i.
                        questionList.add(question);
                    }


                    // The two closing pages are always appended, so an empty question array still
                    // yields a pager with just info and thank-you.
                    VisitorInfoFragment visitorInfoFragment = new VisitorInfoFragment();
                    adapter.addFrag(visitorInfoFragment, "info");

                    VisitorThankyouFragment visitorThankyouFragment = new VisitorThankyouFragment();
                    adapter.addFrag(visitorThankyouFragment, "thankyou");

                    NUM_PAGES = array.length();


                    // Swiping is turned off so the user cannot skip a page; only fragmentUP and
                    // fragmentDown change pages.
                    viewPager.setPagingEnabled(false);
                    Log.d("PAGE SIZE: ", "" + mFragmentList.size());
                    // The limit equals the page count, so every page is kept alive and holds its
                    // input while the user moves between pages.
                    viewPager.setOffscreenPageLimit(mFragmentList.size());
                    viewPager.setAdapter(adapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                    AndroidUtils.showToast(VisitorActivity.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onError(String error) {
                // A network error only closes the dialog, leaving the pager without pages.
                dismissProgressDialog();
            }
        }, this, params);
    }


    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are stored per page but never returned, since getPageTitle answers null.
         */
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }


    /**
     * Moves forward by amount pages from the current one, e.g. from page 2 with amount 2 to page
     * 4, letting a caller skip pages.
     */
    @Override
    public void fragmentUP(int amount) {
        if (viewPager.getCurrentItem() <= adapter.getCount()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + amount);
        }
    }

    @Override
    public void fragmentDown(int amount) {
        // Does nothing on the first page; otherwise steps back by amount, e.g. from page 3 with
        // amount 1 to page 2.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - amount);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        // The home action is hidden in the shared menu resource and shown only here.
        menu.findItem(R.id.action_home).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                // Leaves the questionnaire entirely: opens HomeWithoutLoginActivity and finishes
                // this activity.
                Intent i = new Intent(this, HomeWithoutLoginActivity.class);
                startActivity(i);
                finish();
                return true;
            case android.R.id.home:
                // The up arrow is routed to AndroidUtils.fragmentDown(1) instead of closing the
                // activity.
                AndroidUtils.fragmentDown(1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
