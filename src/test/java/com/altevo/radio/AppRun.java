/*
 * Drives the app like a user from the command line. It starts the server, launches the launcher
 * activity under Robolectric, then applies the clicks entries in order. After each tap, settle
 * lets the main looper run for about 1.5 s so network replies land. If the current activity
 * started another, open builds that one and it becomes current. After the launch and after each
 * tap, show prints every visible text through print and writes a 480x800 PNG named by step number.
 */
package com.altevo.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's run command: starts the stand-in server, opens the launcher activity, then works
 * through -Dclicks (comma-separated): "id" taps that view, following the screen it opens, and
 * "id=text" types the text into it. It prints the text each screen shows and saves its
 * screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        Server.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(intent);
        int step = 0;
        show(activity, step);
        // An unset property gives "", and splitting that yields one empty entry that is skipped.
        // So with no clicks, only screen 0 is produced.
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            // The limit of 2 keeps any later '=' inside the typed text; "note=a=b" types "a=b"
            // into view note.
            String[] parts = click.split("=", 2);
            // Ids are looked up by resource name in the app's package. A name with no matching
            // resource gives 0.
            View view = activity.findViewById(activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()));
            // Typing neither advances step nor takes a screenshot. The text shows up on the next
            // tap's screen.
            if (parts.length == 2) {
                System.out.println("> type " + click);
                ((TextView) view).setText(parts[1]);
                continue;
            }
            System.out.println("> tap " + click);
            view.performClick();
            settle();
            // Reading the started intent consumes it, so each new screen is followed only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = open(next);
            }
            show(activity, ++step);
        }
    }

    /**
     * Skips past activities that finish during setup while starting another, such as a landing
     * screen that forwards a remembered user onward. It returns the first activity that stays.
     */
    private static Activity open(Intent intent) throws Exception {
        // The intent must name its component; that class is loaded and checked to be an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return activity.isFinishing() && next != null ? open(next) : activity;
    }

    private static void settle() {
        // This is a fixed pause, not a condition. Server.waitFor keeps idling the main looper
        // until the deadline, so Volley deliveries and posted work run meanwhile.
        long end = System.currentTimeMillis() + 1500;
        Server.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void show(Activity activity, int step) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // The decor view is measured and laid out to exactly the bitmap's size so that draw fills
        // the whole 480x800 image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, step 2 on an activity named Foo is saved as target/screens/2-Foo.png. Step
        // 0 is the launch screen.
        File file = new File("target/screens/" + step + "-" + activity.getClass().getSimpleName() + ".png");
        // This creates target/screens on first use; the output stream would fail without it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in brackets, so an empty field with hint Email
            // prints "[Email]". Any other empty text view prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                // Newlines are flattened so each view's text takes one output line.
                System.out.println("  " + shown.replace("\n", " "));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
