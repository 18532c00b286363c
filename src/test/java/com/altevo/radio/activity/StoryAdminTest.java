/*
 * Manages stories as the admin, user 1, through StoryAdminActivity and its screens. One test
 * creates a story with one picture and deletes it. The other adds a picture to story 2 and removes
 * it. Each test expects 2 stories, or 1 picture, before it starts, so each must delete what it
 * adds for the other to pass. Adding always goes through pickPicture and saveForThreeDays: the
 * picker is answered with a small file, 3 days are chosen, and saving leads back to
 * StoryAdminActivity.
 */
package com.altevo.radio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.helper.MyPreference;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The admin's stories: each test puts back what it adds, as the home story row shows them all. */
@RunWith(RobolectricTestRunner.class)
public class StoryAdminTest {

    @Before
    public void logInAsTheAdmin() {
        // The server is started before every test here, not once per class. Its return value is
        // used later as the base URL for images.
        Server.start();
        new MyPreference(RuntimeEnvironment.getApplication()).setUserId("1");
    }

    private static RecyclerView rows(Activity activity, int count) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.story_recycler_view);
        // getChildCount counts laid-out rows, not adapter items, so this fits only short lists
        // that fit on screen.
        Server.waitFor(() -> list.getChildCount() == count);
        return list;
    }

    private static View row(RecyclerView list, String name) {
        // Only laid-out rows are searched. The first row whose story_name text matches is
        // returned, and no match fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.story_name)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Answers the image picker started by this activity with a picture file. */
    private static void pickPicture(Activity activity) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "carol.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file is seven bytes long. The upload check later expects a content length of 7.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // Removes the picker intent and answers it with RESULT_OK and the file's Uri, as if the
        // user had picked it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Chooses three days and taps save, then waits for the upload to lead back to the stories. */
    private static void saveForThreeDays(Intent daysIntent) {
        StoryDaysActivity days = Robolectric.buildActivity(StoryDaysActivity.class, daysIntent).setup().get();
        long t = SystemClock.uptimeMillis();
        // The day field reacts to touch down, not click, so a raw down event opens the choice
        // dialog.
        days.findViewById(R.id.body).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Choosing position 2 must show "3" days.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        assertEquals("3", ((TextView) days.findViewById(R.id.story_days)).getText().toString());
        View save = days.findViewById(R.id.btn_save);
        // Save reacts to touch events, so a down event is followed by an up event 50 ms later.
        save.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        save.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Server.waitFor(days::isFinishing);
        assertEquals(StoryAdminActivity.class.getName(), shadowOf(days).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean onHomeRow(String name) throws Exception {
        // Queries the same stories/get list as the pics lookup in the first test, and returns true
        // on the first story named name.
        JSONArray stories = Server.post("stories/get", "random=1").getJSONArray("stories");
        for (int i = 0; i < stories.length(); i++) {
            if (stories.getJSONObject(i).getString("story_name").equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void createsAStoryWithItsFirstPictureThenDeletesIt() throws Exception {
        AdminActivity admin = Robolectric.setupActivity(AdminActivity.class);
        admin.findViewById(R.id.btn_stories).performClick();
        StoryAdminActivity stories = Robolectric.buildActivity(StoryAdminActivity.class, shadowOf(admin).getNextStartedActivity()).setup().get();
        // Two stories exist before one is added.
        rows(stories, 2);
        stories.findViewById(R.id.btn_add).performClick();

        CreateStoryActivity create = Robolectric.buildActivity(CreateStoryActivity.class, shadowOf(stories).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.story_name)).setText("Carols");
        create.findViewById(R.id.story_image).performClick();
        pickPicture(create);
        create.findViewById(R.id.btn_next).performClick();
        // Next leads to StoryDaysActivity, and the story is created when those days are saved.
        saveForThreeDays(shadowOf(create).getNextStartedActivity());
        JSONArray pics = null;
        JSONArray all = Server.post("stories/get", "random=1").getJSONArray("stories");
        for (int i = 0; i < all.length(); i++) {
            // If several stories had this name, the last one's pictures would be kept.
            if (all.getJSONObject(i).getString("story_name").equals("Carols")) {
                pics = all.getJSONObject(i).getJSONArray("storypics");
            }
        }
        assertEquals(1, pics.length());
        java.net.HttpURLConnection image = (java.net.HttpURLConnection) new java.net.URL(
                Server.start() + "images/station/" + pics.getJSONObject(0).getString("stories_pic_image")).openConnection();
        // Fetching the stored image must return exactly the seven bytes that were written.
        assertEquals(7, image.getContentLength());

        StoryAdminActivity listed = Robolectric.setupActivity(StoryAdminActivity.class);
        // A fresh list shows three rows. Deleting Carols brings it back to two and removes the
        // story from the server's list.
        row(rows(listed, 3), "Carols").findViewById(R.id.btn_delete).performClick();
        rows(listed, 2);
        assertEquals(false, onHomeRow("Carols"));
    }

    @Test
    public void addsAPictureToAStoryThenDeletesIt() throws Exception {
        StoryAdminActivity stories = Robolectric.setupActivity(StoryAdminActivity.class);
        // Tapping the Choir row opens its pictures screen, which starts with one picture.
        row(rows(stories, 2), "Choir").performClick();
        Intent open = shadowOf(stories).getNextStartedActivity();
        StoryAdminPicsActivity pics = Robolectric.buildActivity(StoryAdminPicsActivity.class, open).setup().get();
        rows(pics, 1);
        pics.findViewById(R.id.btn_add).performClick();
        pickPicture(pics);
        Intent days = shadowOf(pics).getNextStartedActivity();
        // The days screen receives story id "2", so the picture is added to Choir and no new story
        // is created.
        assertEquals("2", days.getStringExtra("story_id"));
        saveForThreeDays(days);

        // The pictures screen is rebuilt from the same intent so the list includes the new
        // picture. The new picture is deleted as the second row.
        StoryAdminPicsActivity again = Robolectric.buildActivity(StoryAdminPicsActivity.class, open).setup().get();
        rows(again, 2).getChildAt(1).findViewById(R.id.btn_delete).performClick();
        rows(again, 1);
        assertEquals(1, Server.post("stories/getstorypics", "user_id=1&story_id=2").getJSONArray("pics").length());
    }
}
