/*
 * Sets the fragment's inputFocused flag on any touch and returns false, so the view still handles
 * the touch as usual.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final GroupMakeFragment fragment;

    TouchListener(GroupMakeFragment groupMakeFragment) {
        this.fragment = groupMakeFragment;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.inputFocused = true;
        return false;
    }
}
