/*
 * Hides the search keyboard once the feed list starts moving.
 */
package com.lorsatix.mthink.activity;

import android.widget.AbsListView;

class FeedScrollListener2 implements AbsListView.OnScrollListener {
    final SearchFeedFragment owner;

    FeedScrollListener2(SearchFeedFragment o) {
        owner = o;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Any state other than idle (0), whether touch scrolling or a fling, triggers the hide.
        if (scrollState != 0) {
            owner.activity.hideKeyboardOnce();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
