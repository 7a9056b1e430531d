package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.net.ServerApi;

class SplashHideListener
    implements a.f.h.G {
    final MandatoryTermsClickListener outer;

    SplashHideListener(MandatoryTermsClickListener _outer) {
        outer = _outer;
    }

    /**
     * Only b does any work; a and c are left empty.
     */
    @Override
    public void a(View view) {
    }

    // Animation finished: drop the agreement view and start the login request
    @Override
    public void b(View view) {
        // The agreement view is removed and the loading, progress and bottom views are hidden.
        // Login info is saved with false before the auth request is sent.
        outer.container.removeView(outer.owner.owner.agreementView);
        outer.owner.owner.loadingView.setVisibility(View.GONE);
        outer.owner.owner.loginProgressView.setVisibility(View.INVISIBLE);
        outer.owner.owner.loginBottomView.setVisibility(View.GONE);
        outer.owner.owner.saveLoginInfo(false);
        ServerApi.requestAuth(outer.owner.owner,
            3, outer.owner.owner.userId, outer.owner.owner.loginApiCallback);
    }

    @Override
    public void c(View view) {
    }
}
