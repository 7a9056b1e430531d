/*
 * Finishes the splash activity held by SplashErrorHandler for any button pressed in its message
 * dialog, without checking which.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FinishDialogListener implements MessageDialog.MessageDialogListener {
	final SplashErrorHandler owner;
	
	FinishDialogListener(SplashErrorHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClick(DialogInterface dialog, int which) {
		owner.splash.finish();
	}

}
