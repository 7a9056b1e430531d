/*
 * On any touch, flags the map activity's keyboard as shown, reveals its place list and gives the
 * left button the back background. Returning false leaves the touch to the view.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lorsatix.mthink.eumc.R;

class MapTouchListener
    implements View.OnTouchListener {
    final MapActivity activity;

    MapTouchListener(MapActivity _activity) {
        activity = _activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.keyboardShown = true;
        if (activity.placeList.getVisibility() != View.VISIBLE) activity.placeList.setVisibility(View.VISIBLE);
        activity.leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
        return false;
    }
}
