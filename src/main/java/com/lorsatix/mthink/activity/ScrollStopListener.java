/*
 * Hides the keyboard as soon as the member picker list begins scrolling.
 */
package com.lorsatix.mthink.activity;

import android.widget.AbsListView;

class ScrollStopListener implements AbsListView.OnScrollListener {
    final MemberPickerFragment2 owner;

    ScrollStopListener(MemberPickerFragment2 object) {
        this.owner = object;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The input is closed for both touch scrolling and fling, and reaching idle does nothing.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            owner.closeInputIfOpen();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
