/*
 * Opens the news, blog, resource, live and event detail screens with a postid and a type extra,
 * and checks what each loads from the server. The user id 2 is stored before each test so the
 * screens run for a logged-in user. Fields fill only after the reply arrives, so each test first
 * waits for the title. It then checks counts, the URL or HTML the web view loaded, or a button's
 * visibility.
 */
package com.altevo.radio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.fragments.HomeFragment;
import com.altevo.radio.helper.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news, resource and event screens, opened by id as notifications and pushes open them. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    @Before
    public void logIn() {
        Server.start();
        new MyPreference(RuntimeEnvironment.getApplication()).setUserId("2");
    }

    /**
     * Builds and sets up the screen with just the two extras and returns it. Extras are passed as
     * an int id and a one-letter type string.
     */
    static <T extends Activity> T byId(Class<T> screen, int id, String type) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("postid", id).putExtra("type", type)).setup().get();
    }

    /**
     * The HomeWithoutLoginActivityTest also imports this helper to read a text field.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNewsAndBlogsWithTheirServerPages() {
        NewsDetailActivity news = byId(NewsDetailActivity.class, 12, "N");
        Server.waitFor(() -> text(news, R.id.news_title).equals("Station celebrates 25 years on air"));
        // Post 12 shows a like count of 2.
        assertEquals("2", text(news, R.id.like_count));

        NewsDetailActivity blog = byId(NewsDetailActivity.class, 6, "B");
        Server.waitFor(() -> text(blog, R.id.news_title).equals("Hope in the winter months"));
        // A blog's body is loaded as the server's page URL for that post, not as inline HTML.
        String page = shadowOf((WebView) blog.findViewById(R.id.news_desc_web)).getLastLoadedUrl();
        assertTrue(page.endsWith("webservices/details/blog/6"));
    }

    @Test
    public void playsVideoAndOffersAudio() {
        ResourcesDetailActivity video = byId(ResourcesDetailActivity.class, 5, "V");
        Server.waitFor(() -> text(video, R.id.resource_title).equals("Youth camp highlights"));
        // A video is embedded by loading HTML data that contains the embed address.
        assertTrue(shadowOf((WebView) video.findViewById(R.id.wv1)).getLastLoadData().data.contains("youtube.com/embed/vid00002"));

        ResourcesDetailActivity audio = byId(ResourcesDetailActivity.class, 1, "A");
        Server.waitFor(() -> text(audio, R.id.resource_title).equals("Sunday sermon: Grace in practice"));
        // An audio resource shows the audio button.
        assertEquals(View.VISIBLE, audio.findViewById(R.id.btn_audio).getVisibility());
    }

    @Test
    public void playsALiveStreamOpenedFromTheLiveList() {
        // With type L, the resource screen puts its list in a HomeFragment; the rows are read from
        // that fragment's view.
        ResourceActivity list = Robolectric.buildActivity(ResourceActivity.class, new Intent().putExtra("type", "L")).setup().get();
        RecyclerView rows = ((HomeFragment) list.activityToFragmentHome).getView().findViewById(R.id.feed_recycler_view);
        Server.waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.itemView).performClick();
        ResourcesDetailActivity live = Robolectric.buildActivity(ResourcesDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // This check has no wait, so the title must already be shown once the screen is set up.
        assertEquals("Christmas Eve candlelight service", text(live, R.id.resource_title));
        assertTrue(shadowOf((WebView) live.findViewById(R.id.wv1)).getLastLoadData().data.contains("youtube.com/embed/live00002"));
    }

    @Test
    public void showsAnEventAndTellsOfAPostThatIsGone() {
        EventDetailActivity event = byId(EventDetailActivity.class, 3, "E");
        Server.waitFor(() -> text(event, R.id.event_title).equals("Christmas concert"));
        assertTrue(text(event, R.id.event_address).contains("Springfield"));

        // Id 999 matches no post, so the screen shows an alert instead of content.
        byId(NewsDetailActivity.class, 999, "N");
        assertEquals("This post does not exist anymore.", Server.alert());
    }
}
