/*
 * Dialog listener that ends the whole app when its button is clicked. It moves the task to the
 * back, removes the task on newer platforms, and then kills the app's own process.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.os.Build;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

/*
* Exits the application when the dialog's button is clicked.
*/
class ExitAppConfirmListener implements MessageDialog.MessageDialogListener {
	
	final NoticeDetailHttpListener owner;
	
	ExitAppConfirmListener(NoticeDetailHttpListener owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClick(final DialogInterface dialog, final int which) {
		owner.fragment.activity.moveTaskToBack(true);
		// finishAndRemoveTask exists only from API 21, the first level above KITKAT_WATCH.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			owner.fragment.activity.finishAndRemoveTask();
		}
		// Killing the process ends every activity and service of the app, not just this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
