package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

/*
* Closes the chat screen when the confirm dialog's button is clicked.
*/
class ChattConfirmListener implements MessageDialog.MessageDialogListener {
	
	final ChattActivity activity;
	
	ChattConfirmListener(ChattActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any button, whatever `which` is, closes the screen through onRefresh.
	 */
	@Override
	public void onButtonClick(DialogInterface dialog, int which) {
		activity.onRefresh();
	}
}
