/*
 * Sets the search activity's firstShow flag on every touch and returns false, so the touched view
 * still handles the event.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {

    final SearchActivity activity;
    SearchTouchListener (SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.firstShow = true;
        return false;
    }
}
