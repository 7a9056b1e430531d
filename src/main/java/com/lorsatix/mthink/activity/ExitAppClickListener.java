/*
 * Leaves the app from any dialog button: it moves the task to the back, removes it with
 * finishAndRemoveTask on API levels above KITKAT_WATCH, where that call exists, and then kills its
 * own process.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.os.Build;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ExitAppClickListener
	implements MessageDialog.MessageDialogListener
{
	final ChatGroupLoadListener listener;
	
	ExitAppClickListener(ChatGroupLoadListener listener)
	{
		this.listener = listener;
	}
	
	public void onButtonClick(DialogInterface dialog, int button)
	{
		listener.activity.moveTaskToBack(true);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			listener.activity.finishAndRemoveTask();
		}
		
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}
}
