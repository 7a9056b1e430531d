/*
 * Sets MemberListFragment's loading flag on every touch and returns false, so the touch still
 * reaches the view's normal handling.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchFlagListener3 implements View.OnTouchListener {
    final MemberListFragment owner;

    TouchFlagListener3(MemberListFragment fragment) {
        this.owner = fragment;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.owner.loading = true;
        return false;
    }
}
