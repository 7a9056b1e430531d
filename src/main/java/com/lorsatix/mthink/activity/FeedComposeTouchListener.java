/*
 * On every touch of its view, stops the compose scroll view from intercepting the gesture;
 * returning false leaves the event to the view.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class FeedComposeTouchListener implements View.OnTouchListener {
    final FeedComposeActivity activity;

    FeedComposeTouchListener(FeedComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.scrollView.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
