/*
 * Handles a tap on the splash agreement control. While firstLaunch is false, a tap shows a fixed
 * notice dialog. Once it is true, the agreement view slides down by its measured height while
 * fading to 0.1 alpha over 300 ms, and SplashAnimationListener receives the animation events.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class SplashClickListener implements View.OnClickListener {
    final TTTalkMainSplash splash;
    final ViewGroup container;

    SplashClickListener(final TTTalkMainSplash splash, final ViewGroup contaienr) {
        this.splash = splash;
        this.container = contaienr;
    }

    @Override
    public void onClick(View v) {
        if (!this.splash.firstLaunch) {
            MessageDialog.show(this.splash, 4278190080L, "필수항목 동의 후 서비스 이용이 가능합니다.", null).show();
        } else {
            androidx.core.view.ViewPropertyAnimatorCompat animator = androidx.core.view.ViewCompat.animate(this.splash.agreementView);
            animator.translationY((float) this.splash.agreementView.getMeasuredHeight());
            animator.alpha(0.1f);
            animator.setDuration(300L);
            animator.setListener(new SplashAnimationListener(this));
            animator.start();
        }
    }
}
