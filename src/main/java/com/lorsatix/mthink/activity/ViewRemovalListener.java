/*
 * Animation listener that removes a given view from its container once the animation ends, so the
 * view stays in the layout for the whole animation.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

class ViewRemovalListener implements androidx.core.view.ViewPropertyAnimatorListener
{
    final ViewGroup container;
    final View view;
    final PollComposeActivity activity;

    ViewRemovalListener( PollComposeActivity rhs, ViewGroup container, View view )
    {
        activity = rhs;
        this.container = container;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(View v)
    {
    }

    @Override
    public void onAnimationEnd(View v)
    {
        // The container and view were fixed at construction, not taken from the callback argument.
        container.removeView(view);
    }

    @Override
    public void onAnimationStart(View v)
    {
    }
}
