/*
 * Sets the invite fragment's inputFocused flag on any touch and returns false, so the view still
 * handles the event.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchFlagListener2 implements View.OnTouchListener {
    final GroupInviteFragment owner;

    TouchFlagListener2(final GroupInviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        this.owner.inputFocused = true;
        return false;
    }
}
