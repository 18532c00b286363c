/*
 * Exercises what a user does with posts, acting as a brand-new account that the server's
 * user/register endpoint creates before each test. Every like, comment and booking therefore
 * starts from nothing for that user. Detail screens are opened with DetailScreensTest.byId and
 * read with its text helper. After each action in the screen, the test posts straight to server
 * endpoints such as comments/get and events/detail to check what was stored. Robolectric does not
 * deliver activity results by itself, so results are handed back with receiveResult.
 */
package com.altevo.radio.activity;

import static com.altevo.radio.activity.DetailScreensTest.byId;
import static com.altevo.radio.activity.DetailScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.helper.MyPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a logged-in user does with a post: its links, sharing, comments and event booking. */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {
    private String userId;

    @Before
    public void logInAsANewUser() throws Exception {
        // nanoTime makes the username and e-mail differ on each run, so registration never hits an
        // existing name.
        String name = "post" + System.nanoTime();
        userId = Server.post("user/register", "user_fname=Pat&user_email=" + name + "@example.com&user_username=" + name + "&user_password=p")
                .getString("user_id");
        // Stored so that every activity the test builds acts as this new user.
        new MyPreference(RuntimeEnvironment.getApplication()).setUserId(userId);
    }

    @Test
    public void aLinkOpensTheBrowserScreenWhoseLikeComesBack() {
        NewsDetailActivity blog = byId(NewsDetailActivity.class, 6, "B");
        Server.waitFor(() -> text(blog, R.id.news_title).equals("Hope in the winter months"));
        WebView page = (WebView) blog.findViewById(R.id.news_desc_web);
        // Calling the WebViewClient directly stands in for tapping a link in the post body. The
        // blog screen must then start a browser screen with that URL as its "url" extra.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/blog/6");
        Intent open = shadowOf(blog).getNextStartedActivity();
        assertEquals("https://www.example.org/blog/6", open.getStringExtra("url"));

        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        browser.findViewById(R.id.like_button).performClick();
        // The user is new, so the like count goes from 0 to 1.
        Server.waitFor(() -> text(browser, R.id.like_count).equals("1"));
        browser.onBackPressed();
        // The browser's result is fed back to the blog screen as if the user had returned to it.
        // The blog screen must then show the same count.
        shadowOf(blog).receiveResult(open, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertEquals("1", text(blog, R.id.like_count));
    }

    @Test
    public void sharesThePictureWithTitleOnceStorageIsAllowed() {
        // Storage permissions are granted first so the share goes straight to the chooser without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        NewsDetailActivity news = byId(NewsDetailActivity.class, 12, "N");
        Server.waitFor(() -> text(news, R.id.news_title).equals("Station celebrates 25 years on air"));
        news.findViewById(R.id.btn_share).performClick();
        // peekNextStartedActivity only looks and does not remove, so the wait leaves the chooser
        // intent for the next line.
        Server.waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(news).getNextStartedActivity();
        // The chooser wraps the actual send intent, whose text must begin with the post title.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Station celebrates 25 years on air"));
    }

    @Test
    public void commentsRepliesMentionsAndLikes() throws Exception {
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("post_id", 12).putExtra("post_type", "N")).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.comment_recycler_view);
        Server.waitFor(() -> !activity.commentList.isEmpty());
        // Post 12 of type N already has a comment from the server's seed data, and that comment
        // has a reply.
        assertEquals("@johnl thank you for listening!", activity.commentList.get(0).getReplies().get(0).getCommentDesc());
        // The count is kept so the new comment can be found at index comments, at the end of the
        // list.
        int comments = activity.commentList.size();

        // Sending with an empty box shows the please_enter_comment message and adds nothing.
        activity.findViewById(R.id.send).performClick();
        assertEquals(activity.getString(R.string.please_enter_comment), Server.alert());

        activity.commentTxt.setText("A blessing to hear");
        activity.findViewById(R.id.send).performClick();
        Server.waitFor(() -> activity.commentList.size() == comments + 1);

        activity.commentTxt.setText("");
        activity.commentTxt.append("joh");
        // Typing a partial name is expected to open the suggestion popup with exactly one match.
        Server.waitFor(() -> activity.popupWindow != null && activity.popupWindow.isShowing() && activity.listView.getCount() == 1);
        // A row view is built from the adapter so that performItemClick has a view for position 0.
        activity.listView.performItemClick(activity.listView.getAdapter().getView(0, null, activity.listView), 0, 0);
        assertTrue(activity.commentTxt.getText().toString().contains("@johnl"));

        Server.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like_button).performClick();
        // The like is confirmed once the server reports like_type Y for the first comment when
        // asked as this user.
        Server.waitFor(() -> Server.post("comments/get", "post_id=12&post_type=N&user_id=" + userId)
                .getJSONArray("comments").getJSONObject(0).getString("like_type").equals("Y"));
        assertEquals("A blessing to hear", Server.post("comments/get", "post_id=12&post_type=N&user_id=" + userId)
                .getJSONArray("comments").getJSONObject(comments).getString("comment_desc"));

        // A like the server refuses, here of a comment deleted meanwhile, is put back.
        Server.post("comments/delete", "comment_id=" + activity.commentList.get(comments).getCommentID());
        // The card at position comments is the comment this test just posted and the server has
        // just deleted.
        TextView likes = (TextView) list.findViewHolderForAdapterPosition(comments).itemView.findViewById(R.id.like_count);
        list.findViewHolderForAdapterPosition(comments).itemView.findViewById(R.id.like_button).performClick();
        // The count rises to 1 at once, before the server answers. It then drops back to 0, and
        // the like type returns to N.
        assertEquals("1", likes.getText().toString());
        Server.waitFor(() -> likes.getText().toString().equals("0"));
        assertEquals("N", activity.commentList.get(comments).getLikeType());
    }

    /**
     * Tapping a card opens listDialog. The test checks the dialog is showing, then chooses the
     * first entry, which these tests use to delete.
     */
    private static void tapAndDelete(CommentActivity activity, View card) {
        card.performClick();
        ListView choices = (ListView) activity.listDialog.findViewById(R.id.listview);
        assertTrue(activity.listDialog.isShowing());
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
    }

    @Test
    public void deletesOnlyTheUsersOwnCommentOrReply() throws Exception {
        // Seeds post 5 with a comment by user 2 and a reply to it, a comment by this user, and a
        // reply by this user under user 2's comment. Passing comment_id makes the new post a
        // reply.
        String post = "post_id=5&post_type=N&comment_desc=";
        String theirs = Server.post("comments/post", post + "Theirs&user_id=2").getString("comment_id");
        Server.post("comments/post", post + "Their+reply&user_id=2&comment_id=" + theirs);
        Server.post("comments/post", post + "Mine&user_id=" + userId);
        Server.post("comments/post", post + "My+reply&user_id=" + userId + "&comment_id=" + theirs);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("post_id", 5).putExtra("post_type", "N")).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.comment_recycler_view);
        Server.waitFor(() -> activity.commentList.size() == 2 && list.findViewHolderForAdapterPosition(0) != null);

        // Position 0 holds user 2's comment. Tapping it must not open the delete choices.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(activity.listDialog.isShowing());

        list.scrollToPosition(1);
        Server.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Position 1 holds this user's own comment, which is deleted through the dialog.
        tapAndDelete(activity, list.findViewHolderForAdapterPosition(1).itemView);
        Server.waitFor(() -> activity.commentList.size() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Theirs", activity.commentList.get(0).getCommentDesc());

        RecyclerView replies = (RecyclerView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reply_recycler_view);
        // Replies keep the order they were posted in, so position 1 is this user's reply.
        Server.waitFor(() -> replies.findViewHolderForAdapterPosition(1) != null);
        tapAndDelete(activity, replies.findViewHolderForAdapterPosition(1).itemView);
        Server.waitFor(() -> activity.commentList.get(0).getReplies().size() == 1);
        assertEquals("Their reply", activity.commentList.get(0).getReplies().get(0).getCommentDesc());

        // The server must end with one comment and only user 2's reply under it.
        JSONArray left = Server.post("comments/get", "post_id=5&post_type=N").getJSONArray("comments");
        assertEquals(1, left.length());
        assertEquals("Their reply", left.getJSONObject(0).getJSONArray("replies").getJSONObject(0).getString("comment_desc"));
        assertEquals(1, left.getJSONObject(0).getJSONArray("replies").length());
    }

    @Test
    public void booksAFreeEventAndPaysForAPaidOne() throws Exception {
        EventDetailActivity concert = byId(EventDetailActivity.class, 3, "E");
        Server.waitFor(() -> text(concert, R.id.event_title).equals("Christmas concert"));
        // A booking the server refuses leaves the labels as they were.
        MyPreference pref = new MyPreference(RuntimeEnvironment.getApplication());
        // An id with no account makes the server refuse the booking.
        pref.setUserId("999999");
        concert.findViewById(R.id.btn_interesting).performClick();
        assertEquals("Nothing to book", Server.alert());
        // The refusal dialog is dismissed before checking that the label is still i_m_interested.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(concert.getString(R.string.i_m_interested), text(concert, R.id.btn_interesting));
        // The real user is restored before the booking that should succeed.
        pref.setUserId(userId);

        Button attending = (Button) concert.findViewById(R.id.btn_attending);
        attending.performClick();
        Server.waitFor(() -> attending.getText().toString().equals(concert.getString(R.string.i_m_not_attending)));
        JSONObject booked = Server.post("events/detail", "event_id=3&user_id=" + userId).getJSONArray("event").getJSONObject(0);
        // A free event is booked directly, and the server records booking type A.
        assertEquals("A", booked.getString("event_booking_type"));

        concert.findViewById(R.id.event_map).performClick();
        // Tapping the map starts a navigation intent with the event's coordinates.
        assertEquals("google.navigation:q=39.7817,-89.6501", shadowOf(concert).getNextStartedActivity().getData().toString());

        EventDetailActivity retreat = byId(EventDetailActivity.class, 4, "E");
        Server.waitFor(() -> text(retreat, R.id.event_title).equals("Youth winter retreat"));
        retreat.findViewById(R.id.btn_attending).performClick();
        // For paid event 4, attending opens a giving page whose path ends in a token, instead of
        // booking on the spot.
        String page = shadowOf(retreat).getNextStartedActivity().getData().toString();
        assertTrue(page.matches(".*/giving/giving/event/[A-Za-z0-9_=-]+"));
        // The page is fetched, and then the server is expected to hold the registration reference
        // REG-4- followed by the user id.
        java.net.HttpURLConnection paid = (java.net.HttpURLConnection) new java.net.URL(page).openConnection();
        assertEquals(200, paid.getResponseCode());
        String reference = Server.post("events/detail", "event_id=4&user_id=" + userId).getJSONArray("event").getJSONObject(0)
                .getString("event_registration_reference");
        assertEquals("REG-4-" + userId, reference);
    }
}
