/*
 * Lets the user choose a Bible language and then a version, saving the choice through
 * MyPreference. On start it reads the saved language code and name, posts a request for that
 * language's versions and fills the version list. The language button opens a dialog whose list is
 * filled by a second request; tapping a language reloads the versions for it, and tapping a
 * version writes all four preference values and starts BibleBooksActivity in a fresh task. Both
 * lists share the VersionAdapter and VersionHolders classes, told apart by a type string of "V" or
 * "L", and the holders reach the activity's lists, dialog and preferences directly.
 */
package com.altevo.radio.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.BibleItem;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BibleLanguageActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView versionRecyclerView;
    ProgressDialog progressDialog;
    MyPreference pref;
    LinearLayout btn_language;
    Context context;
    /**
     * versionAdapter backs the on-screen version list; languageAdapter is replaced each time the
     * language dialog is built.
     */
    VersionAdapter versionAdapter, languageAdapter;
    TextView actionBarText, languageName;
    Fragment fragment;
    Dialog dialog;
    LinearLayoutManager mLayoutManager;
    ArrayList<BibleItem> bibleVersionList = new ArrayList<>();
    ArrayList<BibleItem> bibleLanguageList = new ArrayList<>();
    /**
     * languageCode and language hold the selected language, seeded from preferences and replaced
     * when a language row is tapped; versionCode and version are set only when a version row is
     * tapped, just before saving.
     */
    String languageCode = "", versionCode = "", language = "", version = "";
    /**
     * Set true only when a version request starts; either callback of both requests resets it to
     * false.
     */
    Boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible_language);

        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarText = (TextView) toolbar.findViewById(R.id.actionBarLogo);
        languageName = (TextView) findViewById(R.id.language_name);
        btn_language = (LinearLayout) findViewById(R.id.btn_language);


        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        actionBarText.setText(getString(R.string.versions));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        versionRecyclerView = (RecyclerView) findViewById(R.id.version_recycler_view);
        versionAdapter = new VersionAdapter(this, bibleVersionList, "V");
        mLayoutManager = new LinearLayoutManager(this);
        versionRecyclerView.setLayoutManager(mLayoutManager);
        versionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        versionRecyclerView.setAdapter(versionAdapter);
        versionRecyclerView.setNestedScrollingEnabled(false);

        pref = new MyPreference(this);
        languageCode = pref.getBibleLanguageCode();
        language = pref.getBibleLanguageName();
        languageName.setText(language);

        // Versions load for the saved language before the user picks anything.
        loadBibleVersion(languageCode);

        btn_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });


    }

    /**
     * Fetches versions for the given language code and appends one BibleItem per entry to
     * bibleVersionList, the list versionAdapter displays.
     */
    private void loadBibleVersion(String languageCode) {
        loading = true;
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        // The list is cleared before the request, and the adapter is told at once.
        bibleVersionList.clear();
        versionAdapter.notifyDataSetChanged();
        // The request carries a value from AndroidUtils.generateRandom and the language code.
        params.put("random", AndroidUtils.generateRandom());
        params.put("language", languageCode);
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchVersions,
                new NetworkUtils.VolleyCallbackString() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        Log.d("RESULT", result);
                        loading = false;
                        try {
                            // Expects a JSON object whose "versions" array holds objects with
                            // "version_code" and "version_name"; each code becomes the item's ID
                            // and each name its label.
                            JSONArray feedArray = new JSONObject(result).getJSONArray("versions");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = (JSONObject) feedArray.get(i);
                                BibleItem bibleItem = new BibleItem();
                                bibleItem.setID(feedObj.getString("version_code"));
                                bibleItem.setName(feedObj.getString("version_name"));
                                bibleVersionList.add(bibleItem);

                            }
                            versionAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A missing key or malformed response lands here, showing a generic
                            // message instead of the list.
                            AndroidUtils.showToast(context, getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loading = false;
                        AndroidUtils.showToast(context, error);
                        dismissProgressDialog();
                    }
                }, context, params);
    }

    /**
     * Builds the language dialog but shows it only after the languages load and parse; if the
     * request fails or the response cannot be parsed, the dialog is never shown.
     */
    private void showLanguageDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display newDisplay = getWindowManager().getDefaultDisplay();
        newDisplay.getWidth();
        newDisplay.getHeight();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(R.layout.dialog_language);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(BibleLanguageActivity.this);
        dialog.setCancelable(true);
        final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.language_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // A fresh list and adapter per call; the field must point at this list because
        // VersionHolders reads bibleLanguageList when a row is tapped.
        bibleLanguageList = new ArrayList<>();
        languageAdapter = new VersionAdapter(this, bibleLanguageList, "L");
        recyclerView.setAdapter(languageAdapter);
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        bibleLanguageList.clear();
        params.put("random", AndroidUtils.generateRandom());
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchLanguages,
                new NetworkUtils.VolleyCallbackString() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        Log.d("RESULT", result);
                        loading = false;

                        try {
                            // Expects a "languages" array of objects with "language_code" and
                            // "language_name".
                            JSONArray feedArray = new JSONObject(result).getJSONArray("languages");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = (JSONObject) feedArray.get(i);
                                BibleItem bibleItem = new BibleItem();
                                bibleItem.setID(feedObj.getString("language_code"));
                                bibleItem.setName(feedObj.getString("language_name"));
                                bibleLanguageList.add(bibleItem);

                            }
                            languageAdapter.notifyDataSetChanged();
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AndroidUtils.showToast(context, getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loading = false;
                        AndroidUtils.showToast(context, error);
                        dismissProgressDialog();
                    }
                }, context, params);
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }

    private void dismissProgressDialog() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sort_search, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Non-static so a tap can reach the activity's dialog, lists, labels and preferences;
     * getAdapterPosition indexes into whichever list matches type.
     */
    public class VersionHolders extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView bibleName;
        // "L" for a language row, otherwise a version row
        String type;

        public VersionHolders(View itemView) {

            super(itemView);
            itemView.setOnClickListener(this);
            bibleName = (TextView) itemView.findViewById(R.id.bibleName);
        }

        public void bind(String type) {
            // Set on every bind from the adapter's type, so a holder always knows which list its
            // position refers to.
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            if (type.equals("L")) {
                // A language tap only updates the in-memory selection and reloads versions;
                // nothing is saved until a version is tapped, so leaving now keeps the previously
                // saved language.
                dialog.dismiss();
                languageCode = bibleLanguageList.get(getAdapterPosition()).getID();
                language = bibleLanguageList.get(getAdapterPosition()).getName();
                languageName.setText(language);
                loadBibleVersion(bibleLanguageList.get(getAdapterPosition()).getID());
            } else {
                versionCode = bibleVersionList.get(getAdapterPosition()).getID();
                version = bibleVersionList.get(getAdapterPosition()).getName();

                // All four values are written together, so the saved language always matches the
                // language whose versions were shown.
                pref.setBibleLanguageCode(languageCode);
                pref.setBibleLanguageName(language);
                pref.setBibleVersionCode(versionCode);
                pref.setBibleVersionName(version);
                Log.d("LANGUAGE: ", pref.getBibleLanguageCode() + " " + pref.getBibleVersionCode());
                Intent i = new Intent(context, BibleBooksActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity in the current task, so the
                // books screen starts alone and back does not return here.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }
        }
    }

    public class VersionAdapter extends RecyclerView.Adapter<VersionHolders> {

        /**
         * Holds the same list object the activity fills, so clearing or appending to that list and
         * calling notifyDataSetChanged updates the view.
         */
        private List<BibleItem> itemList;
        private Context context;
        private String type;

        public VersionAdapter(Context context, List<BibleItem> itemList, String type) {
            this.itemList = itemList;
            this.context = context;
            this.type = type;
        }

        @Override
        public VersionHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bible_item_card, parent, false);
            VersionHolders rcv = new VersionHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(VersionHolders holder, int position) {
            // Text size 18 and a normal typeface are set on every bind, overriding whatever the
            // bible_item_card layout defines.
            holder.bibleName.setTextSize(18);
            holder.bibleName.setTypeface(null, Typeface.NORMAL);
            holder.bibleName.setText(itemList.get(position).getName());
            holder.bind(type);

        }

        @Override
        public int getItemCount() {
            // Tracks the shared list, so after bibleVersionList.clear() in loadBibleVersion it
            // reports 0 until the response arrives.
            return this.itemList.size();
        }
    }
}
