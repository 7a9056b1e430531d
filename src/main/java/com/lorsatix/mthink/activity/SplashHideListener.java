package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.net.ServerApi;

class SplashHideListener
    implements androidx.core.view.ViewPropertyAnimatorListener {
    final MandatoryTermsClickListener outer;

    SplashHideListener(MandatoryTermsClickListener _outer) {
        outer = _outer;
    }

    /**
     * Only onAnimationEnd does any work; the other two are left empty.
     */
    @Override
    public void onAnimationCancel(View view) {
    }

    // Animation finished: drop the agreement view and start the login request
    @Override
    public void onAnimationEnd(View view) {
        // The agreement view is removed and the loading, progress and bottom views are hidden.
        // The login progress is shown before the auth request is sent.
        outer.container.removeView(outer.owner.activity.agreementView);
        outer.owner.activity.loadingView.setVisibility(View.GONE);
        outer.owner.activity.loginProgressView.setVisibility(View.INVISIBLE);
        outer.owner.activity.loginBottomView.setVisibility(View.GONE);
        outer.owner.activity.showLoginProgress(false);
        ServerApi.requestSiteAgree(outer.owner.activity,
            3, outer.owner.activity.userId, outer.owner.activity.loginApiCallback);
    }

    @Override
    public void onAnimationStart(View view) {
    }
}
