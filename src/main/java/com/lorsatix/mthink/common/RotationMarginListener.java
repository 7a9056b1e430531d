/*
 * One-shot pre-draw hook that sets the image viewer header's top margin by display rotation: 58dp
 * when rotated 90 or 270 degrees, 68dp otherwise, converted to pixels.
 */
package com.lorsatix.mthink.common;

import android.content.Context;
import android.view.Surface;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.util.DisplayUtils;

class RotationMarginListener implements ViewTreeObserver.OnPreDrawListener {
    final ImageViewer owner;
    RotationMarginListener(ImageViewer backHandler) {
        owner = backHandler;
    }
    @Override
    public boolean onPreDraw() {
        // Removing itself first makes this run once, so later draws never reset the margin.
        owner.headerView.getViewTreeObserver().removeOnPreDrawListener(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) owner.headerView.getLayoutParams();

        WindowManager wm = (WindowManager) TTTalkApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
            layoutParams.topMargin = DisplayUtils.dpToPx(58); 
        }
        else { 
            layoutParams.topMargin = DisplayUtils.dpToPx( 68);
        }
        owner.headerView.setLayoutParams(layoutParams);
        // Returning false cancels the current draw; setLayoutParams requests a new layout, and the
        // next pass draws with the new margin.
        return false;
    }
}
