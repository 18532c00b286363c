/*
 * Lets the user pick a number of days from 1 to 10 for a story and uploads the story and its image
 * to the save-story web service. The image path, story id and name come from the launching intent.
 * Touching the body area opens a list dialog whose choice sets story_days and its label. A single
 * tap on the save button builds a multipart form from those values, the stored user id and the
 * image file, and posts it with OkHttp on a new thread. A "1" in the response's success field
 * opens StoryAdminActivity and closes this screen. Otherwise the response's "msg" is shown in an
 * alert on the UI thread.
 */
package com.altevo.radio.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.helper.OnSwipeTouchListener;
import com.altevo.radio.webservices.AmsGivingAPI;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryDaysActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    Toolbar toolbar;
    LinearLayout body;
    TextView storyDays;
    Button btn_save;
    Context context;
    ListView list;
    Dialog listDialog;
    ProgressDialog progressDialog;
    MyPreference pref;
    /**
     * The choices shown in the days dialog. Position p in this array holds the value p+1, which
     * onItemClick relies on.
     */
    String[] val = {"1","2","3","4","5","6","7","8","9","10"};
    String story_image = "",story_name = "",story_id = "";
    /**
     * Sent as the day count unless the user picks another from the dialog.
     */
    String story_days = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_days);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        body = (LinearLayout)findViewById(R.id.body);
        btn_save = (Button)findViewById(R.id.btn_save);
        storyDays = (TextView)findViewById(R.id.story_days);
        context = this;
        pref = new MyPreference(this);

        // Set up the toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        Intent in = getIntent();
        Bundle b = in.getExtras();

        if(b!=null)
        {
            // Bundle.getString without a default returns null for a missing key, replacing the
            // empty-string defaults above.
            story_image = b.getString("story_image");
            story_id = b.getString("story_id");
            story_name = b.getString("story_name");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Returning false leaves the touch unconsumed, so the body still receives the event after
        // the dialog is opened.
        body.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showdialog();
                return false;
            }
        });

        // Only a single tap on the save button starts the upload; the four swipe callbacks do
        // nothing.
        btn_save.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeTop() {
            }
            @Override
            public void onSwipeRight() {
            }
            @Override
            public void onSwipeLeft() {
            }
            @Override
            public void onSwipeBottom() {
            }
            @Override
            public void onSingleTap() {
                Log.d("EVENT","TOUCH");
                showProgressDialog();
                File sourceFile = new File(story_image);

                MediaType MEDIA_TYPE ;
                // Matching is case-sensitive, so "photo.PNG" falls through to the last branch and
                // is renamed to "photo.PNG.jpg" and sent as JPEG.
                if(story_image.endsWith(".png")){
                    MEDIA_TYPE=MediaType.parse("image/png");
                }else if(story_image.endsWith(".gif")){
                    MEDIA_TYPE=MediaType.parse("image/gif");
                }else if(story_image.endsWith(".jpg") || story_image.endsWith(".jpeg")){
                    MEDIA_TYPE=MediaType.parse("image/jpeg");
                }else{
                    // unknown extension: rename the file to .jpg and send it as JPEG; if the
                    // rename fails, the file is sent under its own name
                    File srcFile = new File(story_image+".jpg");
                    if (sourceFile.renameTo(srcFile))
                        sourceFile = new File(story_image+".jpg");
                    Log.d("FILE",sourceFile.getPath());
                    MEDIA_TYPE=MediaType.parse("image/jpeg");
                }

                // This local body shadows the LinearLayout field of the same name, so the thread
                // below posts the multipart form, not the view.
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("story_id",story_id)
                        .addFormDataPart("story_days",story_days)
                        .addFormDataPart("user_id",pref.getUserId())
                        .addFormDataPart("story_name",story_name)
                        .addFormDataPart("random","123")
                        .addFormDataPart("story_image", sourceFile.getName(),
                                RequestBody.create(MEDIA_TYPE, sourceFile)).build();

                // OkHttp's execute blocks until the response arrives, and Android rejects network
                // calls on the main thread, so the request runs on its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();
                        final Request request = new Request.Builder().url(AmsGivingAPI.saveStory).post(body).build();
                        try {
                            Response response = client.newCall(request).execute();
                            final String result = response.body().string();
                            final JSONObject json = new JSONObject(result);
                            dismissProgressDialog();
                            Log.d("RESULT ",result);
                            // Any value other than "1" in the success field is treated as a
                            // failure and shows the response's "msg".
                            if(json.getString("success").equals("1")){
                                Intent i = new Intent(context,StoryAdminActivity.class);
                                startActivity(i);
                                finish();
                            }else{
                                // Dialogs have to be shown from the UI thread, so the alert is
                                // posted there from this worker thread.
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        try {
                                            AndroidUtils.showAlertDialog(context,json.getString("msg"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            // Network and JSON failures only close the progress dialog and log the
                            // stack trace; the user gets no message.
                            dismissProgressDialog();
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // This guard keeps a second dismiss from acting on a dialog that is already closed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showdialog() {
        // A new dialog and list are built on each call, with this activity as the click listener
        // for the list.
        listDialog = new Dialog(this);//activity is context
        listDialog.setTitle(getString(R.string.select_item));

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.days_list,null,false);
        listDialog.setContentView(v);
        listDialog.setCancelable(true);

        ListView list = (ListView)listDialog.findViewById(R.id.listview);
        list.setOnItemClickListener(this);
        list.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1,val));
        listDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list position is zero-based, so tapping the first row (position 0) sets "1" and the
        // last row (position 9) sets "10".
        storyDays.setText(""+(position+1));
        story_days = ""+(position+1);
        listDialog.cancel();
        Log.d("Delete item ",""+position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sort_search, menu);
        // The menu resource also carries a search action, which this screen hides.
        menu.findItem(R.id.action_search).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, acts the same as the Back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
