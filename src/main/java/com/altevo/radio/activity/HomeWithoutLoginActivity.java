/*
 * Shows a welcome screen for users who are not logged in. It fills the church name and a shortened
 * description from the church record in the local database, and fetches the newest news post from
 * the server to fill a preview card. The church and news objects are fields that click listeners
 * read later. The Learn more button passes the church record on, and tapping the card opens
 * whatever id the fetch callback last wrote. Where the visitor button leads, and its label, depend
 * on a preference flag that a string resource can force on before the label is chosen.
 */
package com.altevo.radio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altevo.radio.R;
import com.altevo.radio.database.DatabaseHandler;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.Church;
import com.altevo.radio.models.News;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWithoutLoginActivity extends AppCompatActivity {

    ImageView header, news_pic;
    Button btn_visitor, btn_learnmore;
    TextView church_name, church_desc, news_title, news_desc, news_date;
    MyPreference pref;
    LinearLayout news_layout;
    /**
     * Filled in place by the news fetch callback and read by the card's click listener; until a
     * post arrives it is the empty object built in onCreate.
     */
    News news;
    /**
     * Replaced by the database record in onCreate and handed to the church info screen as a
     * Parcelable when Learn more is tapped.
     */
    Church church;
    DatabaseHandler db;

    /**
     * Kept so the anonymous listeners and the network callback can start activities, load images
     * and show toasts against this activity.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_without_login);
        db = new DatabaseHandler(this);
        news = new News();

        getSupportActionBar().setCustomView(R.layout.actionbar_layout_menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        context = this;
        pref = new MyPreference(this);

        news_pic = (ImageView) findViewById(R.id.news_pic);
        header = (ImageView) findViewById(R.id.header);
        btn_visitor = (Button) findViewById(R.id.btn_visitor);
        btn_learnmore = (Button) findViewById(R.id.btn_learnmore);
        church_name = (TextView) findViewById(R.id.church_name);
        church_desc = (TextView) findViewById(R.id.church_desc);
        news_layout = (LinearLayout) findViewById(R.id.news_layout);
        news_title = (TextView) findViewById(R.id.news_title);
        news_desc = (TextView) findViewById(R.id.news_desc);
        news_date = (TextView) findViewById(R.id.news_date);

        church = new Church();

        // The empty Church built above is replaced at once; the text calls below expect
        // getChurchInfo to return a record whose name and description are set.
        church = db.getChurchInfo();

        Glide.with(this).load(R.mipmap.header).into(header);
        church_name.setText("Welcome to " + church.getChurchName());
        Log.d("LENDGHT", church.getChurchDesc().length() + "");
        // Long descriptions are cut to their first 300 characters plus an ellipsis: a
        // 400-character text shows 300 characters and three dots, while one of exactly 300 shows
        // whole.
        if (church.getChurchDesc().length() > 300) {
            church_desc.setText(church.getChurchDesc().substring(0, 300) + "...");
        } else {
            church_desc.setText(church.getChurchDesc());
        }

        btn_learnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ChurchInfoActivity.class);
                Bundle b = new Bundle();
                b.putParcelable("church", church);
                i.putExtras(b);
                startActivity(i);
            }
        });

        btn_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read on each click, not when the listener is set, so the resource
                // override further down still decides where the button goes. A user already marked
                // as a visitor goes straight to registration.
                if (pref.getAlreadyVisitor()) {
                    Intent i = new Intent(context, RegistrationActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(context, VisitorActivity.class);
                    startActivity(i);
                }
            }
        });

        // A resource value of exactly "false" turns the visitor questionnaire off by marking the
        // user as a visitor already, which sends the button to registration.
        if (getString(R.string.visitor_questionnaire).equals("false")) {
            pref.setAlreadyVisitor(true);
        }

        // Runs after the override so the label matches the screen the button opens.
        if (pref.getAlreadyVisitor()) {
            btn_visitor.setText("Register Now");
        }

        // Opens the news by the id the fetch callback last wrote, as notifications do, so the
        // detail reads the post's own description type and counts.
        news_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, NewsDetailActivity.class);
                i.putExtra("postid", news.getId());
                i.putExtra("type", "N");
                startActivity(i);
            }
        });

        // news

        HashMap<String, String>  params = new HashMap<>();
        // Asks for a single post, newest first, with no search filter.
        params.put("search", "");
        params.put("order", "D");
        params.put("offset", "0");
        params.put("limit", "1");
        params.put("random", AndroidUtils.generateRandom());

        // The callback runs after onCreate has returned, so the card stays hidden until a post has
        // been parsed.
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchNews, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    Log.d("RESULT", result);

                    JSONArray feedArray = json.getJSONArray("news");

                    // Each entry overwrites the same news object and the same views, so if more
                    // than one post comes back the last one is shown; an empty array leaves the
                    // card hidden.
                    for (int i = 0; i < feedArray.length(); i++) {

                        JSONObject feedObj = (JSONObject) feedArray.get(i);

                        // A non-numeric news_id or a missing key throws here, and the outer catch
                        // ends the loop without a message, leaving the card hidden.
                        news.setId(Integer.parseInt(feedObj.getString("news_id")));
                        news.setTitle(feedObj.getString("news_title"));
                        news.setDesc(feedObj.getString("news_desc"));
                        news.setImage(feedObj.getString("news_image"));
                        news.setDate(feedObj.getString("news_publish_datetime"));

                        Glide.with(context).load(AmsGivingAPI.imageBaseUrl + news.getImage()).into(news_pic);
                        news_title.setText(news.getTitle());
                        // The length test uses the raw HTML while the cut uses the converted text:
                        // 80 raw characters whose tags leave 40 characters of text show all 40
                        // plus an ellipsis.
                        if (news.getDesc().length() > 65) {
                            // The single-argument fromHtml is deprecated from API 24, and the flag
                            // overload exists only from then on, hence the split. Math.min keeps
                            // the cut inside text that HTML conversion made shorter.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                String text = Html.fromHtml(news.getDesc()).toString();
                                news_desc.setText(text.substring(0, Math.min(65, text.length())) + "...");
                            } else {
                                String text = Html.fromHtml(news.getDesc(), Html.FROM_HTML_MODE_COMPACT).toString();
                                news_desc.setText(text.substring(0, Math.min(65, text.length())) + "...");
                            }
                        } else{
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                news_desc.setText(Html.fromHtml(news.getDesc()).toString());
                            } else {
                                news_desc.setText(Html.fromHtml(news.getDesc(), Html.FROM_HTML_MODE_COMPACT).toString());
                            }
                        }

                        // The server timestamp is parsed with this pattern and printed again below
                        // as month-day-year.
                        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        Date date = null;
                        try {
                            // A failed parse leaves date null, and the news shows without its
                            // date.
                            date = inFormat.parse(news.getDate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (date != null) {
                            SimpleDateFormat month_name = new SimpleDateFormat("MM");
                            SimpleDateFormat date_name = new SimpleDateFormat("dd");
                            SimpleDateFormat year_name = new SimpleDateFormat("yyyy");

                            String month  = month_name.format(date);
                            String d1  = date_name.format(date);
                            String year  = year_name.format(date);

                            news_date.setText("Published | " + month + "-" + d1 + "-" + year);
                        }

                        // Made visible only after every field above is set, so a failure part way
                        // through keeps the card hidden.
                        news_layout.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String error) {
                // A network error only shows a toast; the news card stays hidden.
                AndroidUtils.showToast(context, error);
            }
        }, this, params);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The up arrow is not a menu item from this resource; it is handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home id is the action bar's up arrow set up in onCreate, and it behaves like the
            // back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
