/*
 * Hides the search screen's keyboard through hideKeyboardOnce whenever the list leaves the idle
 * scroll state, 0; scroll positions are ignored.
 */
package com.lorsatix.mthink.activity;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {
    final SearchChatFragment owner;

    ScrollStateListener(final SearchChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != 0) {
            this.owner.activity.hideKeyboardOnce();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
