/*
 * Groups static helpers used across the app: page moves passed on to a registered callback,
 * analytics hits, date and text formatting, dialogs and toasts, connectivity and permission
 * checks, and picture sharing. Page moves work only after some code assigns
 * fragmentToActivityCommunication, because fragmentUP and fragmentDown call it directly. Sharing
 * starts in setupShare, which looks for the picture in the app's external Files folder; if it is
 * missing, Glide downloads it on a background thread and storeImage saves it there before
 * startShare sends it. getOutputMediaFile and getFilePath must name the same folder for this to
 * work.
 */
package com.altevo.radio.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.altevo.radio.R;
import com.altevo.radio.webservices.AmsGivingAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidUtils {

    /**
     * Receives every page move. While it is null, fragmentUP and fragmentDown throw a
     * NullPointerException.
     */
    public static FragmentToActivityCommunication fragmentToActivityCommunication;

    /**
     * The static wrappers pass the id argument through unchanged.
     */
    public interface FragmentToActivityCommunication {
        void fragmentUP(int id);

        void fragmentDown(int id);
    }

    public static void fragmentUP(int id) {
        fragmentToActivityCommunication.fragmentUP(id);
    }

    public static void fragmentDown(int id) {
        fragmentToActivityCommunication.fragmentDown(id);
    }

    /**
     * Maps a one-letter post type to an analytics category, e.g. "V" becomes "Video". Any other
     * letter still sends the event, with an empty category.
     */
    public static void sendAnalyticsEvent(Activity activity, String post_type, String post_action, String post_label) {
        String post_category = "";
        switch (post_type) {
            case "N":
                post_category = "News";
                break;
            case "V":
                post_category = "Video";
                break;
            case "B":
                post_category = "Blog";
                break;
            case "A":
                post_category = "Audio";
                break;
            case "E":
                post_category = "Event";
                break;
            case "L":
                post_category = "Live Event";
                break;
            case "C":
                post_category = "Campaign";
                break;
        }
        sendActionEvent(activity, post_category, post_action, post_label);
    }

    /**
     * Gives the English ordinal suffix. 11, 12 and 13 are checked before the last digit, so 12
     * gives "th" while 22 gives "nd" and 21 gives "st".
     */
    public static String getDayNumberSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static String stripHtml(String html) {
        String plainText;
        // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            plainText = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            plainText = Html.fromHtml(html).toString();
        }
        return plainText;
    }

    public static String timeago(String ago) {
        // Text that is no such date is shown as it came.
        CharSequence time = ago;
        // getDate turns the UTC text into local wall-clock text, and the parse below reads that
        // text in the default zone. The span is therefore measured from the true instant.
        String date = getDate(ago);
        Date currentDate = new Date();
        try {
            Date lastDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date);
            // SECOND_IN_MILLIS is the smallest unit reported, so very recent posts are described
            // in seconds.
            time = DateUtils.getRelativeTimeSpanString(lastDate.getTime(), currentDate.getTime(), DateUtils.SECOND_IN_MILLIS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time.toString();
    }

    private static String getDate(String OurDate) {
        // This value is returned when parsing fails. It lacks the seconds field that timeago's
        // pattern needs, so timeago's parse throws and the raw input is shown.
        String OurDateString = "00-00-0000 00:00";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The input is read as UTC and written out in the device's default zone.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = formatter.parse(OurDate);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormatter.setTimeZone(TimeZone.getDefault());
            OurDateString = dateFormatter.format(value);
        } catch (Exception e) {
        }
        return OurDateString;
    }

    public static void startActivity(Intent intent, Activity context) {
        context.startActivity(intent);
        // overridePendingTransition takes effect only when called right after startActivity, so it
        // replaces the default transition here.
        context.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline. This also shows a
        // toast, so callers need not warn the user themselves.
        boolean status = networkInfo != null && networkInfo.isConnected();
        if (!status)
            showToast(context, context.getString(R.string.internet_not_available));
        return status;
    }

    public static String generateRandom() {
        Random random = new Random();
        // nextInt(90000) gives 0 to 89999, so the number always has five digits, 10000 to 99999,
        // e.g. "/52731".
        return "/" + (random.nextInt(90000) + 10000);
    }

    public static void showAlertDialog(Context context, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.app_name));
        alertDialog.setMessage(message);
        // The button only dismisses the dialog.
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean checkStoragePermission(Activity context) {
        // Returns true only if both write and read storage permissions are granted.
        boolean check = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return check;
    }

    public static File getOutputMediaFile(String filename, String packageName) {
        File imageFile = null;
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + packageName
                + "/Files");

        if (!mediaStorageDir.exists()) {
            // If the folder cannot be made, this returns null, which callers check before writing
            // or sharing.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String mImageName = filename;
        // Only the path is built here; storeImage writes the file itself later.
        imageFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return imageFile;
    }

    public static String getFilePath(Context context) {
        // Must name the same folder as getOutputMediaFile, since startShare rebuilds the picture's
        // path from here.
        return Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + context.getApplicationContext().getPackageName()
                + "/Files/";
    }

    public static void storeImage(Bitmap image, String appimagename, String packageName) {
        File pictureFile = getOutputMediaFile(appimagename, packageName);
        if (pictureFile == null) {
            Log.d("ImageStore",
                    "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // The picture is written as JPEG at quality 50 under the given name, whatever
            // extension that name has.
            image.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("ImageStore", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("ImageStore", "Error accessing file: " + e.getMessage());
        }
    }

    public static void setupShare(final Context context, final String imagename, final String title, final String desc) {
        Log.d("PIC", imagename);
        File imgFile = getOutputMediaFile(imagename, getPackageName(context));
        // No storage to keep the picture in: nothing can be shared.
        if (imgFile == null) {
            showToast(context, context.getString(R.string.something_went_wrong));
            return;
        }
        // A picture saved by an earlier share is reused without downloading it again.
        if (imgFile.exists()) {
            startShare(context, imagename, title, desc);
        } else {
            new AsyncTask<Void, Void, Void>() {
                // This share's own picture; a failed download leaves it null.
                Bitmap image;

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Glide's get() blocks until the bitmap arrives, which is why it runs in
                        // doInBackground and not on the main thread.
                        image = Glide.with(context)
                                .load(AmsGivingAPI.imageBaseUrl + imagename)
                                .asBitmap()
                                .into(-1, -1).get();
                    } catch (final ExecutionException e) {
                        e.printStackTrace();
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void dummy) {
                    // onPostExecute runs on the main thread. If the download failed, nothing is
                    // saved or shared and the user gets no message.
                    if (null != image) {
                        storeImage(image, imagename, getPackageName(context));
                        startShare(context, imagename, title, desc);
                    }
                }
            }.execute();
        }
    }

    public static void startShare(Context context, String imagename, String title, String desc) {
        // The stream is a file URI pointing at the copy storeImage wrote. The text is the title, a
        // blank line, then the description.
        String imagePath = getFilePath(context) + imagename;
        File imgFile = new File(imagePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + desc);
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    // Returns false when the expiry matches MM/YY, true otherwise
    public static Boolean validateExpiry(String date) {
        // Matches a two-digit month from 01 to 12, a slash and two year digits. "07/25" matches
        // and gives false; "13/25" and "7/25" give true.
        Pattern valid = Pattern.compile("^(0[1-9]|1[0-2])\\/\\d{2}$");
        Matcher matcher = valid.matcher(date);
        if (matcher.find() == true) {
            return false;
        } else {
            return true;
        }
    }

    public static String fetchappversion(Context context) {
        PackageInfo pInfo = null;
        try {
            // Flags 0 asks for no extra package details; only versionName is read.
            pInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        return version;
    }

    public static String generateVideoURL(String url) {
        String html = null;
        // Group 4 takes every non-space character after the host and slash, past an optional
        // "watch" and "?v=". Both "youtube.com/watch?v=abc12" and "youtu.be/abc12" embed "abc12".
        Pattern pyoutube = Pattern.compile("(youtube.com|youtu.be)\\/(watch)?(\\?v=)?(\\S+)?");
        Matcher myoutube = pyoutube.matcher(url);
        if (myoutube.find()) {
            html = "<html><body  style='padding:0;margin:0;'><center><iframe class='youtube-player' width='100%' type='text/html' src='https://www.youtube.com/embed/" + myoutube.group(4) + "'  frameborder='0' webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe></center></body></html>";
        } else {
            // Vimeo links use the same pattern shape, so "vimeo.com/12345" embeds video 12345. A
            // URL that matches neither pattern gives an empty string, not null.
            Pattern pvimeo = Pattern.compile("(vimeo.com)\\/(watch)?(\\?v=)?(\\S+)?");
            Matcher mvimeo = pvimeo.matcher(url);
            if (mvimeo.find()) {
                html = "<html><body style='padding:0;margin:0;'><center><iframe width='100%' src='https://player.vimeo.com/video/" + mvimeo.group(4) + "'  frameborder='0' webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe></center></body></html>";
            } else {
                html = "";
            }
        }
        return html;
    }

    public static void sendScreenEvent(String value, Activity activity) {
        // The cast fails unless the Application is MyApp, which supplies the shared Tracker.
        Tracker tracker = ((MyApp) activity.getApplication()).getDefaultTracker();
        tracker.setScreenName(value);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendActionEvent(Activity activity, String category, String action, String label) {
        Tracker tracker = ((MyApp) activity.getApplication()).getDefaultTracker();
        // Each action hit carries a value of 1.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(1)
                .build());
    }
}
