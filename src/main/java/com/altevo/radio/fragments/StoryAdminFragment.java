/*
 * Lists a user's stories, or the pictures of one story, depending on the "type" argument: "S" for
 * stories, "P" for pictures. onCreateView wires the views and calls setStoryFeed, which posts to
 * one of two endpoints and appends the parsed rows to storyList. The adapter and the row holders
 * read that same list. Tapping a story row opens the pictures screen with that Story. The add
 * button either opens story creation or launches the image picker, whose result onActivityResult
 * forwards with the story's id and name. Each row's delete button posts a removal and drops the
 * row once the reply parses.
 */
package com.altevo.radio.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mvc.imagepicker.ImagePicker;
import com.altevo.radio.R;
import com.altevo.radio.activity.CreateStoryActivity;
import com.altevo.radio.activity.StoryAdminPicsActivity;
import com.altevo.radio.activity.StoryDaysActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.News;
import com.altevo.radio.models.Story;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryAdminFragment extends android.app.Fragment {

    ProgressDialog progressDialog;
    RecyclerView storyRecyclerView;
    StoryAdminAdapter storyAdminAdapter;
    ArrayList<Story> storyList = new ArrayList<>();
    /**
     * True from the start of a fetch until its success or error callback runs, so a
     * pull-to-refresh during a fetch is ignored instead of clearing the list while rows arrive.
     */
    Boolean loading = false;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager mLayoutManager;
    View fragmentView;
    LinearLayout btn_add;
    TextView btn_add_text;
    MyPreference pref;
    /**
     * Comes from the "type" argument: "S" means the story list and "P" means one story's pictures.
     * Most branches test only for "S" and treat everything else as picture mode.
     */
    String type;
    /**
     * The story whose pictures are listed. It is read from the host activity's intent only in "P"
     * mode, and supplies the story_id for the fetch and the id and name passed on after an image
     * is picked.
     */
    Story story;

    public StoryAdminFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_story_admin, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);
        storyRecyclerView = (RecyclerView)fragmentView.findViewById(R.id.story_recycler_view);
        btn_add = (LinearLayout)fragmentView.findViewById(R.id.btn_add);
        btn_add_text = (TextView)fragmentView.findViewById(R.id.btn_add_text);

        // Precondition: the arguments must hold a "type" string, because every later branch calls
        // equals on it.
        type = this.getArguments().getString("type");

        if(type.equals("S")){
            btn_add_text.setText(getString(R.string.create_story));
        }else{
            btn_add_text.setText(getString(R.string.add_image));
        }
        // The story comes from the activity's intent, not from this fragment's arguments. It is
        // read only in "P" mode, where setStoryFeed needs its id.
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null && type.equals("P")) {
            story = extras.getParcelable("story");
        }


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type.equals("S")){
                    Intent i = new Intent(getActivity(),CreateStoryActivity.class);
                    startActivity(i);
                }else{
                    // onActivityResult below reads the chosen image path through
                    // ImagePicker.getImagePathFromResult.
                    ImagePicker.pickImage(getActivity(),getString(R.string.select_your_image));
                }
            }
        });

        // The adapter holds this same storyList instance, so the screen updates by changing
        // storyList and then calling a notify method.
        storyAdminAdapter = new StoryAdminAdapter(getActivity(), storyList,type);
        mLayoutManager = new LinearLayoutManager(getActivity());
        storyRecyclerView.setLayoutManager(mLayoutManager);
        storyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        storyRecyclerView.setAdapter(storyAdminAdapter);

        pref = new MyPreference(getActivity());

        setHasOptionsMenu(true);

        // setStoryFeed appends rather than replaces, so a refresh clears the list first; without
        // the clear, every row would appear twice. During a running fetch the spinner is simply
        // stopped.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    storyList.clear();
                    storyAdminAdapter.notifyDataSetChanged();
                    setStoryFeed();
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        setStoryFeed();
        return fragmentView;
    }

    /**
     * Builds a new dialog on each call. It cannot be cancelled by the user, so it only goes away
     * through the delete callbacks, which dismiss it.
     */
    private void showProgressDialog(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }

    /**
     * Acts on the most recent dialog only. showProgressDialog must have run first, or
     * progressDialog is null.
     */
    private void dismissProgressDialog(){
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Posts random and user_id, plus story_id in "P" mode, then appends one Story per array
     * element. For example, {"stories":[{"story_id":"7","story_name":"A","story_image":"a.jpg"}]}
     * adds a single Story with id 7, name A and image a.jpg.
     */
    private void setStoryFeed(){
        loading = true;
        final HashMap<String, String> params = new HashMap<>();
        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id", pref.getUserId());
        // The id is sent as a decimal string through string concatenation, for example 7 becomes
        // "7".
        if(type.equals("P"))
            params.put("story_id", ""+story.getStoryID());

        swipeRefreshLayout.setRefreshing(true);
        String url;
        if(type.equals("S")){
            url = AmsGivingAPI.fetchUserStory;
        }else{
            url = AmsGivingAPI.fetchUserStoryPics;
        }
        NetworkUtils.sendVolleyPostRequest(url, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT",result);
                // Cleared before parsing, so a malformed reply still lets the next refresh run.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);

                try{
                    JSONObject json = new JSONObject(result);
                    JSONArray feedArray;
                    Log.d("RESULT",result);
                    // The reply key depends on the mode: "stories" for "S" and "pics" for "P".
                    if(type.equals("S")){
                        feedArray = json.getJSONArray("stories");
                    }else{
                        feedArray = json.getJSONArray("pics");
                    }
                    for(int i=0;i<feedArray.length();i++){
                        JSONObject feedObj = (JSONObject)feedArray.get(i);
                        Story story = new Story();
                        if(type.equals("S")){
                            // Ids arrive as JSON strings and go through Integer.parseInt. A
                            // non-numeric id throws into the catch below, which keeps the rows
                            // added so far but skips the notify call.
                            story.setStoryID(Integer.parseInt(feedObj.getString("story_id")));
                            story.setStoryName(feedObj.getString("story_name"));
                            story.setStoryImage(feedObj.getString("story_image"));
                        }else{
                            // In picture mode the picture id is stored in the storyID field and
                            // the name stays unset.
                            story.setStoryID(Integer.parseInt(feedObj.getString("stories_pic_id")));
                            story.setStoryImage(feedObj.getString("stories_pic_image"));
                        }
                        storyList.add(story);
                    }
                    storyAdminAdapter.notifyDataSetChanged();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                swipeRefreshLayout.setRefreshing(false);
                loading = false;
                AndroidUtils.showToast(getActivity(),error);
            }
        },getActivity(),params);
    }

    /**
     * Binds rows from the shared list. Its own copy of type decides whether a row shows a name and
     * a forward arrow.
     */
    public class StoryAdminAdapter extends RecyclerView.Adapter<StoryAdminHolders> {

        private List<Story> itemList;
        private Context context;
        public String type;

        public StoryAdminAdapter(Context context, List<Story> itemList, String type) {
            this.itemList = itemList;
            this.context = context;
            this.type = type;
        }

        @Override
        public StoryAdminHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_admin_list_card, parent, false);
            StoryAdminHolders rcv = new StoryAdminHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(StoryAdminHolders holder, int position) {
            // Picture rows have no name, so the text is blanked and the forward arrow removed,
            // leaving the image and the delete button.
            if(type.equals("S")){
                holder.storyName.setText(itemList.get(position).getStoryName());
                holder.forward.setVisibility(View.VISIBLE);
            }else{
                holder.storyName.setText("");
                holder.forward.setVisibility(View.GONE);
            }
            // The image URL is imageBaseUrl followed by the stored path, and Glide's
            // DiskCacheStrategy.ALL caches both the source image and the resized result.
            Glide.with(context).load(AmsGivingAPI.imageBaseUrl + itemList.get(position).getStoryImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.storyImage);
        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }
    }

    /**
     * A row view. A tap opens the story's pictures, in "S" mode only, and the delete button asks
     * the server to remove the row's item.
     */
    public class StoryAdminHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView storyName;
        Button btn_delete;
        ImageView storyImage,forward;

        public StoryAdminHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            storyName = (TextView) itemView.findViewById(R.id.story_name);
            btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
            // The view is cast to CircleImageView but kept in an ImageView field.
            storyImage = (CircleImageView) itemView.findViewById(R.id.story_image);
            forward = (ImageView)itemView.findViewById(R.id.forward);

            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final HashMap<String, String> params = new HashMap<>();
                    showProgressDialog();
                    params.put("random", AndroidUtils.generateRandom());
                    String url;
                    // Here type is the fragment's field, not the adapter's, because this holder is
                    // an inner class of the fragment; both hold the same value.
                    if(type.equals("S")){
                        // The row is looked up by getAdapterPosition at click time. The same
                        // storyID field holds either a story id or a picture id, so only the
                        // parameter name and URL change between modes.
                        params.put("story_id", ""+storyList.get(getAdapterPosition()).getStoryID());
                        url = AmsGivingAPI.deleteStory;
                    }else{
                        params.put("story_pic_id", ""+storyList.get(getAdapterPosition()).getStoryID());
                        url = AmsGivingAPI.deleteStoryPic;
                    }
                    NetworkUtils.sendVolleyPostRequest(url, new NetworkUtils.VolleyCallbackString() {
                        @Override
                        public void onSuccess(String result) {
                            dismissProgressDialog();
                            Log.d("RESULT", result);

                            try {
                                // The reply is parsed only to check that it is JSON, and its
                                // contents are not read. A non-JSON reply throws, and the row
                                // stays.
                                JSONObject json = new JSONObject(result);
                                // Removes the row locally; notifyItemRemoved animates it out
                                // without rebinding the other rows.
                                storyList.remove(getAdapterPosition());
                                storyAdminAdapter.notifyItemRemoved(getAdapterPosition());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            dismissProgressDialog();
                            AndroidUtils.showToast(getActivity(), error);
                        }
                    }, getActivity(), params);
                }
            });
        }

        /**
         * Sets an item click listener with an empty body. Once called, it takes the place of the
         * holder's own listener that the constructor set.
         */
        public void bind(final News item, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        /**
         * In "S" mode, passes the tapped Story under the "story" key, the same key this fragment
         * reads in "P" mode.
         */
        @Override
        public void onClick(View view) {
            if(type.equals("S")) {
                Intent i = new Intent(getActivity(), StoryAdminPicsActivity.class);
                Bundle b = new Bundle();
                b.putParcelable("story", storyList.get(getAdapterPosition()));
                i.putExtras(b);
                startActivity(i);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null path is forwarded; any other result does nothing.
        String cameraImagePath = ImagePicker.getImagePathFromResult(getActivity(), requestCode, resultCode, data);
        if (cameraImagePath != null) {
            // Uses story, which is set only in "P" mode, the mode whose add button launches the
            // picker.
            Log.d("PATH",cameraImagePath + " " + story.getStoryID() + " " + story.getStoryName() );
            Intent i = new Intent(getActivity(),StoryDaysActivity.class);
            i.putExtra("story_image",cameraImagePath);
            i.putExtra("story_id",String.valueOf(story.getStoryID()));
            i.putExtra("story_name",story.getStoryName());
            startActivity(i);
        }
    }

    /**
     * On this screen the menu shows the item with id empty and hides search.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.empty);
        item.setVisible(true);
        MenuItem item1 = menu.findItem(R.id.action_search);
        item1.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}
