/*
 * Sets the invite fragment's progressDialog field back to null whenever that dialog is dismissed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class DialogDismissClearListener implements DialogInterface.OnDismissListener {
	final GroupInviteFragment owner;

	DialogDismissClearListener(GroupInviteFragment fragment) {
		owner = fragment;
	}

	public void onDismiss(DialogInterface dialog) {
		owner.progressDialog = null;
	}
}
