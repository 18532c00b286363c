package com.altevo.radio.helper;

/**
 * Declares one callback, onScrollChanged, that receives an EndlessScrollView source and four ints.
 */
public interface EndlessScrollListener {
    void onScrollChanged(EndlessScrollView source, int l, int t, int oldl, int oldt);
}
