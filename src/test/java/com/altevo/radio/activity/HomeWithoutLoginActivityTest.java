/*
 * Puts a church into the local database, opens the guest home screen, and checks that it shows
 * that church and the server's newest news post. It then follows both entry points. Learn more
 * opens ChurchInfoActivity with the stored description. Tapping the news area opens
 * NewsDetailActivity, whose counts are compared with a direct newsfeed/detail query for post 12.
 */
package com.altevo.radio.activity;

import static com.altevo.radio.activity.DetailScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.database.DatabaseHandler;
import com.altevo.radio.models.Church;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guest page: the stored church, the newest news item, and where each leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeWithoutLoginActivityTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    @Test
    public void showsTheChurchAndTheNewestNewsAndOpensThem() throws Exception {
        Church church = new Church();
        church.setChurchName("Grace Community Church");
        church.setChurchDesc("Since 1952");
        // The church must be stored before the activity is set up, because the screen reads it
        // from the database.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addChurchInfo(church);

        HomeWithoutLoginActivity activity = Robolectric.setupActivity(HomeWithoutLoginActivity.class);
        // The church name is local, but the news comes from the network, so the test waits for its
        // title.
        Server.waitFor(() -> !text(activity, R.id.news_title).isEmpty());
        // The stored name is shown with the prefix "Welcome to ".
        assertEquals("Welcome to Grace Community Church", text(activity, R.id.church_name));
        assertEquals("Station celebrates 25 years on air", text(activity, R.id.news_title));
        // Its markup is long but its text short, so the text shows whole.
        assertTrue(text(activity, R.id.news_desc).startsWith("Station celebrates 25 years on air."));

        activity.findViewById(R.id.btn_learnmore).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        ChurchInfoActivity infoScreen = Robolectric.buildActivity(ChurchInfoActivity.class, info).setup().get();
        assertEquals("Since 1952", text(infoScreen, R.id.church_desc));

        activity.findViewById(R.id.news_layout).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, news).setup().get();
        Server.waitFor(() -> !text(detail, R.id.news_title).isEmpty());
        assertEquals("Station celebrates 25 years on air", text(detail, R.id.news_title));
        // The post's HTML description shows formatted, with its own counts.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_desc_web).getVisibility());
        JSONObject post = Server.post("newsfeed/detail", "news_id=12").getJSONArray("news").getJSONObject(0);
        // The expected counts come from the server rather than fixed numbers. Both pairs are
        // joined with a space, so likes 2 and comments 0 compare as "2 0".
        assertEquals(post.getString("like_count") + " " + post.getString("comment_count"), text(detail, R.id.like_count) + " " + text(detail, R.id.comment_count));
    }
}
