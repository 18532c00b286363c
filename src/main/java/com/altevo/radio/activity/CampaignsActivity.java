package com.altevo.radio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.models.Campaign;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the campaigns to give to. A campaign returns result 1 with it under "campaign"; "No
 * campaign" returns result 2, which clears the choice.
 */
public class CampaignsActivity extends AppCompatActivity {
    List<Campaign> campaignList = new ArrayList<>();
    CampaignAdapter adapter;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaigns);

        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.campaign_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CampaignAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_remove_campaign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });
        loadCampaigns();
    }

    private void loadCampaigns() {
        HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchCampaign, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONArray array = new JSONObject(result).getJSONArray("campaigns");
                    campaignList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Campaign campaign = new Campaign();
                        campaign.setId(Integer.parseInt(obj.getString("campaign_id")));
                        campaign.setTitle(obj.getString("campaign_title"));
                        campaign.setDesc(obj.getString("campaign_desc"));
                        campaign.setGoal(obj.getDouble("campaign_donation_goal"));
                        campaign.setAchieved(obj.getDouble("campaign_donation_goal_achieved"));
                        campaignList.add(campaign);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    AndroidUtils.showToast(context, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onError(String error) {
                AndroidUtils.showToast(context, error);
            }
        }, context, params);
    }

    class CampaignAdapter extends RecyclerView.Adapter<CampaignHolder> {
        @Override
        public CampaignHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CampaignHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.campaign_list_card, parent, false));
        }

        @Override
        public void onBindViewHolder(CampaignHolder holder, int position) {
            Campaign campaign = campaignList.get(position);
            holder.title.setText(campaign.getTitle());
            holder.desc.setText(campaign.getDesc());
            holder.donation.setText(String.format(getString(R.string.donate_text), campaign.getAchieved(), campaign.getGoal()));
            holder.bar.setProgress(campaign.getGoal() > 0 ? (int) (100 * campaign.getAchieved() / campaign.getGoal()) : 0);
        }

        @Override
        public int getItemCount() {
            return campaignList.size();
        }
    }

    class CampaignHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, desc, donation;
        ProgressBar bar;

        CampaignHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            donation = (TextView) itemView.findViewById(R.id.campaign_donation);
            bar = (ProgressBar) itemView.findViewById(R.id.campaign_bar);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putParcelable("campaign", campaignList.get(getAdapterPosition()));
            intent.putExtras(b);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
