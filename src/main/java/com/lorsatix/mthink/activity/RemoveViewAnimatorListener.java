/*
 * Removes a child view from its parent when a property animation on it ends, so the view can
 * animate out before it leaves the layout. The start and cancel callbacks do nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

class RemoveViewAnimatorListener implements androidx.core.view.ViewPropertyAnimatorListener {
    final FeedComposeActivity activity;
    final ViewGroup parent;
    final View child;

    RemoveViewAnimatorListener(FeedComposeActivity feedComposeActivity, ViewGroup viewGroup, View view) {
        this.activity = feedComposeActivity;
        this.parent = viewGroup;
        this.child = view;
    }

    @Override
    public void onAnimationCancel(View view) {
    }

    // Removes the animated child once the animation has ended.
    @Override
    public void onAnimationEnd(View view) {
        this.parent.removeView(this.child);
    }

    @Override
    public void onAnimationStart(View view) {
    }
}
