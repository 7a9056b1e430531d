package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Hides the keyboard when a touch on ChattActivity's list ends while the list is idle, so a plain
 * tap dismisses it but an ongoing fling does not.
 */
class ChattScrollTouchListener implements View.OnTouchListener {
    final ChattActivity activity;
    ChattScrollTouchListener(ChattActivity owner) {
        activity = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        final int action = ev.getAction();
        // Masking strips the pointer-index bits from the action, so the comparison sees the bare
        // action code.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                if (activity.listView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    activity.hideKeyboardIfShown();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the list still scrolls and handles
        // clicks normally.
        return false;
    }
}
