/*
 * Dialog listener that finishes the activity reached through the error task's owner, whichever
 * button was pressed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FinishActivityListener3 implements MessageDialog.MessageDialogListener {
	final ErrorResponseTask owner;

	FinishActivityListener3(ErrorResponseTask task) {
		owner = task;
	}

	public void onButtonClick(DialogInterface dialog, int which) {
		owner.owner.activity.finish();
	}
}
