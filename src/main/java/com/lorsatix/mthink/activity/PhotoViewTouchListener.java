/*
 * Handles touches on the profile photo view. On touch-down it stops parent views from intercepting
 * the gesture. When a gesture ends below scale 1, it snaps the photo back to scale 1. Otherwise it
 * passes each event to both the gesture detector and the scale detector.
 */
package com.lorsatix.mthink.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class PhotoViewTouchListener implements View.OnTouchListener
{
    final ProfilePhotoViewActivity activity;
    final GestureDetector gestureDetector;
    final ScaleGestureDetector scaleGestureDetector;

    PhotoViewTouchListener(ProfilePhotoViewActivity activity,
                           GestureDetector gestureDetector,
                           ScaleGestureDetector scaleGestureDetector)
    {
        this.activity = activity;
        this.gestureDetector = gestureDetector;
        this.scaleGestureDetector = scaleGestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        final int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // This keeps a scrolling parent from taking over the drag or pinch once it starts.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If a pinch left the photo smaller than 1.0, it is reset to 1.0 and the method
                // returns early. Neither detector then sees this up or cancel event.
                if (activity.photoView.getScale() < 1.f)
                {
                    activity.photoView.zoomTo(1.f);
                    activity.currentScale = 1.f;
                    return true;
                }
                break;
        }

        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        // Returning true for every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
