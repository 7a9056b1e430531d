/*
 * Handles the confirm dialog for clearing notifications. On the positive button it deletes the
 * notification rows whose type is 3 through the content resolver and tells the channel holder. The
 * dialog is dismissed for any button.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DeleteTypeThreeListener implements MessageDialog.MessageDialogListener {
	final ItemClickListener4 owner;

	DeleteTypeThreeListener(ItemClickListener4 listener) {
		owner = listener;
	}

	public void onButtonClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String selection = String.format("%s=%d", "type", 3);
			// The selection renders as "type=3". Listeners hear change 1 only after the delete has
			// run.
			owner.owner.activity.getContentResolver().delete(TTTalkContent.NotificationItem.CONTENT_URI, selection, null);
			owner.owner.channelHolder.notifySettingChanged(1);
		}
		dialog.dismiss();
	}
}
