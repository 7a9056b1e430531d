/*
 * Finishes the splash screen's agreement step when the animation ends. The agreement view is
 * removed from the container, the loading, login progress and login bottom views are hidden, and
 * the splash shows its dialog.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class SplashAnimationListener implements androidx.core.view.ViewPropertyAnimatorListener {
    final SplashClickListener owner;
    SplashAnimationListener(SplashClickListener caller){
        owner = caller;
    }

    @Override
    public void onAnimationEnd(View view) {
        owner.container.removeView(owner.splash.agreementView);
        owner.splash.loadingView.setVisibility(View.GONE);
        owner.splash.loginProgressView.setVisibility(View.INVISIBLE);
        owner.splash.loginBottomView.setVisibility(View.GONE);
        owner.splash.showDialog(owner.splash);
    }

    /**
     * Cancel and start need no action; the cleanup only runs on end.
     */
    @Override
    public void onAnimationCancel(View arg) {}

    @Override
    public void onAnimationStart(View arg) {}
}
