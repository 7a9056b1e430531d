/*
 * On a click, when firstLaunch is false a message dialog is shown; otherwise the agreement view
 * slides down by its own measured height while fading to 10% opacity over 300 ms, with a
 * SplashHideListener attached to the animation.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class MandatoryTermsClickListener implements View.OnClickListener {
    final SplashHttpCallback owner;
    final ViewGroup container;
    
    MandatoryTermsClickListener(SplashHttpCallback owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        TTTalkMainSplash sp = owner.activity;
        if (!sp.firstLaunch) {
            MessageDialog.show(sp, 4278190080L,
                    "\ud544\uc218\ud56d\ubaa9 \ub3d9\uc758 \ud6c4 \uc11c\ube44\uc2a4 \uc774\uc6a9\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4.",
                    null).show();
        } else {
            androidx.core.view.ViewPropertyAnimatorCompat sa = androidx.core.view.ViewCompat.animate(sp.agreementView);
            // The distance is the measured height, so the view must already be laid out; before
            // measuring it is 0 and the view would not move.
            sa.translationY(owner.activity.agreementView.getMeasuredHeight());
            sa.alpha(0.1f);
            sa.setDuration(300L);
            sa.setListener(new SplashHideListener(this));
            sa.start();
        }
    }
}
