/*
 * Animation listener for a NoticeListFragment: it makes the fragment's buttonsLayout visible when
 * the animation starts and clears the fragment's animating flag when the animation ends or is
 * cancelled.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class AnimatorHideListener implements androidx.core.view.ViewPropertyAnimatorListener
{
    final NoticeListFragment owner;

    AnimatorHideListener( NoticeListFragment rhs )
    {
        this.owner = rhs;
    }

    @Override
    public void onAnimationCancel(View v)
    {
        // Clearing the flag on cancel as well keeps it from staying set after an interrupted
        // animation.
        owner.animating = false;
    }

    @Override
    public void onAnimationEnd(View v)
    {
        owner.animating = false;
    }

    @Override
    public void onAnimationStart(View v)
    {
        owner.buttonsLayout.setVisibility(View.VISIBLE);
    }
}
