package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DialogConfirmRetryListener implements MessageDialog.MessageDialogListener {
	final InviteHttpListener owner;

	DialogConfirmRetryListener(InviteHttpListener listener) {
		owner = listener;
	}

	public void onButtonClick(DialogInterface dialog, int which) {
		// Any button dismisses. Retry runs only when a listener is set, and before that listener
		// is told.
		dialog.dismiss();
		if (owner.owner.listener != null) {
			owner.owner.retry();
			owner.owner.listener.onRetry(owner.owner);
		}
	}
}
