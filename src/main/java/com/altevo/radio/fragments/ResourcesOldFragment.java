/*
 * Shows a paged, pull-to-refresh list of resources fetched from the server and opens a detail
 * screen when a row is tapped. loadData posts the search, order, offset, type and limit to the
 * fetch endpoint and appends the parsed items to resourcesList, which is the same list the adapter
 * reads. Each reset therefore clears that list, notifies the adapter and sets OFFSET to zero
 * before loading again. Scrolling to the end, swipe refresh, the host activity's sort and search
 * calls and becoming visible all lead to loadData. The loading flag and the request counter keep
 * overlapping requests from adding duplicate or stale pages.
 */
package com.altevo.radio.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.altevo.radio.R;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.activity.ResourcesDetailActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.models.Resources;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with HomeActivity in onCreateView, so the activity's sort and search actions reach
 * sortFeed and searchFeed.
 */
public class ResourcesOldFragment extends Fragment implements HomeActivity.ActivityToFragment{

    RecyclerView resourceRecyclerView;
    View fragmentView;
    RecyclerViewResourcesAdapter resourceAdapter;
    LinearLayoutManager mLayoutManager;
    Context context;
    private List<Resources> resourcesList = new ArrayList<>();
    /**
     * Page size: each reply that parses, or fails part way, moves OFFSET on by this much, so with
     * 5 the requests ask for offsets 0, 5, 10 and so on.
     */
    private int LIMIT = 5;
    private int OFFSET = 0;
    /** Counts page requests, so only the reply to the latest one is used. */
    private int requests = 0;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set while a page request is out, so further scrolling does not send a second request for the
     * same offset; the reply or the error clears it.
     */
    private boolean loading = false;
    private int totalItemCount, lastVisibleItem;
    /**
     * Static, so every instance of this fragment shares the sort choice; "D" is the value restored
     * when the fragment becomes visible and the order always sent with a non-empty search.
     */
    public static String SORT = "D";
    private String SEARCH = "";

    public ResourcesOldFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_resources, container, false);
        setHasOptionsMenu(true);
        resourceRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.resources_recycler_view);

        resourceAdapter = new RecyclerViewResourcesAdapter(getActivity(), resourcesList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        resourceRecyclerView.setLayoutManager(mLayoutManager);
        resourceRecyclerView.setItemAnimator(new DefaultItemAnimator());
        resourceRecyclerView.setAdapter(resourceAdapter);
        // The host must be a HomeActivity: the next line casts it and registers this fragment to
        // receive its sort and search calls.
        context = getActivity();
        ((HomeActivity) context).activityToFragmentResource = this;


        resourceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem =  mLayoutManager.findLastVisibleItemPosition();

                if (dy > 0) { //check for scroll down
                    // A load starts when the last visible row is the last item, e.g. with 5 items
                    // and row 4 visible, 5 <= 4 + 1 holds; scrolling up (dy <= 0) never triggers a
                    // load.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + 1)) {

                        loadData();
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from offset zero; clearing the shared list and notifying
                // empties the view before the first page arrives.
                OFFSET = 0;
                resourcesList.clear();
                resourceAdapter.notifyDataSetChanged();
                loadData();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.amsBlue,
                R.color.colorAccent);

        loadData();

        return fragmentView;
    }




    private void loadData() {
        swipeRefreshLayout.setRefreshing(true);

        HashMap<String, String> params = new HashMap<>();
        params.put("search", SEARCH);
        // While a search is active the order is fixed to "D" and SORT is ignored; SORT applies
        // again once the search text is empty.
        if(!SEARCH.equals(""))
            params.put("order", "D");
        else
            params.put("order", SORT);


        params.put("offset", ""+OFFSET);
        params.put("type", "F");
        params.put("limit", ""+ LIMIT);

        params.put("random", AndroidUtils.generateRandom());

        loading = true;
        // Each call takes a new number, and the callback keeps its own copy to compare with
        // requests when the reply comes.
        final int request = ++requests;

        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchResource, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                // A refresh, sort or search made since this request was sent answers instead.
                if (request != requests)
                    return;

                Log.d("RESULT", result);

                try {

                    JSONObject json = new JSONObject(result);
                    JSONArray feedArray = json.getJSONArray("resources");

                    // Items are appended to the list the adapter already shows, so a later page
                    // extends the earlier ones; a missing key or a non-numeric resource_id throws
                    // and jumps to the catch, and the items added before it stay.
                    for (int i=0; i< feedArray.length(); i++){
                        JSONObject feedObj = (JSONObject) feedArray.get(i);

                        Resources resource = new Resources();
                        resource.setId(Integer.parseInt(feedObj.getString("resource_id")));
                        resource.setTitle(feedObj.getString("resource_title"));
                        resource.setDesc(feedObj.getString("resource_desc"));
                        resource.setDesc_html(feedObj.getString("resource_desc_html"));
                        Log.d("RESOURCE", resource.getDesc_html());
                        resource.setImage(feedObj.getString("resource_image"));
                        resource.setDate(feedObj.getString("resource_author_datetime"));
                        resource.setAudio(feedObj.getString("resource_audio"));
                        resource.setVideo(feedObj.getString("resource_video"));
                        resource.setSticky(feedObj.getString("resource_sticky"));
                        Log.d("RESOURCE", resource.getVideo());

                        resourcesList.add(resource);
                        // The adapter is notified after each item, so rows appear as they are
                        // parsed.
                        resourceAdapter.notifyDataSetChanged();

                    }

                    // OFFSET advances after the page parses, and past a page that failed part way.
                    OFFSET += LIMIT;
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
                catch (Exception e){

                    // A reply that is not JSON or lacks the resources array still moves the offset
                    // on and stops the spinner, so the next scroll asks for the following page.
                    OFFSET += LIMIT;
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onError(String error) {
                // An error leaves OFFSET unchanged, so the next scroll to the end asks for the
                // same page again.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                AndroidUtils.showToast(getActivity(), error);
            }
        }, getActivity(), params);

    }



    /**
     * Binds rows from the list it was given, which is the fragment's own resourcesList, so changes
     * the fragment makes to that list show once it notifies the adapter.
     */
    public class RecyclerViewResourcesAdapter extends RecyclerView.Adapter<RecyclerViewResourceHolders>{

        private List<Resources> itemList;
        private Context context;

        public RecyclerViewResourcesAdapter(Context context, List<Resources> itemList) {
            this.itemList = itemList;
            this.context = context;
        }

        @Override
        public RecyclerViewResourceHolders onCreateViewHolder(ViewGroup parent, int viewType) {

            //inflate layout
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.resources_list_card, null, false);
            // Inflating with no parent drops the layout parameters from the row XML, so full width
            // and wrapped height are set here.
            layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RecyclerViewResourceHolders rcv = new RecyclerViewResourceHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerViewResourceHolders holder, int position) {
            holder.resourceTitle.setText(itemList.get(position).getTitle());
            // bind sets the click listener for this row's item, replacing the one the holder set
            // in its constructor.
            holder.bind(itemList.get(position), position);

            // The length test is on the raw description, markup included; longer ones are rendered
            // and cut to 90 characters before Android N or to 71 from N on, then given "...". For
            // example, a raw 120-character description that renders to 80 characters shows all 80
            // plus "..." before N, or the first 71 plus "..." from N on.
            if(itemList.get(position).getDesc().length() > 90) {
                // the rendered text can be shorter than the raw description
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    String text = Html.fromHtml(itemList.get(position).getDesc()).toString();
                    holder.resourceDesc.setText(text.substring(0, Math.min(90, text.length())) + "...");
                }
                else {
                    String text = Html.fromHtml(itemList.get(position).getDesc(), Html.FROM_HTML_MODE_COMPACT).toString();
                    holder.resourceDesc.setText(text.substring(0, Math.min(71, text.length())) + "...");
                }

            }
            else {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    holder.resourceDesc.setText(Html.fromHtml(itemList.get(position).getDesc()).toString());
                else
                    holder.resourceDesc.setText(Html.fromHtml(itemList.get(position).getDesc(), Html.FROM_HTML_MODE_COMPACT).toString());

            }


            // Only the exact value "Y" shows the pin; any other value hides it, which also resets
            // a recycled row.
            if(itemList.get(position).getSticky().equals("Y")){
                holder.pin_icon.setVisibility(View.VISIBLE);
            }
            else {
                holder.pin_icon.setVisibility(View.GONE);
            }

            // The stored date is read as year-month-day with 12-hour time and shown as
            // month-day-year after "Published | ".
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = null;
            try {
                date = inFormat.parse(itemList.get(position).getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A date in another form leaves the line empty.
            if (date == null) {
                holder.resourceDate.setText("");
            } else {
                SimpleDateFormat month_name = new SimpleDateFormat("MM");
                SimpleDateFormat date_name = new SimpleDateFormat("dd");
                SimpleDateFormat year_name = new SimpleDateFormat("yyyy");
                String month = month_name.format(date);
                String d = date_name.format(date);
                String year = year_name.format(date);

                holder.resourceDate.setText("Published | "+ month + "-" + d + "-" + year);
            }

            // The image field is a path appended to the base image URL; Glide loads it into the
            // row's image view.
            Glide.with (ResourcesOldFragment.this.getActivity()).load(AmsGivingAPI.imageBaseUrl+itemList.get(position).getImage()).into(holder.resourceImage);

            // A valid video URL wins over audio; when neither is a valid URL the label is hidden,
            // so a recycled row loses an earlier label.
            if(URLUtil.isValidUrl(itemList.get(position).getVideo())) {
                holder.resource_label.setVisibility(View.VISIBLE);
                holder.resource_label.setText("Video");
            }
            else if(URLUtil.isValidUrl(itemList.get(position).getAudio())) {
                holder.resource_label.setVisibility(View.VISIBLE);
                holder.resource_label.setText("Audio");
            }
            else
                holder.resource_label.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }

    }

    /**
     * Looks up the row's views once, so binding only sets their content.
     */
    public class RecyclerViewResourceHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView resourceTitle, resourceDesc, resourceDate, resource_label;
        public ImageView resourceImage, pin_icon;
        public FrameLayout resource_video;


        public RecyclerViewResourceHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            resourceTitle = (TextView) itemView.findViewById(R.id.resource_title);
            resourceImage = (ImageView) itemView.findViewById(R.id.resource_pic);
            resourceDesc = (TextView) itemView.findViewById(R.id.resource_desc);
            resourceDate = (TextView) itemView.findViewById(R.id.resource_date);
            resource_video = (FrameLayout) itemView.findViewById(R.id.resource_video);
            resource_label = (TextView) itemView.findViewById(R.id.resource_label);
            pin_icon = (ImageView) itemView.findViewById(R.id.pin_icon);


        }

        /**
         * The listener keeps the item it was bound with and passes it to the detail activity as a
         * Parcelable under "resource"; binding again replaces it with a listener for the new item.
         */
        public void bind(final Resources item, int position){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ResourcesDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelable("resource", item);
                    i.putExtras(b);
                    startActivity(i);
                }
            });

        }


        @Override
        public void onClick(View view) {
            // Runs only until bind replaces this listener, and starts the detail activity without
            // a resource extra.
            Toast.makeText(view.getContext(), "Clicked Country Position = " + getAdapterPosition(), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getActivity(), ResourcesDetailActivity.class);
            startActivity(i);
        }
    }




    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the item with id empty and shows search while this list is in front.
        menu.findItem(R.id.empty).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void sortFeed(String sort) {

        // A repeated choice does nothing; a new sort clears the list and reloads from offset zero,
        // and the new request number makes any reply still in flight be ignored.
        if(!sort.equals(SORT)){
            SORT = sort;
            OFFSET = 0;
            resourcesList.clear();
            resourceAdapter.notifyDataSetChanged();
            loadData();
        }

    }

    @Override
    public void searchFeed(String search) {

        // Same reset as a sort change; an empty string ends a search and returns to the order held
        // in SORT.
        if(!search.equals(SEARCH)){
            SEARCH = search;
            OFFSET = 0;
            resourcesList.clear();
            resourceAdapter.notifyDataSetChanged();
            loadData();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the fragment becomes visible, search, sort and paging return to their defaults
        // and the first page is fetched again, replacing whatever was shown.
        if (isVisibleToUser) {
            SEARCH = "";
            OFFSET = 0;
            SORT = "D";
            resourcesList.clear();
            resourceAdapter.notifyDataSetChanged();
            loadData();

            Log.d("FRAGMENT", "RESOURCE");
        }
    }



}
