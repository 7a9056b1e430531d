/*
 * Closes whichever dialog raised the button click, whatever the button id; the FeedDialog given at
 * construction is not used for this.
 */
package com.lorsatix.mthink.ui.view;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DialogDismissListener implements MessageDialog.MessageDialogListener {

	final FeedDialog dialog;

	DialogDismissListener(FeedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onButtonClick(DialogInterface paramDialogInterface, int id) {
		paramDialogInterface.dismiss();
	}

}
