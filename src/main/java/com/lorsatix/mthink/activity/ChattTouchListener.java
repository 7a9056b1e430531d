/*
 * Touch listener that marks the member picker's search as active on any touch, returning false so
 * the view still handles the event.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class ChattTouchListener implements View.OnTouchListener {
    final MemberPickerFragment owner;

    ChattTouchListener(MemberPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        owner.searchActive = true;
        return false;
    }
}
