package com.altevo.radio.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.activity.BibleChaptersActivity;
import com.altevo.radio.activity.BibleDetailsActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.BibleItem;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Type "B" lists the books of the chosen Bible version and opens a book's chapters; type "C"
 * lists the chapters of the book its activity was given under "item" and opens a chapter's text.
 */
public class BibleFragment extends Fragment {
    ArrayList<BibleItem> itemList = new ArrayList<>();
    BibleAdapter adapter;
    String type;
    BibleItem book;
    MyPreference pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_bible, container, false);
        type = getArguments().getString("type");
        pref = new MyPreference(getActivity());
        RecyclerView recyclerView = (RecyclerView) fragmentView.findViewById(R.id.bible_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BibleAdapter();
        recyclerView.setAdapter(adapter);

        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("version", pref.getBibleVersionCode());
        if (type.equals("B")) {
            params.put("language", pref.getBibleLanguageCode());
            load(AmsGivingAPI.fetchBooks, params, "books", "book");
        } else {
            book = getActivity().getIntent().getParcelableExtra("item");
            params.put("book_id", book.getID());
            load(AmsGivingAPI.fetchChapters, params, "chapters", "chapter");
        }
        return fragmentView;
    }

    /**
     * Reads {key: [{prefix_id, prefix_name}]} into the list.
     */
    private void load(String url, HashMap<String, String> params, final String key, final String prefix) {
        NetworkUtils.sendVolleyPostRequest(url, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONArray array = new JSONObject(result).getJSONArray(key);
                    itemList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        BibleItem item = new BibleItem();
                        item.setID(obj.getString(prefix + "_id"));
                        item.setName(obj.getString(prefix + "_name"));
                        itemList.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                if (getActivity() != null) {
                    AndroidUtils.showToast(getActivity(), error);
                }
            }
        }, getActivity(), params);
    }

    class BibleAdapter extends RecyclerView.Adapter<BibleHolder> {
        @Override
        public BibleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BibleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bible_item_card, parent, false));
        }

        @Override
        public void onBindViewHolder(BibleHolder holder, int position) {
            holder.name.setText(itemList.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }

    class BibleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;

        BibleHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.bibleName);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            Intent i;
            if (type.equals("B")) {
                i = new Intent(getActivity(), BibleChaptersActivity.class);
            } else {
                i = new Intent(getActivity(), BibleDetailsActivity.class);
                i.putExtra("chapters", itemList);
                i.putExtra("position", position);
            }
            i.putExtra("item", itemList.get(position));
            startActivity(i);
        }
    }
}
