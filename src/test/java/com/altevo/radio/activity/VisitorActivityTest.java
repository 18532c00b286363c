/*
 * Drives the visitor questionnaire in VisitorActivity under Robolectric, against a test server
 * that is started once for the class. The open helper builds the activity and waits until its
 * ViewPager has an adapter. The page and view helpers then read the fragment at the pager's
 * current item, so every lookup follows whichever page the activity has moved to. The swipe helper
 * moves forward or back, and each refused step shows an alert whose dialog is dismissed before the
 * test goes on. One test answers every page through to submission and registration; the other
 * jumps straight to the prayer question with fragmentUP.
 */
package com.altevo.radio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.fragments.VisitorInfoFragment;
import com.altevo.radio.fragments.VisitorPrayerInfoFragment;
import com.altevo.radio.fragments.VisitorThankyouFragment;
import com.altevo.radio.helper.MyPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The questionnaire, page by page, as a guest answers it. */
@RunWith(RobolectricTestRunner.class)
public class VisitorActivityTest {

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    /**
     * Sends one horizontal drag gesture: down, a move at the midpoint 20 ms later, and up at 40
     * ms, all at y 300 and sharing downTime t. With left true it drags from x 400 to 50 (for
     * example, the move lands at 225); with left false it drags from 50 to 400. The tests use left
     * to go forward and right to go back.
     */
    static void swipe(View view, boolean left) {
        long t = SystemClock.uptimeMillis();
        float from = left ? 400 : 50;
        float to = left ? 50 : 400;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 300, 0));
    }

    /**
     * setupActivity runs the lifecycle through resume, but the pager's adapter may not exist yet.
     * The helper waits for it because page() indexes through the pager.
     */
    private static VisitorActivity open() {
        VisitorActivity activity = Robolectric.setupActivity(VisitorActivity.class);
        Server.waitFor(() -> activity.viewPager.getAdapter() != null);
        return activity;
    }

    /**
     * Relies on mFragmentList being ordered like the pager's positions.
     */
    private static Fragment page(VisitorActivity activity) {
        return activity.mFragmentList.get(activity.viewPager.getCurrentItem());
    }

    private static View view(VisitorActivity activity) {
        return page(activity).getView();
    }

    @Test
    public void answersEveryPageReviewsAndSubmits() throws Exception {
        VisitorActivity activity = open();
        // Swiping with the name empty is refused with the please_enter_name alert, and the pager
        // stays put. That is why the next lookup of visitor_name still finds the field on the same
        // page.
        swipe(view(activity), true);
        assertEquals(activity.getString(R.string.please_enter_name), Server.alert());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) view(activity).findViewById(R.id.visitor_name)).setText("Grace Guest");
        swipe(view(activity), true);

        ((EditText) view(activity).findViewById(R.id.visitor_email)).setText("not-an-email");
        // A malformed address is refused in the same way, and the test stays on the email page
        // until a valid one is typed.
        swipe(view(activity), true);
        assertEquals(activity.getString(R.string.please_enter_valid_email), Server.alert());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) view(activity).findViewById(R.id.visitor_email)).setText("grace@example.com");
        swipe(view(activity), true);

        swipe(view(activity), true); // age is optional
        // Each lookup re-reads the current page, so these clicks work whether or not a click
        // itself advances the pager.
        view(activity).findViewById(R.id.female_icon).performClick();
        view(activity).findViewById(R.id.married_icon).performClick();
        view(activity).findViewById(R.id.child_no).performClick();
        view(activity).findViewById(R.id.prayer_no).performClick();
        ((EditText) view(activity).findViewById(R.id.visitor_name)).setText("The radio");
        swipe(view(activity), true);
        // Swiping past the last question lands on the review page, a VisitorInfoFragment.
        assertTrue(page(activity) instanceof VisitorInfoFragment);

        // A mandatory answer cleared on the review page is named in the refusal.
        EditText name = (EditText) view(activity).findViewById(R.id.answer);
        // Blanking a mandatory answer makes btn_visitor refuse. The alert embeds the question's
        // own text, not a generic string.
        name.setText("");
        view(activity).findViewById(R.id.btn_visitor).performClick();
        assertEquals("Please answer the question: What is your name?", Server.alert());
        ShadowDialog.getLatestDialog().dismiss();
        name.setText("Grace Guest");

        // With the answer restored the submission goes through. The test waits for the thank-you
        // page, then checks that the already-visitor flag was stored.
        page(activity).getView().findViewById(R.id.btn_visitor).performClick();
        Server.waitFor(() -> page(activity) instanceof VisitorThankyouFragment);
        assertTrue(new MyPreference(activity).getAlreadyVisitor());
        view(activity).findViewById(R.id.btn_register).performClick();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the visitor flag now stored, the guest home screen's visitor button should read
        // register_now and lead to RegistrationActivity.
        HomeWithoutLoginActivity guest = Robolectric.setupActivity(HomeWithoutLoginActivity.class);
        Button visitor = (Button) guest.findViewById(R.id.btn_visitor);
        assertEquals(guest.getString(R.string.register_now), visitor.getText().toString());
        visitor.performClick();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void prayerYesLeadsToItsTextPageAndBackMovesBack() {
        VisitorActivity activity = open();
        // Starting from position 0, six calls to fragmentUP(1) reach position 6, which the later
        // assertion confirms as the prayer question.
        for (int i = 0; i < 6; i++) {
            activity.fragmentUP(1);
        }
        // Answering yes opens the extra prayer-text page. A right swipe returns to 6, and the Up
        // item steps back one more to 5.
        view(activity).findViewById(R.id.prayer_yes).performClick();
        assertTrue(page(activity) instanceof VisitorPrayerInfoFragment);
        swipe(view(activity), false);
        assertEquals(6, activity.viewPager.getCurrentItem());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(5, activity.viewPager.getCurrentItem());

        shadowOf(activity).clickMenuItem(R.id.action_home);
        assertEquals(HomeWithoutLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
