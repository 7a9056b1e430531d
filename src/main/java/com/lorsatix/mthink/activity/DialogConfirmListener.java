/*
 * Every button dismisses the dialog. Only the positive button then calls onFragmentAttached on the
 * notice fragment's listener, and only when a listener is set.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DialogConfirmListener implements MessageDialog.MessageDialogListener {
	final NoticeDetailHttpListener owner;
	
	DialogConfirmListener(NoticeDetailHttpListener a) {
		this.owner = a;
	}
	
	@Override
	public void onButtonClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (owner.fragment.listener != null) {
				owner.fragment.listener.onFragmentAttached(owner.fragment);
			}
		}
	}
}
