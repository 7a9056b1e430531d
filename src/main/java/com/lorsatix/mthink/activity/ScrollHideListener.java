/*
 * Hides the map screen's keyboard as soon as its list starts to move, whether dragged or flung;
 * becoming idle and changes of scroll position do nothing.
 */
package com.lorsatix.mthink.activity;

import android.widget.AbsListView;

class ScrollHideListener implements AbsListView.OnScrollListener {
    final MapActivity outer;

    ScrollHideListener(MapActivity owner) {
        this.outer = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            outer.hideKeyboard();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // nothing
    }
}
