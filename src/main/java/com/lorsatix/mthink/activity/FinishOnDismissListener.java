/*
 * Ends the splash activity held by the owning error handler as soon as the attached dialog is
 * dismissed, however that happens.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    final SplashErrorHandler owner;
    FinishOnDismissListener (SplashErrorHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.splash.finish();
    }
}
