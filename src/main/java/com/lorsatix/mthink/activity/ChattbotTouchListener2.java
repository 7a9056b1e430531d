/*
 * Hides the chatbot keyboard when a touch ends on a chat list that is not scrolling.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class ChattbotTouchListener2 implements View.OnTouchListener {
    final ChattbotActivity owner;
    ChattbotTouchListener2(ChattbotActivity _activity) { owner = _activity; }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_MASK removes the pointer index bits, so only the action code is compared.
        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // 0: list is not scrolling
            if (owner.chatListView.getScrollState() == 0) {
                owner.hideKeyboardIfShown();
            }
        }
        // Returning false leaves the event unconsumed, so the list still scrolls and handles
        // clicks.
        return false;
    }
}
