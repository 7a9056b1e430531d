/*
 * Closes the member picker's open input as soon as its list starts moving.
 */
package com.lorsatix.mthink.activity;

import android.widget.AbsListView;

class ListScrollListener2 implements AbsListView.OnScrollListener {

    final MemberPickerFragment fragment;

    ListScrollListener2(MemberPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle (touch scrolling or flinging) closes the input. Settling back
        // to idle does not.
        if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.closeInputIfOpen();
        }
    }

    /**
     * Position updates are ignored; only changes of scroll state matter.
     */
    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
