/*
 * Any touch on the view this is attached to first closes the attach panel if it is open.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class ChattbotTouchListener implements View.OnTouchListener {
    final ChattbotActivity activity;
    
    ChattbotTouchListener(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.isAttachPanelShown()) {
            activity.hideAttachPanel();
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
