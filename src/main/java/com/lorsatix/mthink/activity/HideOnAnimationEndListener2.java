/*
 * Animation listener that sets FeedListFragment's floating view to GONE once the animation ends,
 * so it also stops taking layout space; start and repeat are ignored.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener2 implements Animation.AnimationListener {
    final FeedListFragment host;

    HideOnAnimationEndListener2(FeedListFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.host.floatingView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
