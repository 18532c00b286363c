/*
 * Shows the signed-in user's notifications in a list and opens a matching detail screen when a row
 * is tapped. The list is fetched from the server when the screen opens and again on
 * pull-to-refresh. loadNotifications posts the stored user id, parses the reply's "notification"
 * array into Notification objects and appends them to notificationList. The adapter holds that
 * same list object, so its contents are exactly what the rows show. The swipe listener empties the
 * list before reloading, because each load only appends. The holder uses the list to choose a
 * detail screen by post type, and the adapter uses it to choose a row icon.
 */
package com.altevo.radio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.News;
import com.altevo.radio.models.Notification;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    Toolbar toolbar;

    RecyclerView notificationRecyclerView;
    NotificationAdapter notificationAdapter;
    /**
     * The adapter receives this same list object, so every add or clear here must be followed by a
     * notify call on the adapter before the rows match.
     */
    ArrayList<Notification> notificationList = new ArrayList<Notification>();
    Context context;
    MyPreference pref;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager mLayoutManager;
    /**
     * True from the start of a request until onSuccess or onError runs; the refresh listener reads
     * it before starting another load.
     */
    Boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Kept for the callbacks and click handlers that run later, which use it for toasts,
        // drawables and intents.
        context = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is blanked; the up arrow enabled here is handled as back in
        // onOptionsItemSelected.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pref = new MyPreference(this);

        notificationRecyclerView = (RecyclerView) findViewById(R.id.notification_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        notificationAdapter = new NotificationAdapter(this,notificationList);
        mLayoutManager = new LinearLayoutManager(this);

        notificationRecyclerView.setLayoutManager(mLayoutManager);
        notificationRecyclerView.setItemAnimator(new DefaultItemAnimator());
        notificationRecyclerView.setAdapter(notificationAdapter);

        // First load at creation; loadNotifications itself turns the refresh spinner on, so no
        // separate call is needed here.
        loadNotifications();

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Cleared first because loadNotifications only appends; without this a
                        // refresh would show every row twice.
                        notificationList.clear();
                        notificationAdapter.notifyDataSetChanged();
                        if(!loading) {
                            loadNotifications();
                        }
                    }
                }
        );
    }

    /**
     * Sends the stored user id with a value from generateRandom, shows the spinner and sets
     * loading, then appends each parsed item to notificationList when the reply arrives. A caller
     * that wants a fresh list must clear it first, as the swipe listener does.
     */
    public void loadNotifications(){
        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id",pref.getUserId());
        swipeRefreshLayout.setRefreshing(true);
        loading = true;

        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchNotifications, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT",result);
                // The flag and spinner are reset before parsing, so the screen returns to idle
                // even if the JSON below fails.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject json = new JSONObject(result);
                    // Expects an object whose "notification" key holds an array of items, each
                    // with notification_id, id, notification_type, title, desc and datetime
                    // strings. A missing key throws a JSONException, which the catch below logs.
                    JSONArray feedArray = json.getJSONArray("notification");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = (JSONObject) feedArray.get(i);

                        Notification notification = new Notification();
                        // The id arrives as a string and is parsed to an int. A non-numeric value
                        // throws NumberFormatException, the loop stops there, and the catch below
                        // logs it.
                        notification.setNotificationID(Integer.parseInt(feedObj.getString("notification_id")));
                        notification.setPostID(feedObj.getString("id"));
                        notification.setPostType(feedObj.getString("notification_type"));
                        notification.setNotificationTitle(feedObj.getString("notification_title"));
                        notification.setNotificationDesc(feedObj.getString("notification_desc"));
                        notification.setNotificationDateTime(feedObj.getString("notification_datetime"));

                        notificationList.add(notification);
                    }
                    // One notify after all appends, rather than one per item.
                    notificationAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error)
            {
                // Nothing is added on error; after a refresh the list stays empty because it was
                // cleared before the call.
                swipeRefreshLayout.setRefreshing(false);
                loading = false;
                AndroidUtils.showToast(context,error);
            }

        },context, params);
    }


    /**
     * Each holder registers itself as its row's click listener in the constructor, so a tap on any
     * part of the row goes to onClick below.
     */
    public class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView title;
        private TextView desc;
        private LinearLayout timeLayout;
        private TextView time;
        private ImageView notification_image;

        public NotificationHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            title = (TextView)itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.time_layout);
            time = (TextView)itemView.findViewById(R.id.time);
            notification_image = (ImageView) itemView.findViewById(R.id.notification_image);

        }
        public void bind(final News item, int position){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }

            });

        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so the row's current item is used even
            // after the list has changed. N and B open NewsDetailActivity, A, V and L open
            // ResourcesDetailActivity, and E opens EventDetailActivity. Any other code, such as C
            // or R, starts nothing.
            String type = notificationList.get(getAdapterPosition()).getPostType();
            if(type.equals("N") || type.equals("B")) {
                Intent i = new Intent(context, NewsDetailActivity.class);
                // The post id string is parsed to an int extra; the type code is passed unchanged
                // as "type".
                i.putExtra("postid",Integer.parseInt(notificationList.get(getAdapterPosition()).getPostID()));
                i.putExtra("type",notificationList.get(getAdapterPosition()).getPostType());
                startActivity(i);
            }
            if(type.equals("A") || type.equals("V") || type.equals("L")){
                Intent i = new Intent(context, ResourcesDetailActivity.class);
                i.putExtra("postid",Integer.parseInt(notificationList.get(getAdapterPosition()).getPostID()));
                i.putExtra("type",notificationList.get(getAdapterPosition()).getPostType());
                startActivity(i);
            }
            if(type.equals("E")){
                Intent i = new Intent(context, EventDetailActivity.class);
                i.putExtra("postid",Integer.parseInt(notificationList.get(getAdapterPosition()).getPostID()));
                i.putExtra("type",notificationList.get(getAdapterPosition()).getPostType());
                startActivity(i);
            }
        }

    }
    /**
     * Renders rows from the list reference given to the constructor, which is the activity's
     * notificationList, so the activity's changes show up once it calls notifyDataSetChanged.
     */
    public class NotificationAdapter extends RecyclerView.Adapter<NotificationHolder> {

        private List<Notification> itemList;
        private Context context;
        public String type;

        public NotificationAdapter(Context context, List<Notification> itemList) {
            this.itemList = itemList;
            this.context = context;
            this.type = type;

        }

        @Override
        public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The card is inflated against the parent but not attached, because RecyclerView
            // attaches item views itself.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_card, parent, false);
            NotificationHolder rcv = new NotificationHolder(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(final NotificationHolder holder, final int position) {
            holder.title.setText(itemList.get(position).getNotificationTitle());
            holder.desc.setText(itemList.get(position).getNotificationDesc());
            // The raw datetime string from the server is passed to AndroidUtils.timeago for
            // display.
            holder.time.setText(AndroidUtils.timeago(itemList.get(position).getNotificationDateTime()));

            // The icon is picked by post type. H or an unknown code shows none, also on a recycled
            // view.
            if(itemList.get(position).getPostType().equals("N")){
                holder.notification_image.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.newsresource));
            }
            else if(itemList.get(position).getPostType().equals("A")){
                holder.notification_image.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.audio));
            }
            else if(itemList.get(position).getPostType().equals("V")){
                holder.notification_image.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.video));
            }
            else if(itemList.get(position).getPostType().equals("B")){
                holder.notification_image.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.blogs));
            }
            else if(itemList.get(position).getPostType().equals("L")){
                holder.notification_image.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.live));
            }
            else if(itemList.get(position).getPostType().equals("E")){
                holder.notification_image.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.event_notification));
            }
            else if(itemList.get(position).getPostType().equals("C")){
                holder.notification_image.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.custom_notification));
            }
            else if(itemList.get(position).getPostType().equals("R")){
                holder.notification_image.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.comment_notification));
            }
            else {
                holder.notification_image.setImageDrawable(null);
            }



        }

        @Override
        public int getItemCount() {
            // Size of the shared list; this is zero right after a refresh clears it, which gives
            // an empty screen until the reply arrives.
            return this.itemList.size();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        // Reuses the sort_search menu and hides its search item, leaving only the menu's other
        // entries.
        mi.inflate(R.menu.sort_search, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves the same as the system back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
