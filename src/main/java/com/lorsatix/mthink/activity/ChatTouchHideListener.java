/*
 * Touch listener for a ChattActivity that hides the attach panel on any touch while the panel is
 * shown.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchHideListener implements View.OnTouchListener
{
    final ChattActivity activity;
    
    ChatTouchHideListener(ChattActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (activity.hasAttachPanel())
        {
            activity.hideAttachPanel();
        }

        // Returning false leaves the touch unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}
