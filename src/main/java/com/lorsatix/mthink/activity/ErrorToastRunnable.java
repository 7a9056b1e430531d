package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Shows a message dialog on the upload task's activity with the unsupported media format error
 * text and no button listener.
 */
class ErrorToastRunnable implements Runnable {
	final ChattbotActivity.UploadFileTask outer;
	
	ErrorToastRunnable(ChattbotActivity.UploadFileTask task) {
		this.outer = task;
	}
	
	@Override
	public void run() {
		MessageDialog.show(outer.activity, 0xFF000000L, R.string.error_midea_format_not_supported, null).show();
	}
}
