package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class InviteCompleteListener implements MessageDialog.MessageDialogListener {
	final InviteHttpListener owner;

	InviteCompleteListener(InviteHttpListener listener) {
		owner = listener;
	}

	public void onButtonClick(DialogInterface dialog, int which) {
		// Any button dismisses. The keyboard is hidden only when a listener is set, and before that
		// listener is told.
		dialog.dismiss();
		if (owner.owner.listener != null) {
			owner.owner.closeInputIfOpen();
			owner.owner.listener.onSelected(owner.owner);
		}
	}
}
