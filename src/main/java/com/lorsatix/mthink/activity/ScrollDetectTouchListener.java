/*
 * Touch listener for FeedComposeActivity that tells a tap from a vertical drag. On a tap it
 * focuses the message field and shows the keyboard. The down position and the scroll flag carry
 * over between events. It always returns false, so the view still handles the touch itself.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.util.DisplayUtils;

class ScrollDetectTouchListener implements View.OnTouchListener {
    final FeedComposeActivity activity;
    private boolean scrollDetected;

    private float touchSlop;
    private float downY;

    ScrollDetectTouchListener(FeedComposeActivity activity) {
        this.activity = activity;
        scrollDetected = false;
        downY = 0;
        // touchSlop is 5 dp converted to pixels through DisplayUtils. It is the vertical movement
        // allowed before a touch stops counting as a tap.
        touchSlop = DisplayUtils.dpToPx(5.0F);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrollDetected = false;
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Movement beyond the slop in either direction marks a scroll. For example, with a
                // 10 px slop, a touch going down at y=100 and moving to 115 sets the flag, while a
                // move to 108 does not.
                if (downY - y > touchSlop ||
                        (y - downY) > touchSlop) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.debug("FeedComposeActivity", "onTouch [ACTION_MOVE] - mIsScrollDetected=TRUE");
                    }
                    scrollDetected = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!scrollDetected) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.debug("FeedComposeActivity", "onTouch [ACTION_UP] - popup keyboard !!!");
                    }
                    activity.messageEdit.requestFocus();
                    // The keyboard is shown from a posted runnable, so it runs after the focus
                    // request has been handled.
                    v.post(new FeedComposeShowKeyboardRunnable(this));
                }
                break;
        }
        return false;
    }
}
