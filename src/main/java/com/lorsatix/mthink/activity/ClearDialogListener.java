/*
 * On dismiss, clears the owner's activity loadingDialog field so it no longer refers to the closed
 * dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class ClearDialogListener implements DialogInterface.OnDismissListener {
	final PollComposeCallback owner;
	
	ClearDialogListener(PollComposeCallback a) {
		this.owner = a;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.activity.loadingDialog = null;
	}
}
