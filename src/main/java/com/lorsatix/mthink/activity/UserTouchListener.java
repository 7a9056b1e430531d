/*
 * Records that the user touched the member picker's input by setting the fragment's
 * keyboardVisible flag.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class UserTouchListener implements View.OnTouchListener {
    final MemberPickerFragment2 owner;

    UserTouchListener(MemberPickerFragment2 object) {
        this.owner = object;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.keyboardVisible = true;
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
