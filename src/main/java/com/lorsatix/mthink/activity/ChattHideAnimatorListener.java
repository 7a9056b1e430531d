package com.lorsatix.mthink.activity;

import android.view.View;

/**
 * Ends a hide animation on NoticeListFragment by clearing its animating flag; only a completed
 * animation also sets buttonsLayout to GONE.
 */
class ChattHideAnimatorListener implements androidx.core.view.ViewPropertyAnimatorListener {
    final NoticeListFragment owner;
    ChattHideAnimatorListener(NoticeListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onAnimationCancel(View view) {
        // Cancel clears the flag too, but buttonsLayout keeps its current visibility.
        owner.animating = false;
    }

    @Override
    public void onAnimationEnd(View view) {
        owner.animating = false;
        owner.buttonsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(View view) {

    }
}
