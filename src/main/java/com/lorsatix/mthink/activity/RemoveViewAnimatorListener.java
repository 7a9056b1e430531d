package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the child in its parent until the animation ends. The start and cancel callbacks do
 * nothing.
 */
class RemoveViewAnimatorListener implements a.f.h.G {
    final FeedComposeActivity activity;
    final ViewGroup parent;
    final View child;

    RemoveViewAnimatorListener(FeedComposeActivity feedComposeActivity, ViewGroup viewGroup, View view) {
        this.activity = feedComposeActivity;
        this.parent = viewGroup;
        this.child = view;
    }

    @Override
    public void a(View view) {
    }

    // Removes the animated child once the animation has ended.
    @Override
    public void b(View view) {
        this.parent.removeView(this.child);
    }

    @Override
    public void c(View view) {
    }
}
