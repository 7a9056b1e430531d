/*
 * Closes the splash activity held by the given SplashErrorHandler once the dialog it listens to is
 * dismissed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class FinishOnDismissListener2 implements DialogInterface.OnDismissListener {

	final SplashErrorHandler fragment;

	FinishOnDismissListener2(SplashErrorHandler fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.splash.finish();
	}
}
