/*
 * Shows one story's pictures one at a time, with one progress segment per picture. Loading starts
 * only once the view exists and the page is visible, tracked by two flags. Each loaded picture
 * plays a segment and schedules a Runnable that moves to the next picture, or after the last asks
 * the dialog to move to the next story through AndroidUtils.fragmentUP. Taps on the right or left
 * fifth of the screen step forward or back. When the page is hidden, it rewinds to the first
 * picture and cancels the timer.
 */
package com.altevo.radio.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;
import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.models.Story;
import com.altevo.radio.webservices.AmsGivingAPI;

public class StoryPageFragment extends Fragment {

    /**
     * Set by setUserVisibleHint. Together with isViewloaded it ensures loadData runs once both are
     * true, whichever becomes true second.
     */
    private boolean isViewShown = false;
    private boolean isViewloaded = false;
    TextView storyName;
    ImageView storyImage,storyClose,storyShare;
    View fragmentView;
    Story story;
    int position,totalpage;
    SegmentedProgressBar segmentedProgressBar;
    ProgressBar progress;
    /**
     * Length of one segment in milliseconds. The advance timer waits 300 ms longer than this.
     */
    public int SECONDS = 3000;
    /**
     * Index into story.getStoryPics() of the shown picture, from 0 to size minus 1.
     */
    int current = 0;
    Bitmap bitmap = null;
    Context context;



    /**
     * Must be called before onCreateView, which reads story and context directly.
     */
    public void setParameter(Story story,int position,int totalpage,Context context) {

        this.story = story;
        this.position = position;
        this.totalpage = totalpage;
        this.context = context;


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView=inflater.inflate(R.layout.fragment_storypage,container,false);
        storyName =(TextView)fragmentView.findViewById(R.id.storyName);
        storyClose = (ImageView)fragmentView.findViewById(R.id.storyClose);
        storyImage = (ImageView) fragmentView.findViewById(R.id.storyImage);
        storyShare = (ImageView)fragmentView.findViewById(R.id.storyShare);
        progress = (ProgressBar)fragmentView.findViewById(R.id.progress);
        storyName.setText(story.getStoryName());


        segmentedProgressBar = (SegmentedProgressBar) fragmentView.findViewById(R.id.segmented_progressbar);

        segmentedProgressBar.setSegmentCount(story.getStoryPics().size());

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int width = size.x;
        storyImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Example with a width of 1080: x above 864 moves forward, x below 216 moves
                    // back, and taps in between do nothing.
                    if (event.getX() > (width * 0.8)) {
                        Log.d("Touch coordinates : ", String.valueOf(event.getX()));
                        if (current + 1 < story.getStoryPics().size()) {
                            // The pending timer is cancelled first, so the picture does not also
                            // advance on its own.
                            if (handler != null)
                                handler.removeCallbacks(r);
                            segmentedProgressBar.setCompletedSegments(current + 1);
                            current++;
                            loadImage(story.getStoryPics().size());
                        } else {

                            // On the last picture, a forward tap moves the dialog to the next
                            // story.
                            AndroidUtils.fragmentUP(1);

                        }

                    } else if (event.getX() < (width * 0.2)) {


                        // On the first picture, a back tap moves the dialog to the previous story.
                        if (current <= 0) {
                            AndroidUtils.fragmentDown(1);
                        } else {
                            if (handler != null)
                                handler.removeCallbacks(r);
                            segmentedProgressBar.setCompletedSegments(current - 1);
                            current--;
                            loadImage(story.getStoryPics().size());

                        }
                    }


                }

                // Consumes every touch, including the ones that do nothing.
                return true;
            }
        });


        storyShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // One share per tap: only the finger lifting shares.
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return true;

                // With the timer removed, the page stays on this picture after sharing until
                // another tap or a visibility change.
                if(handler != null)
                    handler.removeCallbacks(r);

                segmentedProgressBar.setCompletedSegments(current);

                AndroidUtils.setupShare(context,story.getStoryPics().get(current).getStoryPicImage(),story.getStoryName(),"");

                return true;
            }
        });

        storyClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The timer is cancelled before closing, so no queued Runnable calls fragmentUP
                // afterwards.
                if(handler != null)
                    handler.removeCallbacks(r);

                HomeFragment.storyDialog.dismiss();

                return true;


            }
        });

        // If the page is already visible, loading starts now; otherwise setUserVisibleHint starts
        // it later.
        isViewloaded = true;

        if(isViewShown)
        {

            loadData();

        }



        return fragmentView;
    }



    public void loadData()
    {
        loadImage(story.getStoryPics().size());


    }



    /**
     * The most recent timer and its task. Both are replaced each time a picture finishes loading.
     */
    Handler handler;
    Runnable r;
    /**
     * total is the picture count, passed through each step of the chain.
     */
    public void loadImage(final int total)
    {

        // Clears the previous picture so it does not stay on screen while the next one loads.
        storyImage.setImageDrawable(null);

        // The share icon shows only when storage permission is held.
        if (AndroidUtils.checkStoragePermission(getActivity())) {

            storyShare.setVisibility(View.VISIBLE);
        } else {
            storyShare.setVisibility(View.GONE);
        }
        progress.setVisibility(View.VISIBLE);
        Log.d("PICS: ",story.getStoryPics().get(current).getStoryPicImage());
        Glide.with(context).load(AmsGivingAPI.imageBaseUrl+story.getStoryPics().get(current).getStoryPicImage()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                // Returning false leaves the failure to Glide. The spinner stays visible and no
                // timer is set, so the page waits on this picture.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                // A picture arriving after its page was hidden or the viewer closed starts no timer.
                if (!isViewShown || !isAdded())
                    return false;

                // Animates the current segment over SECONDS.
                segmentedProgressBar.playSegment(SECONDS);
                handler = new Handler();

                r = new Runnable() {

                    public void run() {

                        progress.setVisibility(View.GONE);
                        handler.removeCallbacks(this);
                        // Example with total 3: at current 2, the test 3 < 3 fails, so the bar
                        // resets and the dialog moves to the next story.
                        if (current + 1 < total) {

                            segmentedProgressBar.setCompletedSegments(current + 1);
                            current++;
                            loadImage(total);
                        } else {

                            segmentedProgressBar.reset();
                            AndroidUtils.fragmentUP(1);
                        }

                    }
                };

                // Waits 3000 + 300 = 3300 ms, so the segment animation completes before the
                // advance.
                handler.postDelayed(r,(SECONDS+300));


                // Returning false lets Glide place the drawable into storyImage.
                return false;
            }
        }).into(storyImage);
    }


    /**
     * FragmentStatePagerAdapter calls this as pages become current or stop being current, and it
     * drives starting and rewinding.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isViewShown = true;
            if (isVisibleToUser && isViewloaded) {

                loadData();


            }
        } else {
            // Hiding a page rewinds it to its first picture and cancels its timer, so returning to
            // the page starts the story over.
            if (isViewloaded) {

                Log.d("FRAGMENT","OUTOFFOCUS");
                segmentedProgressBar.reset();
                current = 0;
                storyImage.setImageDrawable(null);
                if(handler != null)
                    handler.removeCallbacks(r);

                isViewShown = false;
            }
        }
    }

}
