package com.altevo.radio.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.widget.NestedScrollView;

/**
 * A scroll view that reports each scroll change to its EndlessScrollListener, so a list inside it
 * can load its next page near the bottom. Being a NestedScrollView, it lets a RecyclerView inside
 * lay out all its rows.
 */
public class EndlessScrollView extends NestedScrollView {
    private EndlessScrollListener scrollViewListener;

    public EndlessScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(EndlessScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
