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
        // When firstLaunch is false, a message is shown instead of animating the agreement view.
        if (!this.splash.firstLaunch) {
            MessageDialog.show(this.splash, 4278190080L, "필수항목 동의 후 서비스 이용이 가능합니다.", null).show();
        } else {
            a.f.h.F animator = a.f.h.z.a(this.splash.agreementView);
            animator.c((float) this.splash.agreementView.getMeasuredHeight());
            animator.a(0.1f);
            animator.a(300L);
            animator.a(new SplashAnimationListener(this));
            animator.c();
        }
    }
}
