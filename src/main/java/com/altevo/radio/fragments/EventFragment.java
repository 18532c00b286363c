/*
 * Shows a month calendar that marks the days with events, and below it a list of events for the
 * selected day or for a search text, both fetched from the events web service. The request
 * parameters live in the year, month, day and SEARCH fields, which onCreateView, the calendar
 * listeners, searchFeed and the refresh gesture set before they call loadData. A request with an
 * empty day and no search returns dates that become calendar markers, while a day request or a
 * search request fills eventList, which the nested adapter shows as cards. loadData(1) follows its
 * month reply with a day request for the selected day, and loadData(0) makes one request only.
 * Tapping a card opens EventDetailActivity with that event.
 */
package com.altevo.radio.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.altevo.radio.R;
import com.altevo.radio.activity.EventDetailActivity;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.EventDecorator;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.HomeFeed;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventFragment extends Fragment implements OnDateSelectedListener, OnMonthChangedListener, HomeActivity.ActivityToFragment{

    View fragmentView;
    RecyclerViewEventAdapter mAdapter;
    RecyclerView eventRecyclerView;
    MyPreference pref;
    LinearLayout calender_layout;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * mAdapter holds this same list object, so the list on screen changes when this list is
     * cleared or filled and notifyDataSetChanged is then called.
     */
    private List<HomeFeed> eventList = new ArrayList<HomeFeed>();
    TextView no_events_text;
    MaterialCalendarView widget;
    /**
     * Request parameters are sent as strings, with month and day kept at two digits, so 3 becomes
     * "03"; an empty day turns a request into a month request that only brings calendar markers.
     */
    String year = "", month = "", day = "";
    /**
     * Marker days for the shown month, filled from the "dates" array of a month reply and cleared
     * before each month request.
     */
    ArrayList<CalendarDay> dates = new ArrayList<CalendarDay>();
    /**
     * Search text set by searchFeed; when it is not empty, each reply is shown as rows whatever
     * the day value is.
     */
    public String SEARCH = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_events, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);
        pref = new MyPreference(getActivity());
        ((HomeActivity)getActivity()).activityToFragmentEvents = this;
        widget = (MaterialCalendarView) fragmentView.findViewById(R.id.calendarView);
        widget.setOnDateChangedListener(this);
        widget.setOnMonthChangedListener(this);

        Calendar calendar = Calendar.getInstance();
        year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, and a single digit then gets a
        // leading zero.
        month = String.valueOf(calendar.get(Calendar.MONTH)+1);
        if(month.length() == 1)
            month = "0" + month;
        calendar.add(Calendar.MONTH, -2);

        setHasOptionsMenu(true);

        calender_layout = (LinearLayout) fragmentView.findViewById(R.id.calender_layout);
        eventRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.event_recycler_view);
        no_events_text = (TextView) fragmentView.findViewById(R.id.no_events_text);

        mAdapter = new RecyclerViewEventAdapter(getActivity(), eventList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        eventRecyclerView.setLayoutManager(mLayoutManager);
        eventRecyclerView.setItemAnimator(new DefaultItemAnimator());
        eventList.clear();
        eventRecyclerView.setAdapter(mAdapter);

        // Today must be selected before the first load, because the chained request in loadData(1)
        // takes its day from the selected date.
        widget.setSelectedDate(CalendarDay.today());
        // Day is still empty here, so this first requests the month's markers and then today's
        // events.
        loadData(1);
        Log.d("FRAGMENT","EVENT CREATE VIEW");
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh clears the rows and markers and reloads the shown month, and
                // the chained day request then brings back the selected day's rows.
                eventList.clear();
                dates.clear();
                widget.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(),R.color.amsBlue), dates));
                loadData(1);
            }
        });

        return  fragmentView;
    }

    /**
     * Sends one POST built from the current fields and handles the reply in the callback; with i
     * == 1 a second, day-level request follows once the month reply has been handled.
     */
    private void loadData(final int i) {
        // The list is emptied at once, so stale rows disappear while the request runs.
        eventList.clear();
        mAdapter.notifyDataSetChanged();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("search",SEARCH);
        params.put("year", year);
        params.put("month", month);
        params.put("date", day);
        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id", pref.getUserId());
        swipeRefreshLayout.setRefreshing(true);
        // Only month requests rebuild the markers, so a day request keeps the markers already
        // shown.
        if(day.equals(""))
            dates.clear();
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchEvent, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String response) {
                // Success
                swipeRefreshLayout.setRefreshing(false);
                Log.d("EVENTS", response);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray feedArray = json.getJSONArray("events");
                    // Each reply lists its rows in full, so rows of an earlier overlapping reply go.
                    eventList.clear();

                    // This loop's i is a new variable inside the callback; once the loop ends, the
                    // check further down reads the i parameter of loadData again.
                    for (int i = 0; i < feedArray.length(); i++) {

                        JSONObject feedObj = (JSONObject) feedArray.get(i);
                        // Rows are built for a day request or a search; a month request without a
                        // search only feeds the calendar markers below.
                        if(!day.equals("") || !SEARCH.equals("")) {
                            HomeFeed event = new HomeFeed();
                            // A non-numeric event_id throws here, and the catch below then drops
                            // the rest of this reply, including the chained day request.
                            event.setId(Integer.parseInt(feedObj.getString("event_id")));
                            event.setTitle(feedObj.getString("event_title"));
                            event.setImage(feedObj.getString("event_image"));
                            event.setDesc(feedObj.getString("event_desc"));
                            event.setEventFromTime(feedObj.getString("event_from_datetime"));
                            event.setEventToTime(feedObj.getString("event_to_datetime"));
                            // The date is filled from the same from-datetime string as the start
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
                            event.setEventDays(feedObj.getString("event_days"));
                            event.setTimeField(feedObj.getString("time_field"));
                            event.setCommentCount(feedObj.getString("comment_count"));
                            event.setLikeCount(feedObj.getString("like_count"));
                            event.setUserLike(feedObj.getString("user_like"));
                            event.setLikeDisplay(feedObj.getString("like_display"));
                            event.setCommentDisplay(feedObj.getString("comment_display"));

                            eventList.add(event);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // This tests the reply's event count, not the rows built, so a month reply
                    // that has events hides the text even though the list stays empty.
                    if(feedArray.length() == 0)
                    {
                        no_events_text.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        no_events_text.setVisibility(View.GONE);
                    }

                    if(day.equals("") && SEARCH.equals("")) {
                        feedArray = json.getJSONArray("dates");
                        for (int j = 0; j < feedArray.length(); j++) {
                            Log.d("DATE:", feedArray.get(j).toString());
                            // Each entry of "dates" must be in year-month-day form; a value that
                            // does not parse throws, and the catch skips the decorator and the
                            // chained request.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            String fechaStr = feedArray.get(j).toString();
                            Date date = format.parse(fechaStr);
                            // The marker takes the server date's own year, month and day, so a
                            // reply that arrives after a month change still marks its month.
                            CalendarDay cd = CalendarDay.from(date);
                            dates.add(cd);
                        }

                        widget.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(),R.color.amsBlue), dates));
                    }

                    // Only for loadData(1): the day comes from the widget's selected date and the
                    // month and year from today, so a selected day of 7 gives day "07";
                    // loadData(0) then fetches that day's events and ends the chain.
                    if(i == 1) {
                        day = "" + widget.getSelectedDate().getDay();
                        if(day.length() == 1)
                            day = "0" + day;

                        month = String.valueOf(CalendarDay.today().getMonth()+1);
                        if(month.length() == 1)
                            month = "0" + month;
                        year = String.valueOf(CalendarDay.today().getYear());
                        Log.d("TODAY",day+" "+month+" "+year);
                        loadData(0);
                    }

                } catch (Exception e) {
                    // Any parse failure ends the handling here, and rows already added stay in the
                    // list.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Error
                swipeRefreshLayout.setRefreshing(false);
                // The error text is shown as a toast, and the list stays as loadData cleared it.
                AndroidUtils.showToast(widget.getContext(), error);
            }
        }, getActivity(), params);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This runs because onCreateView called setHasOptionsMenu(true); it hides the item with id
        // empty and shows the search action.
        menu.findItem(R.id.empty).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            // Turns a tapped day into a day request; day 5 with widget month 2 gives day "05" and
            // month "03", using the same +1 as for Calendar.MONTH, and loadData(0) then fills the
            // list.
            day = String.valueOf(date.getDay());
            if (day.length() == 1)
                day = "0" + day;
            month = String.valueOf(date.getMonth() + 1);
            if (month.length() == 1)
                month = "0" + month;
            year = String.valueOf(date.getYear());
            eventList.clear();
            loadData(0);
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

        // Clearing day makes the next request a month request, which brings markers but no rows.
        day = "";
        month = String.valueOf(date.getMonth()+1);
        year = String.valueOf(date.getYear());
        eventList.clear();
        Log.d("MONTH CHANGE",month+" "+(CalendarDay.today().getMonth()+1));
        // Both sides are compared before padding: for shown month 3 the test is "3" against "3",
        // and month only becomes "03" afterwards. Only the month number is compared, not the year.
        if(month.equals(""+(CalendarDay.today().getMonth()+1)))
        {
            if(month.length() == 1)
                month = "0" + month;
            // For the current month the chained request also brings back the selected day's rows;
            // for any other month the list stays empty and only markers load.
            loadData(1);

        }
        else
        {
            if(month.length() == 1)
                month = "0" + month;
            loadData(0);
        }
    }


    @Override
    public void sortFeed(String s) {

    }

    @Override
    public void searchFeed(String s) {
        // Text equal to the current search is ignored, so the same search is not fetched twice.
        if(!s.equals(SEARCH))
        {
            if(s.equals(""))
            {
                SEARCH = "";
                calender_layout.setVisibility(View.VISIBLE);
            }
            else
            {
                SEARCH = s;
                // The calendar is hidden while a search is active, because loadData then builds
                // rows for any non-empty SEARCH, whatever the date fields hold.
                calender_layout.setVisibility(View.GONE);
            }
            eventList.clear();
            mAdapter.notifyDataSetChanged();
            loadData(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && fragmentView != null) {
            Log.d("FRAGMENT","EVENT");
            // Reloads every time the fragment becomes visible to the user, once its view exists
            // (onCreateView makes the first load).
            loadData(0);
        }
    }

    /**
     * Turns HomeFeed items into event_list_card views; it keeps the fragment's eventList by
     * reference, as the constructor assigns it without copying.
     */
    public class RecyclerViewEventAdapter extends RecyclerView.Adapter<RecyclerViewEventHolders>{

        private List<HomeFeed> itemList;
        private Context context;

        public RecyclerViewEventAdapter(Context context, List<HomeFeed> itemList) {
            this.itemList = itemList;
            this.context = context;
        }

        @Override
        public RecyclerViewEventHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, the card has no layout params, so full-width and
            // wrap-content params are set here.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_card, null, false);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutView.setLayoutParams(lp);
            RecyclerViewEventHolders rcv = new RecyclerViewEventHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerViewEventHolders holder, final int position) {

            holder.bind(itemList.get(position), position);

            holder.eventDate.setText(itemList.get(position).getTimeField());
            holder.eventTitle.setText(itemList.get(position).getTitle());
            // The address is joined into three lines: the street, then "city, state zip", then the
            // country.
            holder.eventAddress.setText(itemList.get(position).getAddress()+"\n"+itemList.get(position).getCity()+", "+itemList.get(position).getState()+" "+itemList.get(position).getZip()+"\n"+itemList.get(position).getCountry());
        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }
    }

    public class RecyclerViewEventHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView eventTitle, eventAddress, eventDate;
        public RecyclerViewEventHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            eventTitle = (TextView) itemView.findViewById(R.id.event_title);
            eventAddress = (TextView) itemView.findViewById(R.id.event_address);
            eventDate = (TextView) itemView.findViewById(R.id.event_date);
        }

        public void bind(final HomeFeed item, int position) {
            // A view holds only one click listener, so this replaces the holder set in the
            // constructor; it passes the bound item as a Parcelable under "event", together with
            // location 0.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), EventDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelable("event", item);
                    i.putExtra("location", 0);
                    i.putExtras(b);
                    startActivity(i);
                }
            });
        }

        @Override
        public void onClick(View view) {

            Toast.makeText(view.getContext(), "Clicked Country Position = " + getAdapterPosition(), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getActivity(), EventDetailActivity.class);
            i.putExtra("location", 0);
            startActivity(i);

        }
    }
}
