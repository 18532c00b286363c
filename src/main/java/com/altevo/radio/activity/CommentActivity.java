/*
 * Shows the comment thread of one post and lets the user add, reply to, like and delete comments
 * through POST requests sent with NetworkUtils. loadComments fills commentList, which
 * CommentAdapter renders, and each top-level card nests a ReplyAdapter over that comment's
 * replies. Tapping a card's comment button stores a reply target in the send* fields; sendComment
 * reads them and then clears them, and emptying the text box clears them too. Words typed into the
 * mention box start a username lookup 400 ms later, and the results fill a popup list that
 * popupWindow() must build before any result arrives. Likes change on screen at once and are
 * rolled back when the server call fails.
 */
package com.altevo.radio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.Comment;
import com.altevo.radio.models.Person;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own query-token receiver, suggestion-result listener and
 * suggestion-visibility manager for the mention box, so the mention library calls back into
 * onQueryReceived, onReceiveSuggestionsResult, displaySuggestions and isDisplayingSuggestions
 * here.
 */
public class CommentActivity extends AppCompatActivity implements QueryTokenReceiver, SuggestionsResultListener, SuggestionsVisibilityManager {

    /**
     * Single bucket name: onQueryReceived returns it and passes it with each result, so every
     * suggestion result is reported under this one bucket.
     */
    private static final String BUCKET = "people-network";
    /**
     * Tokens end only at spaces, and no explicit trigger character is set, so queries come from
     * plain words as the library judges them with a threshold of 3.
     */
    private static final WordTokenizerConfig tokenizerConfig = new WordTokenizerConfig.Builder()
            .setWordBreakChars(" ")
            .setExplicitChars("")
            .setThreshold(3)
            .build();


    Context context;
    Toolbar toolbar;
    TextView actionBarText;
    MyPreference pref;
    RecyclerView commentRecyclerView;
    CommentAdapter commentAdapter;
    LinearLayoutManager mLayoutManager;
    ArrayList<Comment> commentList = new ArrayList<>();
    /**
     * True while a fetchComments request is in flight and cleared in both of its callbacks; the
     * swipe handler checks it so that a pull cannot clear and reload the list during a running
     * load.
     */
    Boolean loading = false;
    MentionsEditText commentTxt;
    ImageView send;
    int post_id;
    String post_type;
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    PopupWindow popupWindow;
    ListView listView;
    Dialog listDialog;
    Fragment fragment;


    /**
     * Reply target set by clickCommentButton. sendCommentType is "C" or "R" for the kind of card
     * tapped, or "" for a new top-level comment. sendParentPosition indexes commentList.
     * sendParentID is the top-level comment's ID, and sendComment treats 0 as a comment and
     * anything else as a reply. All four return to these defaults after a successful send and
     * whenever the text box becomes empty.
     */
    String sendCommentType = "";
    int sendParentPosition = 0;
    int sendChildPosition = 0;
    int sendParentID = 0;

    /**
     * The only row of the dialog built by showdialog; tapping it starts deleteComment.
     */
    String[] val = {"Delete Comment"};
    /**
     * Latest suggestions from onReceiveSuggestionsResult. The popup's click handler picks from
     * this list by row index, so it must stay in the same order as the labels in tagList.
     */
    List<? extends Suggestible> suggestions;
    /**
     * Display labels for the popup rows, rebuilt from suggestions on every result and copied into
     * tagListArray for the ArrayAdapter.
     */
    List<String> tagList;
    String[] tagListArray;

    /**
     * Wires up the views and listeners, reads the post from the intent extras and starts the first
     * load; the progress dialog shown here is the one the first loadComments callback dismisses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = new MyPreference(this);
        commentRecyclerView = (RecyclerView) findViewById(R.id.comment_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // The adapter keeps a reference to commentList itself, so later adds, removes and clears
        // on that list appear after notifyDataSetChanged without handing over a new list.
        commentAdapter = new CommentAdapter(this, commentList, "C");

        mLayoutManager = new LinearLayoutManager(this);
        commentRecyclerView.setLayoutManager(mLayoutManager);
        commentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        commentRecyclerView.setAdapter(commentAdapter);
        commentRecyclerView.setNestedScrollingEnabled(false);


        commentTxt = (MentionsEditText) findViewById(R.id.comment_txt);
        commentTxt.setQueryTokenReceiver(this);
        // Together with setQueryTokenReceiver above, the tokenizer built from tokenizerConfig
        // makes the tokens found in the box arrive at onQueryReceived.
        commentTxt.setTokenizer(new WordTokenizer(tokenizerConfig));
        send = (ImageView) findViewById(R.id.send);


        // Starts with an empty label array so that popupWindow() can build its adapter before any
        // suggestion exists.
        tagList = new ArrayList<>();
        tagListArray = new String[tagList.size()];
        tagList.toArray(tagListArray);
        popupWindow();

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only completely empty text is refused; text made only of spaces is still sent.
                if(commentTxt.getText().toString().isEmpty()){
                    AndroidUtils.showAlertDialog(context, getString(R.string.please_enter_comment));
                }else{
                    sendComment();
                }
            }
        });

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, post_id stays 0 and post_type stays null, and loadComments and
        // sendComment still send both values.
        if (extras != null) {
            post_id = extras.getInt("post_id");
            post_type = extras.getString("post_type");
        }
        AndroidUtils.sendScreenEvent("Comments", (Activity) context);

        showProgressDialog();

        loadComments();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull clears the shared list first because loadComments only appends. During
                // a running load the pull is ignored, and the running load's callback stops the
                // spinner.
                if (loading == false) {
                    commentList.clear();
                    swipeRefreshLayout.setRefreshing(true);
                    loadComments();
                }
            }
        });
        commentTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("LOG", "ON CHANGE "+ s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("LOG", "AFTER CHANGE "+ s.length()+ " a"+s.toString()+"a" );
                // Emptying the box, whether by hand or through sendComment's setText(""), drops
                // any reply target. For example, after tapping reply on a card and then deleting
                // all the text, sendParentID is back to 0 and the next send goes out with
                // comment_type "C".
                if(s.length() == 0){
                    sendCommentType = "";
                    sendParentPosition = 0;
                    sendChildPosition = 0;
                    sendParentID = 0;
                }


            }
        });


    }

    /**
     * Called back to retrieve a list of buckets a specific {@link QueryToken} should be
     * dispatched to. Once ready, {@link #onReceiveSuggestionsResult(SuggestionsResult, String)}
     * should be called with the same {@link QueryToken} and the relevant results.
     *
     * @param queryToken The object that needs to be tokenized.
     * @return A list of bucket identifiers that this {@link QueryToken} needs
     * to be dispatched to.
     */
    @NonNull
    @Override
    public List<String> onQueryReceived(@NonNull final QueryToken queryToken) {

        // The lookup runs 400 ms later on the main thread, while the bucket list is returned at
        // once. Each query token schedules its own request, and matches come back later through
        // onReceiveSuggestionsResult.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Log.d("TOKEN", queryToken.getKeywords());

                HashMap<String, String> params = new HashMap<String, String>();

                params.put("random", AndroidUtils.generateRandom());
                params.put("keyword", queryToken.getKeywords());

                // Posts the keyword with a random value to the username endpoint; the error
                // callback does nothing, so a failed lookup shows no suggestions.
                NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchUsername, new NetworkUtils.VolleyCallbackString() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            List<Person> suggestion = new ArrayList<>();
                            // Only a response whose success is "1" produces a result; any other
                            // value, or a parse exception, leaves the popup as it was.
                            if (json.getString("success").equals("1")) {
                                JSONArray feedArray = json.getJSONArray("username");
                                for (int i = 0; i < feedArray.length(); i++) {
                                    JSONObject feedObj = (JSONObject) feedArray.get(i);
                                    // Each match becomes a Person built from user_fname and "@"
                                    // plus user_username plus a trailing space; a popup tap hands
                                    // this object to insertMention.
                                    Person member = new Person(feedObj.getString("user_fname"), "@" + feedObj.getString("user_username")+" ");
                                    suggestion.add(member);
                                }
                                SuggestionsResult suggestion_result =new SuggestionsResult(queryToken, suggestion);
                                onReceiveSuggestionsResult(suggestion_result, BUCKET);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                }, context, params);


            }
        }, 400);
        // Tells the library that this query is dispatched to the single BUCKET.
        return Arrays.asList(BUCKET);
    }

    /**
     * Receives the list of matching {@link Suggestible} results for the query
     * specified by {@link QueryToken} in this {@link SuggestionsResult}.
     *
     * @param result The set of {@link Suggestible} objects
     * @param bucket The identifier of the bucket that these results came from
     */
    @Override
    public void onReceiveSuggestionsResult(@NonNull SuggestionsResult result, @NonNull String bucket) {

        // Keeps the full list for the click handler, then builds labels from Person entries only.
        // Every suggestion made in onQueryReceived is a Person, so popup row i matches
        // suggestions.get(i).
        suggestions = result.getSuggestions();
        tagList.clear();
        for (int i = 0; i < suggestions.size(); i++) {
            Suggestible suggestion = suggestions.get(i);
            if (suggestion instanceof Person) {
                Person person = (Person) suggestion;
                tagList.add(person.getName() + " " + person.getUsername());
            }
        }
        tagListArray = new String[tagList.size()];
        tagList.toArray(tagListArray);

        // A new adapter replaces the popup list's contents on every result.
        listView.setAdapter(tagAdapter(tagListArray));

        // The popup opens when at least one suggestion came back and closes when none did.
        displaySuggestions(suggestions != null && suggestions.size() > 0);

    }

    /**
     * Each row is a freshly created TextView with white text at size 18 on the dark grey colour
     * and 20 px padding; convertView is not reused.
     */
    private ArrayAdapter<String> tagAdapter(String[] tags) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, tags){
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the current item from ListView
                String text = getItem(position);

                TextView listItem = new TextView(context);
                listItem.setText(text);

                listItem.setTag(position);
                listItem.setTextSize(18);
                listItem.setBackgroundColor(ContextCompat.getColor(context, R.color.amsDarkGrey));
                listItem.setPadding(20,20,20,20);

                listItem.setTextColor(Color.WHITE);

                // Display the list view item at specified position
                return listItem;
            }
        };
        return adapter;
    }

    /**
     * Creates the popup and its list once and keeps the list in a field, so
     * onReceiveSuggestionsResult can swap its adapter. Tapping row arg2 inserts
     * suggestions.get(arg2) as a mention, closes the popup and returns focus to the text box.
     */
    public void popupWindow(){
        popupWindow = new PopupWindow(this);
        listView = new ListView(this);
        listView.setAdapter(tagAdapter(tagListArray));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                // The cast holds because onQueryReceived creates every suggestion as a Person.
                commentTxt.insertMention((Person) suggestions.get(arg2));
                displaySuggestions(false);
                commentTxt.requestFocus();

            }
        });

        // some other visual settings
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is a fixed 250 pixels and width matches the parent; SOFT_INPUT_ADJUST_RESIZE
        // below lets the popup resize around the keyboard.
        popupWindow.setHeight(250);

        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context,R.color.amsDarkGrey));

        // set the listview as popup content
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(listView);

    }

    /**
     * Used to manually show/hide suggestions
     *
     * @param display
     */
    @Override
    public void displaySuggestions(boolean display) {

        if (display) {
            // Anchored below the text box and shifted 5 px to the left; when hiding, dismiss is
            // skipped if the popup is not showing.
            popupWindow.showAsDropDown(commentTxt, -5, 0);

        } else {
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }

        }

    }

    /**
     * Used to determine if suggestions are being displayed
     *
     * @return true if there are suggestions being displayed, false otherwise
     */
    @Override
    public boolean isDisplayingSuggestions() {
        return popupWindow.isShowing();
    }

    /**
     * Posts the text as a top-level comment or as a reply, depending on sendParentID. For example,
     * after tapping the comment button on a card whose comment ID is 42, comment_id is "42" and
     * comment_type is "R"; with no target they are "0" and "C". On success it adds a local copy to
     * commentList, or to the parent's replies, instead of reloading the list.
     */
    public void sendComment(){
        Log.d("TAGS", commentTxt.getMentionsText().toString());
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("random", AndroidUtils.generateRandom());
        if(sendCommentType.equals("")){
            params.put("comment_id", "0");
            params.put("user_id", pref.getUserId());
        }
        // These puts always run, so comment_id ends up as sendParentID and user_id as the stored
        // user whether or not the branch above ran.
        params.put("comment_id", sendParentID+"");
        params.put("user_id", pref.getUserId());
        params.put("post_id", post_id+"");
        params.put("post_type", post_type);
        if(sendParentID == 0){
            params.put("comment_type", "C");
        }else {
            params.put("comment_type", "R");
        }

        // The visible text is sent as a plain string, so mention spans travel only as their
        // characters.
        params.put("comment_desc", commentTxt.getText().toString());

        showProgressDialog();

        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.sendComment, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {

                dismissProgressDialog();

                Log.d("RESULT", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("success").equals("1")) {
                        // Uses the same test as the request, so the local copy lands where the
                        // server put it: a top-level comment at the end of commentList, a reply at
                        // the end of its parent's replies.
                        if(sendParentID == 0){
                            Comment comment = new Comment();
                            comment.setCommentID(Integer.parseInt(json.getString("comment_id")));
                            comment.setPostID(""+post_id);
                            comment.setPostType(post_type);
                            comment.setParentID("0");
                            comment.setUserID(pref.getUserId());
                            // The description is read from the text box again when the response
                            // arrives.
                            comment.setCommentDesc(commentTxt.getText().toString());


                            // The local timestamp is the current time formatted in UTC; the cards
                            // later pass it to AndroidUtils.timeago.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String currentDateandTime = sdf.format(new Date());
                            comment.setCommentDateTime(currentDateandTime);

                            comment.setCommentStatus(json.getString("comment_status"));
                            comment.setUserFname(pref.getUserName());
                            comment.setUserUsername(pref.getUserUsername());
                            comment.setLikeCount("0");
                            comment.setCommentCount("0");
                            comment.setLikeType("N");

                            commentList.add(comment);

                        }else {
                            Comment comment = new Comment();
                            comment.setCommentID(Integer.parseInt(json.getString("comment_id")));
                            comment.setPostID(""+post_id);
                            comment.setPostType(post_type);
                            comment.setParentID(""+sendParentID);
                            comment.setUserID(pref.getUserId());
                            comment.setCommentDesc(commentTxt.getText().toString());


                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String currentDateandTime = sdf.format(new Date());
                            comment.setCommentDateTime(currentDateandTime);

                            comment.setCommentStatus(json.getString("comment_status"));
                            comment.setUserFname(pref.getUserName());
                            comment.setUserUsername(pref.getUserUsername());
                            comment.setLikeCount("0");
                            comment.setCommentCount("0");
                            comment.setLikeType("N");


                            // sendParentPosition is the commentList index chosen at tap time, so
                            // the reply goes under that top-level comment even when a reply card
                            // was tapped.
                            commentList.get(sendParentPosition).getReplies().add(comment);

                        }

                        commentAdapter.notifyDataSetChanged();

                        // The target is reset here and again by setText("") through the text
                        // watcher; then the keyboard is hidden.
                        sendCommentType = "";
                        sendParentPosition = 0;
                        sendChildPosition = 0;
                        sendParentID = 0;
                        commentTxt.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentTxt.getWindowToken(), 0);
                    } else {
                        // A failure answer keeps the text and the reply target, so the user can
                        // send again.
                        AndroidUtils.showAlertDialog(context, json.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed response shows a generic toast; the progress dialog was already
                    // dismissed above.
                    AndroidUtils.showToast(context, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onError(String error) {
                AndroidUtils.showToast(context, error);
                dismissProgressDialog();
            }
        }, context, params);
    }

    /**
     * Sets the reply target from a tapped comment button. For "C", parentposition is the card's
     * own index; for "R", it is the parent's index and childposition is the reply's index within
     * that parent's replies. Either way, sendParentID becomes the top-level comment's ID, so
     * replying to child 2 of parent 5 posts under commentList.get(5). The author's handle is put
     * into the box as a mention, and the keyboard opens.
     */
    public void clickCommentButton(Comment comment, int parentposition, int childposition, String type) {
       Log.d("COMMENTCLICK ", type+" "+parentposition+" "+childposition);

        if (type.equals("C")) {
            sendParentPosition = parentposition;
            commentTxt.setText("@"+commentList.get(parentposition).getUserUsername());
            Person person2 = new Person(commentList.get(parentposition).getUserFname(), "@" + commentList.get(parentposition).getUserUsername()+" ");
            commentTxt.insertMention(person2);
            sendCommentType = "C";
        }else {
            sendParentPosition = parentposition;
            sendChildPosition = childposition;
            commentTxt.setText("@"+commentList.get(parentposition).getReplies().get(childposition).getUserUsername());
            Person person2 = new Person(commentList.get(parentposition).getReplies().get(childposition).getUserFname(), "@" + commentList.get(parentposition).getReplies().get(childposition).getUserUsername()+" ");
            commentTxt.insertMention(person2);
            sendCommentType = "R";
        }


        // The ID is taken from the parent entry for both types, so replies stay one level deep.
        sendParentID = commentList.get(parentposition).getCommentID();
        commentTxt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentTxt, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Creates a new non-cancelable dialog on each call and overwrites the field, so
     * dismissProgressDialog reaches only the latest one.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }

    /**
     * progressDialog must already exist; onCreate creates one before the first request, so every
     * later callback finds at least that one.
     */
    private void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Appends the server's comments for post_id and post_type to commentList and turns each
     * comment's replies array into its reply list. It never clears the list, so a caller that
     * wants a reload clears it first.
     */
    public void loadComments() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("random", AndroidUtils.generateRandom());
        params.put("post_id", "" + post_id);
        params.put("post_type", post_type);
        params.put("user_id", pref.getUserId());

        loading = true;

        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchComments, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                // The dialog and the refresh spinner stop before parsing, so they end even when
                // parsing fails.
                dismissProgressDialog();
                Log.d("RESULT", result);
                swipeRefreshLayout.setRefreshing(false);
                loading = false;
                try {
                    JSONObject obj = new JSONObject(result);
                    // A missing key or a non-numeric comment_id throws into the catch below;
                    // comments already added stay in the list, and notifyDataSetChanged is
                    // skipped.
                    JSONArray feedArray = obj.getJSONArray("comments");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = (JSONObject) feedArray.get(i);

                        Comment comment = new Comment();
                        comment.setCommentID(Integer.parseInt(feedObj.getString("comment_id")));
                        comment.setPostID(feedObj.getString("post_id"));
                        comment.setPostType(feedObj.getString("post_type"));
                        comment.setParentID(feedObj.getString("parent_id"));
                        comment.setUserID(feedObj.getString("user_id"));
                        comment.setCommentDesc(feedObj.getString("comment_desc"));
                        comment.setCommentDateTime(feedObj.getString("comment_datetime"));
                        comment.setCommentStatus(feedObj.getString("comment_status"));
                        comment.setUserFname(feedObj.getString("user_fname"));
                        comment.setUserUsername(feedObj.getString("user_username"));
                        comment.setLikeCount(feedObj.getString("like_count"));
                        comment.setCommentCount(feedObj.getString("comment_count"));
                        comment.setLikeType(feedObj.getString("like_type"));


                        // Every top-level entry must carry a replies array, even an empty one, or
                        // the parse stops here.
                        JSONArray repliesArray= feedObj.getJSONArray("replies");
                        List<Comment> replyList = new ArrayList<>();
                        for (int j = 0; j < repliesArray.length(); j++){
                            JSONObject replyObject = (JSONObject) repliesArray.get(j);
                            Comment reply = new Comment();

                            reply.setCommentID(Integer.parseInt(replyObject.getString("comment_id")));
                            reply.setPostID(replyObject.getString("post_id"));
                            reply.setPostType(replyObject.getString("post_type"));
                            reply.setParentID(replyObject.getString("parent_id"));
                            reply.setUserID(replyObject.getString("user_id"));
                            reply.setCommentDesc(replyObject.getString("comment_desc"));
                            reply.setCommentDateTime(replyObject.getString("comment_datetime"));
                            reply.setCommentStatus(replyObject.getString("comment_status"));
                            reply.setUserFname(replyObject.getString("user_fname"));
                            reply.setUserUsername(replyObject.getString("user_username"));
                            reply.setLikeCount(replyObject.getString("like_count"));
                            // Replies are given an empty comment-count string.
                            reply.setCommentCount("");
                            reply.setLikeType(replyObject.getString("like_type"));

                            replyList.add(reply);

                        }
                        comment.setReplies(replyList);
                        commentList.add(comment);

                    }
                    // One full refresh after all entries and their nested replies are added.
                    commentAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // On error the spinner, the flag and the dialog are reset and the error text is
                // shown as a toast; the list keeps whatever it held.
                swipeRefreshLayout.setRefreshing(false);
                loading = false;
                AndroidUtils.showToast(context, error);
                dismissProgressDialog();
            }
        }, context, params);
    }

    /*
        setup ActionBar
         */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the sort_search menu with its search item hidden.
        getMenuInflater().inflate(R.menu.sort_search, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    // ActionBar click listner.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean res;
        switch (item.getItemId()) {

            // The toolbar's up arrow behaves like the Back button.
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }


    /*
    Reply and Comment Adapters
     */

    public class ReplyAdapter extends RecyclerView.Adapter<CommentHolder> {

        /**
         * Adapter for the replies of one top-level comment. parentPosition is that comment's index
         * in commentList; it is handed to each holder so that reply buttons and deletes can find
         * the parent.
         */
        private List<Comment> itemList;
        private Context context;
        public String type;
        public int parentPosition;

        public ReplyAdapter(Context context, List<Comment> itemList, int parentPosition, String type) {
            this.itemList = itemList;
            this.context = context;
            this.type = type;
            this.parentPosition = parentPosition;
        }

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_list_card, parent, false);
            // Reply cards use their own layout and holder type "R", which skips the nested-list
            // setup.
            CommentHolder rcv = new CommentHolder(layoutView, itemList, parentPosition, 0, "R");
            return rcv;

        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            holder.userFname.setText(itemList.get(position).getUserFname());
            holder.userUsrename.setText("@" + itemList.get(position).getUserUsername());
            holder.commentText.setText(itemList.get(position).getCommentDesc());

            holder.time.setText(AndroidUtils.timeago(itemList.get(position).getCommentDateTime()));
            holder.commentCount.setText(itemList.get(position).getCommentCount());
            holder.likeCount.setText(itemList.get(position).getLikeCount());

            // Status "A" hides the review label; any other status shows it.
            if(itemList.get(position).getCommentStatus().equals("A")){
                holder.review.setVisibility(View.GONE);
            }else {
                holder.review.setVisibility(View.VISIBLE);
            }
            // The like icon follows the stored like type, where "Y" means liked.
            if (itemList.get(position).getLikeType().equals("Y")) {
                holder.btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            } else {
                holder.btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            }


            Log.d("COMMENT", itemList.get(position).getCommentDesc());

        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }


    }


    /**
     * Adapter for top-level comments, backed by the shared commentList; each bound card also gets
     * its nested reply list through CommentHolder.bind.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {

        private List<Comment> itemList;
        private Context context;
        public String type;

        public CommentAdapter(Context context, List<Comment> itemList, String type) {
            this.itemList = itemList;
            this.context = context;
            this.type = type;
        }

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_card, parent, false);
            // Parent and child positions are 0 here because a top-level holder uses its own
            // adapter position as the parent index.
            CommentHolder rcv = new CommentHolder(layoutView, itemList, 0, 0, "C");
            return rcv;

        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            holder.userFname.setText(itemList.get(position).getUserFname());
            holder.userUsrename.setText("@" + itemList.get(position).getUserUsername());
            holder.commentText.setText(itemList.get(position).getCommentDesc());

            holder.time.setText(AndroidUtils.timeago(itemList.get(position).getCommentDateTime()));
            holder.commentCount.setText(itemList.get(position).getCommentCount());
            holder.likeCount.setText(itemList.get(position).getLikeCount());

            if(itemList.get(position).getCommentStatus().equals("A")){
                holder.review.setVisibility(View.GONE);
            }else {
                holder.review.setVisibility(View.VISIBLE);
            }

            if (itemList.get(position).getLikeType().equals("Y")) {
                holder.btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            } else {
                holder.btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            }


            // Rebuilds the nested replies every time this card is bound, since a recycled holder
            // may have shown another comment before.
            holder.bind(context, itemList);

        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }


    }


    /**
     * Sends a like change that is already shown on screen; like_type is the new state, "Y" for
     * liked and "N" for unliked. A success value other than "1", an unparsable response or a
     * network error rolls the change back through failedLike, using the views passed in at click
     * time.
     */
    public void sendLike(final List<Comment> itemList, final int position, final ImageView btn_like, final TextView like_count, final String like_type) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("random", AndroidUtils.generateRandom());
        params.put("user_id", pref.getUserId());
        params.put("like_type", like_type);
        params.put("comment_id", "" + itemList.get(position).getCommentID());


        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.sendCommentLike, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.getString("success").equals("1")) {
                        failedLike(itemList, position, btn_like, like_count, like_type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    failedLike(itemList, position, btn_like, like_count, like_type);
                }
            }

            @Override
            public void onError(String error) {
                failedLike(itemList, position, btn_like, like_count, like_type);
            }
        }, context, params);
    }

    /**
     * Undoes an optimistic like change. A failed "Y" puts the icon, stored type and count back to
     * unliked and one lower; a failed "N" puts them back to liked and one higher. For example, at
     * count "4" the user likes and the screen shows 5; the request fails, so the count returns to
     * 4 and the icon to unliked. The count must be integer text, or parseInt throws.
     */
    public void failedLike(List<Comment> itemList, int position, ImageView btn_like, TextView like_count, String like_type) {
        if (like_type.equals("Y")) {
            btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
            itemList.get(position).setLikeType("N");
            int newLikeCount = Integer.parseInt(itemList.get(position).getLikeCount()) - 1;
            itemList.get(position).setLikeCount("" + newLikeCount);
            like_count.setText("" + newLikeCount);
        } else {
            btn_like.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
            itemList.get(position).setLikeType("Y");
            int newLikeCount = Integer.parseInt(itemList.get(position).getLikeCount()) + 1;
            itemList.get(position).setLikeCount("" + newLikeCount);
            like_count.setText("" + newLikeCount);
        }
    }

    /*
    Comment Holder
     */


    public class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Holder shared by top-level and reply cards. The type "C" or "R" decides whether the
         * nested reply list exists and how the comment button reports positions. itemList is the
         * list this holder's adapter shows: commentList for "C", one comment's replies for "R".
         */
        LinearLayout commentLayout;
        private TextView review;
        private TextView userFname;
        private TextView userUsrename;
        private LinearLayout timeLayout;
        private TextView time;
        private TextView commentText;
        private LinearLayout likeButton;
        private ImageView btnLike;
        private TextView likeCount;
        private LinearLayout commentButton;
        private ImageView btnComment;
        private TextView commentCount;
        private View underline;
        private RecyclerView replyRecylerView;
        ReplyAdapter replyAdapter;
        private final List<Comment> itemList;
        private final int parentPosition;
        private final String type;

        public CommentHolder(View itemView, final List<Comment> itemList, final int parentPosition, final int childPosition, final String type) {
            super(itemView);
            this.itemList = itemList;
            this.parentPosition = parentPosition;
            this.type = type;

            itemView.setOnClickListener(this);

            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            review = (TextView) itemView.findViewById(R.id.review);
            userFname = (TextView) itemView.findViewById(R.id.user_fname);
            userUsrename = (TextView) itemView.findViewById(R.id.user_usrename);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.time_layout);
            time = (TextView) itemView.findViewById(R.id.time);
            commentText = (TextView) itemView.findViewById(R.id.comment_text);
            likeButton = (LinearLayout) itemView.findViewById(R.id.like_button);
            btnLike = (ImageView) itemView.findViewById(R.id.btn_like);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
            commentButton = (LinearLayout) itemView.findViewById(R.id.comment_button);
            btnComment = (ImageView) itemView.findViewById(R.id.btn_comment);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            underline = (View) itemView.findViewById(R.id.underline);
            // Only top-level cards set up the nested reply list and show the underline. Reply
            // holders leave replyRecylerView null, so bind may only be called on "C" holders.
            if(type.equals("C")){
                replyRecylerView = (RecyclerView) itemView.findViewById(R.id.reply_recycler_view);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                replyRecylerView.setLayoutManager(layoutManager);
                replyRecylerView.setItemAnimator(new DefaultItemAnimator());
                replyRecylerView.setNestedScrollingEnabled(false);
                underline.setVisibility(View.VISIBLE);
            }else {
                underline.setVisibility(View.GONE);
            }




            // Flips the like state on screen and in the model at once, then tells the server;
            // getAdapterPosition indexes this holder's own list. For example, "Y" with "7" becomes
            // "N" with 6 and sends "N". A non-numeric like count throws here.
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemList.get(getAdapterPosition()).getLikeType().equals("Y")) {
                        btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.like));
                        itemList.get(getAdapterPosition()).setLikeType("N");
                        int newLikeCount = Integer.parseInt(itemList.get(getAdapterPosition()).getLikeCount()) - 1;
                        itemList.get(getAdapterPosition()).setLikeCount("" + newLikeCount);
                        likeCount.setText("" + newLikeCount);
                        sendLike(itemList, getAdapterPosition(), btnLike, likeCount, "N");
                    } else {
                        btnLike.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.liked));
                        itemList.get(getAdapterPosition()).setLikeType("Y");
                        int newLikeCount = Integer.parseInt(itemList.get(getAdapterPosition()).getLikeCount()) + 1;
                        itemList.get(getAdapterPosition()).setLikeCount("" + newLikeCount);
                        itemList.get(getAdapterPosition()).setLikeCount("" + newLikeCount);
                        likeCount.setText("" + newLikeCount);
                        sendLike(itemList, getAdapterPosition(), btnLike, likeCount, "Y");
                    }
                    // The splash animation plays on the icon for both like and unlike.
                    Animation animFadeOut = AnimationUtils.loadAnimation(context, R.anim.splash);
                    btnLike.startAnimation(animFadeOut);
                }
            });


            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A top-level card is its own parent; a reply card passes its stored
                    // parentPosition as the parent and its own index as the child.
                    if(type.equals("C")){
                        clickCommentButton(itemList.get(getAdapterPosition()), getAdapterPosition(), 0, type );
                    }else {
                        clickCommentButton(itemList.get(getAdapterPosition()), parentPosition, getAdapterPosition(), type );
                    }


                }
            });

        }

        // A tap on a card offers its author the delete dialog; a reply is found under its parent.
        @Override
        public void onClick(View view) {
            showdialog(itemList.get(getAdapterPosition()), type.equals("C") ? getAdapterPosition() : parentPosition, type);
        }

        /**
         * Builds a new ReplyAdapter over the replies of the comment at this holder's position and
         * passes that position on as the replies' parent index.
         */
        public void bind(final Context context, final List<Comment> comments) {

            final ReplyAdapter replyAdapter = new ReplyAdapter(context, comments.get(getAdapterPosition()).getReplies(), getAdapterPosition(), "R");
            replyRecylerView.setAdapter(replyAdapter);
            replyAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Builds a one-row dialog whose row deletes the comment. It is shown only when the comment's
     * user ID equals the stored user ID, so tapping other users' comments opens nothing. position
     * is the top-level index, or the parent's index for a reply.
     */
    private void showdialog(final Comment comment, final int position, final String type) {
        listDialog = new Dialog(this);
        listDialog.setTitle("Select Item");

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.days_list, null, false);
        listDialog.setContentView(v);
        listDialog.setCancelable(true);
        ListView list1 = (ListView) listDialog.findViewById(R.id.listview);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int row, long id) {
                // Any row tap deletes, since val holds only one row.
                deleteComment(comment, position, type);

            }
        });

        list1.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, val));
        if (comment.getUserID().equals(pref.getUserId())) {
            listDialog.show();

        }
    }

    /**
     * Removes a comment on the server and, once success is "1", from the local list. For a reply,
     * position is its parent's.
     */
    public void deleteComment(final Comment comment, final int position, final String type) {
        // Deletion counts only when the server answers success "1". A top-level comment is then
        // removed by index, and a reply is removed from its parent's replies by
        // List.remove(Object), which matches through Comment.equals.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("random", AndroidUtils.generateRandom());
        params.put("comment_id", "" + comment.getCommentID());

        showProgressDialog();
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.deleteComment, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {

                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("success").equals("1")) {
                        if(type.equals("C")){
                            commentList.remove(position);
                        }else {
                            commentList.get(position).getReplies().remove(comment);
                        }

                        commentAdapter.notifyDataSetChanged();
                        // The dialog closes only after a confirmed delete; after a failure answer
                        // or an error it stays open.
                        listDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
            }
        }, context, params);
    }


}
