/*
 * Shows a grid of resource tiles whose set depends on counts from the server. When the tab becomes
 * visible, loadData fetches the counts and rebuilds two parallel lists, one of labels and one of
 * icon resource ids, copies them into the mTags and mThumbIds arrays and gives the grid a new
 * ImageAdapter that reads those arrays by position. A tap looks up the icon id at the tapped
 * position and opens the matching screen, passing a one-letter type to ResourceActivity for feed
 * tiles.
 */
package com.altevo.radio.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.activity.BibleBooksActivity;
import com.altevo.radio.activity.PrayerRequestActivity;
import com.altevo.radio.activity.ResourceActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ResourcesFragment extends Fragment {

    View fragmentView;
    GridView gridview;
    Context context;

    /**
     * Kept in step: the label at each index belongs to the icon at the same index, so every tile
     * adds to both lists together.
     */
    List<String> resourceTagList = new ArrayList<>();
    List<Integer> resourceIconList = new ArrayList<>();

    /**
     * Array copies of the two lists, rebuilt on each reply and read by ImageAdapter and the click
     * listener by position.
     */
    public String[] mTags;

    public Integer[] mThumbIds;

    public ResourcesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_resources, container, false);
        context = getActivity();
        setHasOptionsMenu(true);

        gridview = (GridView) fragmentView.findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The icon id, not the position, picks the target, because which tiles exist, and
                // so their positions, varies with the server counts. An id with no case does
                // nothing.
                switch (mThumbIds[position]) {
                    case R.mipmap.audio:
                        AndroidUtils.sendScreenEvent("Audio Feed", (Activity) context);
                        Intent i = new Intent(getActivity(), ResourceActivity.class);
                        // The type letter matches the tile: A for audio, V video, B blog, N news
                        // and L live.
                        i.putExtra("type", "A");
                        startActivity(i);
                        break;
                    case R.mipmap.video:
                        AndroidUtils.sendScreenEvent("Video Feed", (Activity) context);
                        Intent i2 = new Intent(getActivity(), ResourceActivity.class);
                        i2.putExtra("type", "V");
                        startActivity(i2);
                        break;
                    case R.mipmap.blogs:
                        AndroidUtils.sendScreenEvent("Blog Feed", (Activity) context);
                        Intent i3 = new Intent(getActivity(), ResourceActivity.class);
                        i3.putExtra("type", "B");
                        startActivity(i3);
                        break;
                    case R.mipmap.newsresource:
                        AndroidUtils.sendScreenEvent("News Feed", (Activity) context);
                        Intent i4 = new Intent(getActivity(), ResourceActivity.class);
                        i4.putExtra("type", "N");
                        startActivity(i4);
                        break;
                    case R.mipmap.bible:
                        AndroidUtils.sendScreenEvent("Bible", (Activity) context);
                        Intent i5 = new Intent(getActivity(), BibleBooksActivity.class);
                        startActivity(i5);
                        break;
                    case R.mipmap.live:
                        AndroidUtils.sendScreenEvent("Live Feed", (Activity) context);
                        Intent i6 = new Intent(getActivity(), ResourceActivity.class);
                        i6.putExtra("type", "L");
                        startActivity(i6);
                        break;
                    case R.mipmap.prayer:
                        AndroidUtils.sendScreenEvent("Prayer", (Activity) context);
                        Intent i7 = new Intent(getActivity(), PrayerRequestActivity.class);
                        startActivity(i7);
                        break;
                }
            }
        });

        return fragmentView;
    }

    /**
     * Called only from setUserVisibleHint; nothing else fills the grid.
     */
    private void loadData(){
        NetworkUtils.sendVolleyGetRequest(AmsGivingAPI.fetchResourceCount, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                Log.d("EVENTS", result);
                // Emptied as each reply arrives, so overlapping loads do not append the same
                // tiles again.
                resourceIconList.clear();
                resourceTagList.clear();
                try {
                    JSONObject json = new JSONObject(result);

                    // If success is not "1", the cleared lists stay empty and the grid gets an
                    // adapter with zero tiles.
                    if (json.getString("success").equals("1")) {

                        // Counts are compared as the string "0", so any other string such as "3"
                        // adds the tile; a missing key throws into the catch, which skips the
                        // rebuild and leaves the previous arrays and adapter in place.
                        if(!json.getString("audio_count").equals("0")) {
                            resourceTagList.add(getString(R.string.audio).toUpperCase());
                            resourceIconList.add(R.mipmap.audio);
                        }

                        if(!json.getString("video_count").equals("0")) {
                            resourceTagList.add(getString(R.string.video).toUpperCase());
                            resourceIconList.add(R.mipmap.video);
                        }

                        if(!json.getString("blog_count").equals("0")) {
                            resourceTagList.add(getString(R.string.blog).toUpperCase());
                            resourceIconList.add(R.mipmap.blogs);
                        }

                        if(!json.getString("news_count").equals("0")) {
                            resourceTagList.add(getString(R.string.news).toUpperCase());
                            resourceIconList.add(R.mipmap.newsresource);
                        }

                        // Bible and prayer come from the church string resource, not the server,
                        // and are added together only when it reads exactly "true"; adding them
                        // here puts them before live in the grid.
                        if(getString(R.string.church).equals("true")) {
                            resourceTagList.add(getString(R.string.bible).toUpperCase());
                            resourceIconList.add(R.mipmap.bible);
                            resourceTagList.add(getString(R.string.prayer).toUpperCase());
                            resourceIconList.add(R.mipmap.prayer);
                        }

                        if(!json.getString("live_count").equals("0")) {
                            resourceTagList.add(getString(R.string.live_event).toUpperCase());
                            resourceIconList.add(R.mipmap.live);
                        }
                    }

                    // The arrays are built only once the lists are complete, and a new adapter is
                    // set so the grid sees the new length.
                    mTags = new String[resourceTagList.size()];
                    resourceTagList.toArray(mTags);

                    mThumbIds = new Integer[resourceIconList.size()];
                    resourceIconList.toArray(mThumbIds);

                    gridview.setAdapter(new ImageAdapter(getActivity()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                AndroidUtils.showToast(getActivity(), error);
            }
        }, getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.empty).setVisible(true);
        menu.findItem(R.id.action_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    public class ImageAdapter extends BaseAdapter {
        private Context context;

        public ImageAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            // The tile count comes straight from mThumbIds, so this adapter is created only after
            // the arrays are filled.
            return mThumbIds.length;
        }

        /**
         * getItem and getItemId return fixed values; the click listener reads mThumbIds by
         * position instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // Inflate a menu card for each resource item, reusing recycled views
        public View getView(int position, View convertView, ViewGroup parent) {
            View gridView;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                gridView = new View(context);
                gridView = inflater.inflate(R.layout.resources_menu_card, null);
            } else {
                gridView = (View) convertView;
            }

            // Whichever branch ran, the icon and label are set again here, so a reused card never
            // keeps an earlier tile's content.
            ImageView imageView = (ImageView)gridView.findViewById(R.id.resource_menu_image);
            TextView textView = (TextView) gridView.findViewById(R.id.resource_menu_name);

            imageView.setImageResource(mThumbIds[position]);
            textView.setText(mTags[position]);

            return gridView;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The counts are fetched again each time the tab becomes visible, so the tiles follow the
        // latest server counts.
        if (isVisibleToUser) {
            loadData();
        }
    }
}
