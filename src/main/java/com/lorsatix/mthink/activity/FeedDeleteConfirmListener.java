/*
 * Confirms feed deletion. The dialog is dismissed first for every button. On the positive button a
 * non-cancelable loading dialog is shown, and then the remove request is sent with the fragment's
 * feed and group ids.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FeedDeleteConfirmListener implements MessageDialog.MessageDialogListener {
	final FeedMenuListener owner;

	FeedDeleteConfirmListener(FeedMenuListener listener) {
		owner = listener;
	}

	public void onButtonClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
            AppDialog progressDialog = LoadingDialog.show(owner.owner.fragment.activity);
            progressDialog.setCancelable(false);
            progressDialog.show();
			// The loading dialog goes to FeedDetailCallback2 together with this listener, so that
			// callback receives the request's outcome.
			ServerApi.requestFeedRemove(owner.owner.fragment.activity, 0, owner.owner.fragment.feedId, owner.owner.fragment.groupId, new FeedDetailCallback2(this, progressDialog));
		}
	}
}
