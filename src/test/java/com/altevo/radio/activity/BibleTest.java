/*
 * Walks the Bible screens against the server's data: books to chapters to a chapter's text, and
 * choosing a language and version. Each step clicks a row, takes the intent the previous activity
 * recorded, and builds the next activity from it. The list helper waits until a RecyclerView holds
 * exactly the expected number of row views, because rows appear only after the network reply.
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
import com.altevo.radio.helper.MyPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Books, chapters, a chapter's text, and choosing another language and version. */
@RunWith(RobolectricTestRunner.class)
public class BibleTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    /**
     * The count is of attached row views, so it must match exactly. The lists used here are short
     * enough to lay out every row.
     */
    private static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        Server.waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.bibleName)).getText().toString();
    }

    @Test
    public void readsAChapterAndStepsToTheNext() {
        BibleBooksActivity books = Robolectric.setupActivity(BibleBooksActivity.class);
        RecyclerView bookList = list(books, R.id.bible_recycler_view, 3);
        assertEquals("Genesis", name(bookList.getChildAt(0)));
        // Tapping the first book, Genesis, records the intent the chapters screen is built from.
        bookList.getChildAt(0).performClick();

        BibleChaptersActivity chapters = Robolectric.buildActivity(BibleChaptersActivity.class, shadowOf(books).getNextStartedActivity()).setup().get();
        RecyclerView chapterList = list(chapters, R.id.bible_recycler_view, 2);
        chapterList.getChildAt(0).performClick();

        BibleDetailsActivity text = Robolectric.buildActivity(BibleDetailsActivity.class, shadowOf(chapters).getNextStartedActivity()).setup().get();
        WebView page = (WebView) text.findViewById(R.id.bibleDetails);
        // The first book's first chapter loads the server page ending KJV-1-1.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("bible/gettext/KJV-1-1"));
        text.findViewById(R.id.next).performClick();
        // Next moves to chapter 2, page KJV-1-2.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("bible/gettext/KJV-1-2"));
        // The chapter list had 2 rows, so chapter 2 is the last one and the next button is hidden.
        assertEquals(View.GONE, text.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void choosesALanguageAndVersionWhoseBooksShowNext() {
        BibleLanguageActivity activity = Robolectric.setupActivity(BibleLanguageActivity.class);
        RecyclerView versions = list(activity, R.id.version_recycler_view, 2);
        assertEquals("King James Version", name(versions.getChildAt(0)));

        activity.findViewById(R.id.btn_language).performClick();
        // The language list lives in a dialog the activity keeps in its dialog field, not in the
        // activity's own layout.
        RecyclerView languages = (RecyclerView) activity.dialog.findViewById(R.id.language_recycler_view);
        Server.waitFor(() -> languages.getChildCount() == 2);
        languages.getChildAt(1).performClick();
        // Picking the second language reloads the version list, which must shrink to the single
        // entry Reina-Valera.
        Server.waitFor(() -> versions.getChildCount() == 1 && name(versions.getChildAt(0)).equals("Reina-Valera"));
        versions.getChildAt(0).performClick();

        MyPreference pref = new MyPreference(activity);
        // The choice is saved as codes (spa and RVR), which the books screen then reads.
        assertEquals("spa", pref.getBibleLanguageCode());
        assertEquals("RVR", pref.getBibleVersionCode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        BibleBooksActivity books = Robolectric.buildActivity(BibleBooksActivity.class, next).setup().get();
        // The books list now has 2 Spanish entries, with Juan second.
        assertEquals("Juan", name(list(books, R.id.bible_recycler_view, 2).getChildAt(1)));
    }
}
