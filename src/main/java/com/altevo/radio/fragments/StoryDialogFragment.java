/*
 * Shows HomeFragment.storyList in a full-screen dialog that cannot be cancelled, one
 * StoryPageFragment per story, starting at the "num" argument. Swiping is turned off, so pages
 * move only when a page calls fragmentUP or fragmentDown through the static hook in AndroidUtils.
 * This dialog takes over that hook while it shows and restores it on dismiss. Moving past either
 * end of the list dismisses the dialog.
 */
package com.altevo.radio.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.CustomViewPager;

public class StoryDialogFragment extends DialogFragment implements AndroidUtils.FragmentToActivityCommunication {

    CustomViewPager pager;
    public static final String TAG = "fragment_dialog";
    private AndroidUtils.FragmentToActivityCommunication previous;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog. It closes through the page's
        // close icon or by paging past either end.
        setCancelable(false);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int mNum = getArguments().getInt("num");
        View view = inflater.inflate(R.layout.story_dialog, container);
        getDialog().setTitle("Pager Dialog");
        pager = (CustomViewPager) view.findViewById(R.id.storyViewPager);
        StoryViewpagerAdapter adapter = new StoryViewpagerAdapter(getChildFragmentManager());
        pager.setPagingEnabled(false);
        // Keeps as many pages on each side as there are stories, so every created page is retained
        // while the dialog shows.
        pager.setOffscreenPageLimit(HomeFragment.storyList.size());
        pager.setAdapter(adapter);
        pager.setPageTransformer(true, new RotateUpTransformer());
        // "num" is the index into HomeFragment.storyList of the story to open first.
        pager.setCurrentItem(mNum);
        // A static hook: the dialog receives the page moves while it shows, and onDismiss hands
        // them back to the screen below.
        previous = AndroidUtils.fragmentToActivityCommunication;
        AndroidUtils.fragmentToActivityCommunication = this;

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Restores the earlier hook only if it still points here, so a hook installed later is not
        // overwritten.
        if (AndroidUtils.fragmentToActivityCommunication == this) {
            AndroidUtils.fragmentToActivityCommunication = previous;
        }
    }

    public void Dismiss()
    {
        getDialog().dismiss();
    }


    public class StoryViewpagerAdapter extends FragmentStatePagerAdapter {

        public void StoryViewpagerAdapter() {
        }

        public StoryViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page gets its story, its index, the total and the host activity through
         * setParameter, not through an arguments bundle.
         */
        @Override
        public Fragment getItem(int position) {
            StoryPageFragment s = new StoryPageFragment();

            s.setParameter(HomeFragment.storyList.get(position),position,HomeFragment.storyList.size(),getActivity());

            return s;

        }

        @Override
        public int getCount() {
            return HomeFragment.storyList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return "";
        }

    }

    @Override
    public void fragmentUP(int amount) {
        // Example with 5 stories: at item 3 the pager moves to 4, and at item 4 the test 4 < 4
        // fails and the dialog dismisses. The amount is not checked against the end; the pages
        // pass 1.
        if(pager.getCurrentItem() < HomeFragment.storyList.size() - 1)
        {
            Log.d("FRAGMENT","UP "+pager.getCurrentItem() + " "+HomeFragment.storyList.size());
            pager.setCurrentItem(pager.getCurrentItem()+amount);
        }
        else
        {
            Log.d("FRAGMENT","END");
            this.dismiss();

        }
    }

    @Override
    public void fragmentDown(int amount) {
        // At the first story, stepping back dismisses the dialog instead of moving.
        if(pager.getCurrentItem() > 0)
        {
            Log.d("FRAGMENT","UP "+pager.getCurrentItem() + " "+HomeFragment.storyList.size());
            pager.setCurrentItem(pager.getCurrentItem()-amount);
        }
        else
        {
            Log.d("FRAGMENT","END");
            this.dismiss();

        }
    }
}
