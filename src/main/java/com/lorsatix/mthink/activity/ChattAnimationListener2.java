/*
 * Hides the chat screen's attached-image layout once an animation it listens to has finished, so
 * the view goes away only after the animation has played; start and repeat events are ignored.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.animation.Animation;

class ChattAnimationListener2 implements Animation.AnimationListener {
    final ChattActivity activity;

    ChattAnimationListener2(ChattActivity chattActivity) {
        activity = chattActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.attachedImageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
