/*
 * Exits the app on any dialog button. It moves the task to the back, also finishes and removes the
 * task on API 21 and above, and then kills the process.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Process;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ExitAppDialogListener3 implements MessageDialog.MessageDialogListener {
	final FeedLoadCallback owner;

	ExitAppDialogListener3(FeedLoadCallback callback) {
		owner = callback;
	}

	public void onButtonClick(DialogInterface dialog, int which) {
		owner.host.activity.moveTaskToBack(true);
		// finishAndRemoveTask exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT > 20) {
			owner.host.activity.finishAndRemoveTask();
		}
		Process.killProcess(Process.myPid());
	}
}
