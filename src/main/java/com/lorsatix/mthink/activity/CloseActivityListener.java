/*
 * Dialog listener that finishes the activity reached through the error task's owner, whichever
 * button was pressed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class CloseActivityListener implements MessageDialog.MessageDialogListener {
	final ErrorResponseTask owner;

	CloseActivityListener(ErrorResponseTask task) {
		owner = task;
	}

	public void onButtonClick(DialogInterface dialog, int which) {
		owner.owner.activity.finish();
	}
}
