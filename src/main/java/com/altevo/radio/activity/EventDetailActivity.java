/*
 * Shows the full details of one event and lets the user book it, like it, comment on it and share
 * it. The event comes either as a parcelable extra or, when absent, from a server request by post
 * id; either way loadDetails then fills every view and registers every click handler. The booking
 * buttons move the user's booking state between attending, interested and none through
 * sendBooking, which changes the labels only after the server accepts. Likes change on screen at
 * once and are undone by failedLike if the request fails. The shared event object is read by every
 * handler at click time and is handed back to the caller on back press.
 */
package com.altevo.radio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.HomeFeed;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The event field must be set before loadDetails runs, because every listener it registers reads
 * event when clicked rather than when registered.
 */
public class EventDetailActivity extends AppCompatActivity {

    TextView event_title, event_date, event_time, event_address, event_desc, event_host_name, event_host_email, event_host_phone;
    ImageView event_map;

    /**
     * Filled in loadDetails and reused by the share handler, so the shared text matches the date,
     * time and address shown on screen.
     */
    String str_date, str_time, str_address, str_host;

    /**
     * Set either from the intent or in fetchDetails. The like and booking handlers then change it
     * in place, and onBackPressed returns it to the caller with those changes.
     */
    HomeFeed event;
    Context context =  this;
    ProgressDialog progressDialog;

    Button btn_interesting, btn_attending;

    //comment and likes
    private LinearLayout likeButton;
    private  ImageView btnLike;
    private TextView likeCount;
    private LinearLayout commentButton;
    private TextView commentCount;
    private  ImageView btnShare;
    LinearLayout btn_layout;
    /**
     * Read from the extras and sent back unchanged in the result; it stays 0 when the extra is
     * absent.
     */
    private int location = 0;

    /**
     * Taken from the event's id or, on the fetch path, from the "postid" extra. It is sent with
     * like requests and passed to the comment screen.
     */
    int post_id;
    /**
     * Fixed to "E" in onCreate and sent with like requests, analytics events and the comment
     * screen intent.
     */
    String post_type;
    MyPreference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        // Bound in onCreate rather than in loadDetails because the like, comment and share views
        // are used by handlers registered later.
        likeButton = (LinearLayout)findViewById(R.id.like_button);
        btnLike = (ImageView) findViewById(R.id.btn_like);
        likeCount = (TextView)findViewById(R.id.like_count);
        commentButton = (LinearLayout)findViewById(R.id.comment_button);
        commentCount = (TextView)findViewById(R.id.comment_count);
        btnShare = (ImageView)findViewById(R.id.btn_share);

        // Created before either branch below, since fetchDetails and every later request read the
        // user id from it.
        pref = new MyPreference(this);
        post_type = "E";

        Bundle b = getIntent().getExtras();
        if(b!=null){
            event = b.getParcelable("event");
            location = b.getInt("location");
        }
        // Without a parcelable event the screen stays empty until the fetch response arrives and
        // calls loadDetails.
        if(event == null){
            fetchDetails();
        }
        else {
            post_id = event.getId();
            loadDetails();
        }
    }

    /**
     * Only shows a dialog; the activity stays open with its views unfilled.
     */
    public void failedToLoad(){
        AndroidUtils.showAlertDialog(this, "This post does not exist anymore.");
    }

    /**
     * Posts random, event_id and user_id to the event details endpoint. On success it maps the
     * first element of the "event" array into a new HomeFeed and calls loadDetails; an empty array
     * or any exception while reading the response calls failedToLoad instead.
     */
    private void fetchDetails() {
        post_id = getIntent().getExtras().getInt("postid");
        Log.d("POST: ", post_id + " " + post_type);
        HashMap<String, String > params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("event_id", ""+post_id);
        params.put("user_id", pref.getUserId());

        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchEventDetails, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONObject response = new JSONObject(result);
                    JSONArray feedArray = response.getJSONArray("event");
                    if(feedArray.length() > 0) {
                        JSONObject feedObj   = (JSONObject) feedArray.get(0);
                        event = new HomeFeed();
                        // The id arrives as a string. A value that is not an integer throws here
                        // and is caught below, so the user sees the failure dialog.
                        event.setId(Integer.parseInt(feedObj.getString("event_id")));
                        event.setTitle(feedObj.getString("event_title"));
                        event.setImage(feedObj.getString("event_image"));
                        event.setDesc(feedObj.getString("event_desc"));
                        event.setEventFromTime(feedObj.getString("event_from_datetime"));
                        event.setEventToTime(feedObj.getString("event_to_datetime"));
                        // The date is set from the same from-datetime value used for the start
                        // time.
                        event.setDate(feedObj.getString("event_from_datetime"));
                        event.setEventLocation(feedObj.getString("event_location_name"));
                        event.setAddress(feedObj.getString("event_address"));
                        event.setCity(feedObj.getString("event_city"));
                        event.setState(feedObj.getString("event_state"));
                        event.setCountry(feedObj.getString("event_country"));
                        event.setZip(feedObj.getString("event_zip"));
                        event.setHostName(feedObj.getString("event_host_name"));
                        event.setHostEmail(feedObj.getString("event_host_email"));
                        event.setHostPhone(feedObj.getString("event_host_phone"));
                        event.setLat(feedObj.getString("event_lat"));
                        event.setLng(feedObj.getString("event_long"));
                        event.setEventRecurringCheck(feedObj.getString("event_recurring_check"));
                        event.setEventRecurringType(feedObj.getString("event_recurring_type"));
                        event.setEventFromDate(feedObj.getString("event_from_date"));
                        event.setEventFromMonth(feedObj.getString("event_from_month"));
                        event.setEventFromDay(feedObj.getString("event_from_day"));
                        event.setEventRegister(feedObj.getString("event_registration"));
                        event.setEventRegisterCharge(feedObj.getString("event_registration_charge"));
                        event.setEventRegisterReference(feedObj.getString("event_registration_reference"));
                        event.setEventBookingID(feedObj.getString("event_booking_id"));
                        event.setEventBookingType(feedObj.getString("event_booking_type"));
                        event.setCommentCount(feedObj.getString("comment_count"));
                        event.setLikeCount(feedObj.getString("like_count"));
                        event.setUserLike(feedObj.getString("user_like"));
                        event.setLikeDisplay(feedObj.getString("like_display"));
                        event.setCommentDisplay(feedObj.getString("comment_display"));
                        // Event days are set to an empty string on this path.
                        event.setEventDays("");

                        loadDetails();
                    }
                    else {
                        failedToLoad();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failedToLoad();
                }
            }

            @Override
            public void onError(String error) {
                failedToLoad();
                AndroidUtils.showToast(context, error);
            }
        }, context, params);
    }



    /**
     * Binds the remaining views, decides whether booking buttons show, builds the date, time and
     * address strings, and registers all click listeners. It reads event throughout, so it must
     * only run after event is set.
     */
    public void loadDetails(){
        AndroidUtils.sendScreenEvent("Event Details", this);
        AndroidUtils.sendAnalyticsEvent(this, "E", "open", event.getTitle());

        ImageView event_pic = (ImageView)findViewById(R.id.event_pic);
        event_title = (TextView)findViewById(R.id.event_title);
        event_desc = (TextView)findViewById(R.id.event_desc);
        event_date = (TextView)findViewById(R.id.event_date);
        event_time = (TextView)findViewById(R.id.event_time);
        event_address = (TextView)findViewById(R.id.event_address);
        event_host_name = (TextView)findViewById(R.id.event_host_name);
        event_host_phone = (TextView)findViewById(R.id.event_host_phone);
        event_host_email = (TextView)findViewById(R.id.event_host_email);
        event_map = (ImageView)findViewById(R.id.event_map);
        btn_layout = (LinearLayout)findViewById(R.id.btn_layout);
        btn_interesting = (Button)findViewById(R.id.btn_interesting);
        btn_attending = (Button) findViewById(R.id.btn_attending);


        // The booking row shows only for events with registration "Y" that are not recurring;
        // recurring events hide and disable both buttons. Labels follow the stored booking type:
        // "A" offers not-attending and interested, "I" offers attending and not-interested,
        // anything else offers both positive choices.
        if(event.getEventRegister().equals("Y")) {

            if (event.getEventRecurringCheck().equals("Y")) {
                btn_attending.setEnabled(false);
                btn_interesting.setEnabled(false);
                btn_layout.setVisibility(View.GONE);
            } else {
                btn_layout.setVisibility(View.VISIBLE);
                btn_attending.setEnabled(true);
                btn_interesting.setEnabled(true);

                if (event.getEventBookingType().equals("A")) {
                    btn_attending.setText(getString(R.string.i_m_not_attending));
                    btn_interesting.setText(getString(R.string.i_m_interested));
                } else if (event.getEventBookingType().equals("I")) {
                    btn_attending.setText(getString(R.string.i_m_attending));
                    btn_interesting.setText(getString(R.string.i_m_not_interested));
                } else {
                    btn_attending.setText(getString(R.string.i_m_attending));
                    btn_interesting.setText(getString(R.string.i_m_interested));
                }
            }
        }
        else {
            btn_layout.setVisibility(View.GONE);
        }
        // The image URL is the API's base image URL with the event's image path appended directly.
        Glide.with(this).load(AmsGivingAPI.imageBaseUrl+event.getImage()).into(event_pic);

        // Both datetimes use the yyyy-MM-dd HH:mm:ss pattern in the device's default locale and
        // time zone.
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        Date date_to = null;
        try {
            date = inFormat.parse(event.getEventFromTime());
            date_to = inFormat.parse(event.getEventToTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // These formatters split a date into weekday name, month name, unpadded day number,
        // four-digit year, and 12-hour time with an AM/PM marker; for example 18:30:00 formats as
        // 6:30 PM in an English locale.
        SimpleDateFormat day_name = new SimpleDateFormat("EEEE");
        SimpleDateFormat month_name = new SimpleDateFormat("MMMM");
        SimpleDateFormat date_name = new SimpleDateFormat("d");
        SimpleDateFormat year_name = new SimpleDateFormat("yyyy");
        SimpleDateFormat hour_name = new SimpleDateFormat("h:mm aa");

        String hour_to = hour_name.format(date_to);
        String hour_from = hour_name.format(date);

        String dayFrom = day_name.format(date);
        String dateFrom = date_name.format(date);
        String monthFrom = month_name.format(date);
        String yearFrom = year_name.format(date);
        String dateTo = date_name.format(date_to);
        String monthTo = month_name.format(date_to);
        String yearTo = year_name.format(date_to);

        // Chooses the date line. Recurring type "Y" gives month, day and "every year"; "M" gives
        // the day and "every month"; "W" gives "every" plus the from-day text. A recurring event
        // with any other type falls through to the single-day or range branches. For day 22 the
        // suffix is "nd", giving "22nd".
        if(event.getEventRecurringCheck().equals("Y") && event.getEventRecurringType().equals("Y")){
            str_date = monthFrom+" "+dateFrom+getDayNumberSuffix(Integer.parseInt(dateFrom)) + " "+getString(R.string.every_year);
        }
        else if(event.getEventRecurringCheck().equals("Y")&& event.getEventRecurringType().equals("M")){
            str_date = dateFrom+getDayNumberSuffix(Integer.parseInt(dateFrom)) + " "+getString(R.string.every_month);
        }
        else if(event.getEventRecurringCheck().equals("Y")&& event.getEventRecurringType().equals("W")){
            str_date = getString(R.string.every)+" "+event.getEventFromDay();
        }
        else if(dateFrom.equals(dateTo) && monthFrom.equals(monthTo) && yearFrom.equals(yearTo)){
            str_date = dayFrom+", "+monthFrom+" "+dateFrom+getDayNumberSuffix(Integer.parseInt(dateFrom))+", "+yearFrom;
        }
        else {
            str_date = monthFrom + " " + dateFrom + getDayNumberSuffix(Integer.parseInt(dateFrom)) + ", " + yearFrom + " to " + monthTo + " " + dateTo + getDayNumberSuffix(Integer.parseInt(dateTo)) + ", " + yearTo;
        }
        event_date.setText(str_date);

        // The time line is always from-hour to to-hour, whatever the recurrence or the number of
        // days spanned.
        str_time = getString(R.string.from)+" "+hour_from+" "+getString(R.string.to)+" "+hour_to;

        event_time.setText(str_time);

        event_title.setText(event.getTitle());
        event_desc.setText(event.getDesc());

        // The address takes three lines: street; city, state and zip; then country.
        str_address = event.getAddress()+"\n"+event.getCity()+", "+event.getState()+" "+event.getZip()+"\n"+event.getCountry();
        event_address.setText(str_address);
        event_host_name.setText(event.getHostName());
        event_host_email.setText(event.getHostEmail());
        event_host_phone.setText(event.getHostPhone());

        // Logs an action event on every tap, but launches navigation only when both latitude and
        // longitude are non-empty. The coordinates go through Float.parseFloat into a
        // google.navigation URI, and setPackage limits the intent to the Google Maps app.
        event_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AndroidUtils.sendActionEvent(((Activity)context), "Event", "direction", event.getTitle());

                if(!event.getLat().equals("") && !event.getLng().equals("")){
                    Uri gmmIntentUri = Uri.parse("google.navigation:q="+Float.parseFloat(event.getLat())+","+Float.parseFloat(event.getLng()));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }

            }
        });

        // Free events (charge "0") toggle directly: booking type "A" sends "N", any other type
        // sends "A". Paid events with an empty registration reference open the payment page
        // instead; paid events that have a reference toggle the same way as free ones.
        btn_attending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(event.getEventRegisterCharge().equals("0")) {
                    if (event.getEventBookingType().equals("A")) {
                        sendBooking("N");
                    } else if (event.getEventBookingType().equals("I")) {
                        sendBooking("A");
                    } else {
                        sendBooking("A");
                    }
                }
                else {
                    if(event.getEventRegisterReference().equals(""))
                    {

                        // The payment link joins user id, event id and app language with commas,
                        // encodes the bytes as URL-safe Base64 without line wrapping, and appends
                        // the result as the last path segment. For example, user 5 and event 12
                        // give "5,12,<language>" before encoding. getBytes uses the platform's
                        // default charset.
                        String[] parameters = {pref.getUserId(),
                                String.valueOf(event.getId()),
                                getString(R.string.app_language)
                        };
                        String param = TextUtils.join(",", parameters);
                        byte[] bits = param.getBytes();



                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AmsGivingAPI.eventPayment+"/"+ new String(Base64.encode(bits,Base64.NO_WRAP | Base64.URL_SAFE))));
                        startActivity(browserIntent);
                }
                    else if (event.getEventBookingType().equals("A")) {
                        sendBooking("N");
                    } else if (event.getEventBookingType().equals("I")) {
                        sendBooking("A");
                    } else {
                        sendBooking("A");
                    }
                }
            }
        });

        // Booking type "I" sends "N" to withdraw the interest; any other type sends "I".
        btn_interesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (event.getEventBookingType().equals("I")) {
                    sendBooking("N");
                } else if (event.getEventBookingType().equals("A")) {
                    sendBooking("I");
                } else {
                    sendBooking("I");
                }
            }
        });

        // Counts are shown exactly as the strings the server returned. The like icon is the filled
        // one only when user_like is "Y".
        commentCount.setText(event.getCommentCount());
        likeCount.setText(event.getLikeCount());
        if(event.getUserLike().equals("Y")){
            btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
        }
        else {
            btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
        }

        // Sharing requires the storage permission that AndroidUtils.checkStoragePermission checks;
        // without it only a dialog appears. The shared text reuses the strings built above, and
        // the analytics event is sent after setupShare returns.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!AndroidUtils.checkStoragePermission((Activity) context))
                    AndroidUtils.showAlertDialog(context, getString(R.string.storage_access_permission));
                else {

                    AndroidUtils.setupShare(context, event.getImage(), event.getTitle(), "\n"+event.getDesc()+
                            "\n\n"+str_date+"\n"+str_time+"\nLocation:\n"+str_address+"\nHost:\n"+event.getHostName()+"\n"+event.getHostEmail()+"\n"+event.getHostPhone());

                    AndroidUtils.sendAnalyticsEvent((Activity)context, post_type, "share", event.getTitle());

                }
            }

        });
        // Opens the comment screen for this post, passing post_id and post_type.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i  = new Intent(context, CommentActivity.class);
                i.putExtra("post_id", post_id);
                i.putExtra("post_type", post_type);
                startActivity(i);
            }
        });

        // Hidden like and comment buttons use INVISIBLE, which keeps their space in the layout,
        // unlike the GONE used for the booking row.
        if(event.getLikeDisplay().equals("Y")) {
            likeButton.setVisibility(View.VISIBLE);
        }
        else {
            likeButton.setVisibility(View.INVISIBLE);
        }

        if(event.getCommentDisplay().equals("Y")){
            commentButton.setVisibility(View.VISIBLE);
        }
        else {
            commentButton.setVisibility(View.INVISIBLE);
        }


        // Optimistic update: the icon, user_like and count change locally before sendLike posts.
        // For example, count "4" not liked becomes 5 and sends "Y"; if the request fails,
        // failedLike with "Y" brings it back to 4. The animation plays on every tap.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(event.getUserLike().equals("Y")){
                    btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
                    event.setUserLike("N");
                    int newLikeCount = Integer.parseInt(event.getLikeCount()) - 1;
                    event.setLikeCount(""+newLikeCount);
                    likeCount.setText(""+newLikeCount);
                    sendLike(btnLike, likeCount, "N");
                }
                else {
                    btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
                    event.setUserLike("Y");
                    int newLikeCount = Integer.parseInt(event.getLikeCount()) + 1;
                    event.setLikeCount(""+newLikeCount);
                    likeCount.setText(""+newLikeCount);
                    sendLike(btnLike, likeCount, "Y");
                }

                Animation animFadeOut = AnimationUtils.loadAnimation(context, R.anim.splash);
                btnLike.startAnimation(animFadeOut);
            }
        });
    }

    /**
     * Returns the event with any local like or booking changes, plus the list position, under
     * result code 1, then finishes explicitly instead of calling super.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("resource", event);
        intent.putExtras(b);
        intent.putExtra("location", location);
        setResult(1, intent);
        finish();
    }

    /**
     * Posts the like or unlike for this post. A success value of "1" only records an analytics
     * event, since the screen was already updated by the caller. The views are passed in so
     * failedLike rolls back exactly those widgets.
     */
    public void sendLike(final ImageView btn_like, final TextView like_count,  final String like_type){

        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id", pref.getUserId());
        params.put("like_type", like_type);
        params.put("post_type", post_type);
        params.put("post_id", ""+post_id);

        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.sendLike, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject response = new JSONObject(result);
                    // Any other success value, or a response that fails to parse, counts as a
                    // failure and reverses the optimistic change.
                    if(response.getString("success").equals("1"))
                    {
                        if(like_type.equals("Y")){
                            AndroidUtils.sendAnalyticsEvent((Activity)context, post_type, "like", event.getTitle());
                        }
                        else {
                            AndroidUtils.sendAnalyticsEvent((Activity)context, post_type, "unlike", event.getTitle());
                        }
                    }
                    else {
                        failedLike(btn_like, like_count, like_type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failedLike(btn_like, like_count, like_type);
                }
            }

            @Override
            public void onError(String error) {
                failedLike(btn_like, like_count, like_type);
            }
        }, context, params);
    }

    /**
     * Undoes the change that like_type asked for: "Y" reverts to unliked and subtracts one,
     * anything else reverts to liked and adds one. It reads the current count from event, so it
     * stays consistent with the optimistic step. A count string that is not an integer throws
     * here.
     */
    public void failedLike(ImageView btn_like, TextView like_count, String like_type){
        if(like_type.equals("Y")){
            btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            event.setUserLike("N");
            int newLikeCount = Integer.parseInt(event.getLikeCount()) - 1;
            event.setLikeCount(""+newLikeCount);
            like_count.setText(""+newLikeCount);
        }
        else {
            btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            event.setUserLike("Y");
            int newLikeCount = Integer.parseInt(event.getLikeCount()) + 1;
            event.setLikeCount(""+newLikeCount);
            like_count.setText(""+newLikeCount);
        }
    }

    /**
     * Shows a modal progress dialog and posts the requested booking type for this event. On an
     * accepted response it sets both labels and stores the new type in event; "N" and any other
     * value restore both positive labels. A refused response leaves the screen unchanged.
     */
    public void sendBooking(final String bookingtype){
                HashMap<String, String> params = new HashMap<>();

                        params.put("random", "123");
                        params.put("event_id", ""+ event.getId());
                        params.put("user_id", pref.getUserId());
                        params.put("booking_type", bookingtype);

                        showProgressDialog();

                        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.sendEventBooking, new NetworkUtils.VolleyCallbackString() {
                            @Override
                            public void onSuccess(String result) {

                                // The dialog is dismissed before parsing, so it closes even when
                                // the response body throws below.
                                dismissProgressDialog();

                                try {
                                    // A refused booking changes nothing and shows the server's
                                    // reason.
                                    JSONObject json = new JSONObject(result);
                                    if (!json.getString("success").equals("1")) {
                                        AndroidUtils.showAlertDialog(context, json.getString("error"));
                                    }
                                    else if(bookingtype.equals("I")) {
                                        btn_interesting.setText(getString(R.string.i_m_not_interested));
                                        btn_attending.setText(getString(R.string.i_m_attending));
                                        event.setEventBookingType("I");
                                    }
                                    else if(bookingtype.equals("A")) {
                                        btn_interesting.setText(getString(R.string.i_m_interested));
                                        btn_attending.setText(getString(R.string.i_m_not_attending));
                                        event.setEventBookingType("A");
                                    }
                                    else {
                                        btn_interesting.setText(getString(R.string.i_m_interested));
                                        btn_attending.setText(getString(R.string.i_m_attending));
                                        event.setEventBookingType("N");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                dismissProgressDialog();

                                AndroidUtils.showToast(context, error);
                            }
                        }, this, params);
    }

    /**
     * Builds a new dialog on each call, replacing the field. It is not cancelable, so the screen
     * stays blocked until a response callback dismisses it.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("please wait..");
        progressDialog.show();
    }

    /**
     * Must follow showProgressDialog, since it reads the field that method sets. The isShowing
     * check avoids dismissing a dialog that is already closed.
     */
    private void dismissProgressDialog() {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Days 11 to 13 always take "th"; other days take a suffix from their last digit: 1 gives
     * "st", 2 "nd", 3 "rd", anything else "th". Examples: 1 gives "1st", 12 gives "12th", 23 gives
     * "23rd", 31 gives "31st".
     */
    private String getDayNumberSuffix(int day) {
        final String s;
        if (day >= 11 && day <= 13) {
            s = "th";
        } else {
            switch (day % 10) {
                case 1:
                    s = "st";
                    break;
                case 2:
                    s = "nd";
                    break;
                case 3:
                    s = "rd";
                    break;
                default:
                    s = "th";
                    break;
            }
        }
        return s;
    }


    /**
     * The action bar's up arrow runs onBackPressed, so the caller gets the same result as with the
     * system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:onBackPressed();
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }
}
