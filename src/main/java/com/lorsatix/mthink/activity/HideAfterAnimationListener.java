package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Sets the submit layout to GONE once the animation ends, so it stops taking space. Start and
 * repeat are ignored.
 */
class HideAfterAnimationListener implements Animation.AnimationListener{
    final PollDetailHttpListener2 owner;
    HideAfterAnimationListener(PollDetailHttpListener2 owner){
        this.owner=owner;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        owner.pollDetail.owner.submitLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
