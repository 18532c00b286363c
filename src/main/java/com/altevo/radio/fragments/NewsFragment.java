/*
 * Shows a paged, searchable and sortable news feed in a RecyclerView. loadData posts search,
 * order, offset and limit to the news endpoint and appends the parsed rows to newsList, which the
 * adapter reads directly; OFFSET moves forward one page per parsed reply. Scrolling down to the
 * last row, pull-to-refresh, a new sort or search from HomeActivity, and the tab becoming visible
 * all call loadData, and all but scrolling first clear the list and reset OFFSET to 0. The loading
 * flag and the requests counter keep scroll loads from overlapping and drop replies to superseded
 * requests. Tapping a card opens NewsDetailActivity with that News item.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.altevo.radio.R;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.activity.NewsDetailActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.models.News;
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
 * A simple {@link Fragment} subclass.
 */
public class NewsFragment extends Fragment implements HomeActivity.ActivityToFragment {
    View fragmentView;
    Context context;

    RecyclerView newsRecyclerView;
    /**
     * Static, so its value is shared by every instance of this class; sortFeed changes it and
     * setUserVisibleHint resets it to "D". loadData sends it as the order only while SEARCH is
     * empty.
     */
    public static String SORT = "D";

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerViewNewsAdapter newsAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * The same list object is handed to the adapter, so it is cleared and filled in place, never
     * replaced, with notifyDataSetChanged after each change.
     */
    private List<News> newsList = new ArrayList<>();

    /**
     * Page size and start row sent to the server. OFFSET grows by LIMIT after each parsed reply,
     * so with LIMIT 5 the pages start at 0, 5, 10 and so on.
     */
    private int LIMIT = 5;
    private int OFFSET = 0;
    /** Counts page requests, so only the reply to the latest one is used. */
    private int requests = 0;
    /**
     * True from when loadData sends a request until its reply or error arrives; the scroll
     * listener checks it so no second page is asked for while one is pending.
     */
    private boolean loading = false;
    private int totalItemCount;
    private int lastVisibleItem;

    /**
     * Empty means no search; any other value forces the order sent by loadData to "D".
     */
    private String SEARCH = "";

    public NewsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_news, container, false);
        setHasOptionsMenu(true);

        context = getActivity();
        ((HomeActivity) context).activityToFragmentNews = this;

        newsRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.news_recycler_view);
        newsAdapter = new RecyclerViewNewsAdapter(getActivity(), newsList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        newsRecyclerView.setLayoutManager(mLayoutManager);
        newsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        newsRecyclerView.setAdapter(newsAdapter);

        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                // Loads the next page only when scrolling down, no load is pending and the last
                // item is on screen: with 5 items and last visible position 4, 5 <= 4 + 1 holds
                // and loadData runs.
                if (dy > 0) {
                    if (!loading) {
                        if (totalItemCount <= (lastVisibleItem + 1)) {
                            loadData();
                        }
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
                // A refresh starts again from the first page; the list is emptied here so the new
                // reply does not append to the old rows.
                OFFSET = 0;
                newsList.clear();
                newsAdapter.notifyDataSetChanged();
                loadData();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.amsBlue, R.color.colorAccent);

        loadData();

        return fragmentView;
    }

    private void loadData(){
        // The spinner shows for every load, scroll loads included; each reply path turns it off.
        swipeRefreshLayout.setRefreshing(true);

        HashMap<String, String> params = new HashMap<>();
        params.put("search", SEARCH);

        if(!SEARCH.equals("")) {
            params.put("order", "D");
        }else{
            params.put("order", SORT);
        }

        // Numbers go as strings, so OFFSET 10 and LIMIT 5 are sent as "10" and "5".
        params.put("offset", ""+OFFSET);
        params.put("limit", ""+LIMIT);
        // A fresh random value is added to every request, so two identical queries still send
        // different parameters.
        params.put("random", AndroidUtils.generateRandom());

        loading = true;
        // Each call takes a new number; the callback compares it with requests to tell whether a
        // later call has been made since.
        final int request = ++requests;

        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchNews, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                // A refresh, sort or search made since this request was sent answers instead.
                if (request != requests)
                    return;

                try {
                    JSONObject json = null;

                    json = new JSONObject(result);

                    JSONArray feedArray = json.getJSONArray("news");

                    // Every field is read with getString, so a missing key throws and ends the
                    // loop with the rows before it kept; news_id must parse as an integer.
                    for (int i = 0; i < feedArray.length(); i++) {

                        JSONObject feedObj = (JSONObject) feedArray.get(i);
                        News news = new News();
                        news.setId(Integer.parseInt(feedObj.getString("news_id")));
                        news.setTitle(feedObj.getString("news_title"));
                        news.setDesc(feedObj.getString("news_desc"));
                        news.setDesc_html(feedObj.getString("news_desc_html"));
                        news.setImage(feedObj.getString("news_image"));
                        news.setDate(feedObj.getString("news_publish_datetime"));
                        news.setSticky(feedObj.getString("news_sticky"));

                        newsList.add(news);
                        newsAdapter.notifyDataSetChanged();
                    }

                    // The offset moves by a full LIMIT even when fewer rows, or none, came back,
                    // so a later scroll asks for the next offset past the end.
                    OFFSET = OFFSET + LIMIT;
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);

                } catch (Exception e) {
                    // The rows read so far stay and the page counts as read, so the next scroll
                    // asks for the following page.
                    OFFSET = OFFSET + LIMIT;
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(String error) {
                // On error OFFSET stays as it was, so the next load asks for the same page again.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                AndroidUtils.showToast(getActivity(), error);
            }
        }, getActivity(), params);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This tab hides the empty item and shows the search action.
        menu.findItem(R.id.empty).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void sortFeed(String sort) {
        // Only a different sort reloads; the same value leaves the list and OFFSET untouched.
        if(!sort.equals(SORT)) {
            SORT = sort;
            OFFSET = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            loadData();
        }
    }

    @Override
    public void searchFeed(String search) {
        // An unchanged search string does nothing; a new one restarts from offset 0, and since it
        // is non-empty the order sent is "D" whatever SORT holds.
        if(!search.equals(SEARCH)) {
            SEARCH = search;
            OFFSET = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            loadData();
        }
    }

    /**
     * Reads the fragment's newsList by reference, so rows added by loadData appear after
     * notifyDataSetChanged with no new list handed in.
     */
    public class RecyclerViewNewsAdapter extends RecyclerView.Adapter<RecyclerViewNewsHolders> {

        private List<News> itemList;
        private Context context;

        public RecyclerViewNewsAdapter(Context context, List<News> itemList) {
            this.itemList = itemList;
            this.context = context;
        }

        @Override
        public RecyclerViewNewsHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_card, null, false);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutView.setLayoutParams(lp);
            RecyclerViewNewsHolders rcv = new RecyclerViewNewsHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerViewNewsHolders holder, int position) {
            holder.newsTitle.setText(itemList.get(position).getTitle());
            holder.bind(itemList.get(position), position);
            // The length test is on the raw description, the cut on the converted text: a
            // 100-character description whose text is 60 characters shows all 60 plus "...", while
            // one of 71 or fewer raw characters is shown whole with no ellipsis.
            if (itemList.get(position).getDesc().length() > 71) {
                // The flags overload of fromHtml exists only from API 24. Older versions use the
                // single-argument form.
                // Math.min keeps the cut inside text that HTML conversion made shorter.
                if (Build.VERSION.SDK_INT < 24) {
                    String text = Html.fromHtml(itemList.get(position).getDesc()).toString();
                    holder.newsDesc.setText(text.substring(0, Math.min(71, text.length())) + "...");
                }else{
                    String text = Html.fromHtml(itemList.get(position).getDesc(), Html.FROM_HTML_MODE_COMPACT).toString();
                    holder.newsDesc.setText(text.substring(0, Math.min(71, text.length())) + "...");
                }
            }else{
                if (Build.VERSION.SDK_INT < 24) {
                    holder.newsDesc.setText(Html.fromHtml(itemList.get(position).getDesc()).toString());
                }else{
                    holder.newsDesc.setText(Html.fromHtml(itemList.get(position).getDesc(), Html.FROM_HTML_MODE_COMPACT).toString());
                }
            }

            // Only the exact string "Y" shows the pin; any other value hides it with GONE, so it
            // takes no space.
            if(itemList.get(position).getSticky().equals("Y")) {
                holder.pin_icon.setVisibility(View.VISIBLE);
            }else{
                holder.pin_icon.setVisibility(View.GONE);
            }

            // Parses the stored date so it can be printed again as month-day-year after "Published
            // | "; the time part is read but not shown.
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = null;
            try {
                date = inFormat.parse(itemList.get(position).getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A date in another form leaves the line empty.
            if (date == null) {
                holder.newsDate.setText("");
            } else {
                SimpleDateFormat month_name = new SimpleDateFormat("MM");
                SimpleDateFormat date_name = new SimpleDateFormat("dd");
                SimpleDateFormat year_name = new SimpleDateFormat("yyyy");
                String month = month_name.format(date);
                String d = date_name.format(date);
                String year = year_name.format(date);

                holder.newsDate.setText("Published | "+month+"-"+d+"-"+year);
            }

            // The image path from the server is appended to imageBaseUrl and loaded by Glide into
            // this row's recycled ImageView.
            Glide.with(getActivity()).load(AmsGivingAPI.imageBaseUrl+itemList.get(position).getImage()).into(holder.newsImage);
        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }
    }

    public class RecyclerViewNewsHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView newsTitle, newsDesc, newsDate;
        public ImageView newsImage, pin_icon;

        public RecyclerViewNewsHolders(View itemView) {
            super(itemView);

            // This listener lasts only until onBindViewHolder calls bind, which sets a new one on
            // the same view, so after binding a tap runs the listener from bind.
            itemView.setOnClickListener(this);

            newsTitle = (TextView) itemView.findViewById(R.id.news_title);
            newsImage = (ImageView) itemView.findViewById(R.id.news_pic);
            newsDesc = (TextView) itemView.findViewById(R.id.news_desc);
            newsDate = (TextView) itemView.findViewById(R.id.news_date);

            pin_icon = (ImageView) itemView.findViewById(R.id.pin_icon);
        }

        public void bind(final News item, final int position){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), NewsDetailActivity.class);
                    Bundle b = new Bundle();
                    // The tapped News item travels in the extras under "news" as a Parcelable.
                    b.putParcelable("news", item);
                    i.putExtras(b);
                    startActivity(i);
                }
            });
        }

        @Override
        public void onClick(View view) {
            Toast.makeText(view.getContext(), "Clicked Country Position = " + getAdapterPosition(), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getActivity(), NewsDetailActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the tab becomes visible, search, sort and offset return to their defaults and
        // the first page is fetched again, so the feed never resumes where it was left.
        if (isVisibleToUser) {
            SEARCH = "";
            OFFSET = 0;
            SORT = "D";
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            loadData();
            Log.d("FRAGMENT", "NEWS");
        }
    }
}
