/*
 * On the positive button, stops any running debug log capture and then opens an email chooser
 * whose message carries a fixed subject, the app version code in the body, and the given log file
 * attached as a stream.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import java.io.File;

class DebugEmailDialogListener implements MessageDialog.MessageDialogListener {

	final DebugClickListener owner;
	final File file;
	
	DebugEmailDialogListener(DebugClickListener ref1, File ref2) {
		owner = ref1;
		file = ref2;
	}
	
	@Override
	public void onButtonClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			
			// 로그 중지
			if (owner.fragment.debugManager.isOpen()) {
				owner.fragment.stateText.setText(R.string.debug_state_stopped);
				owner.fragment.actionButton.setText(R.string.debug_action_start);
	
				// 로그 저장종료
				AppLog.profileEnabled = false;
				AppLog.fileLogEnabled = false;
				AppLog.traceEnabled = false;
				AppLog.wtfEnabled = false;
				AppLog.statsEnabled = false;
				
				owner.fragment.debugManager.stopLogging();
			}
			
			Uri uri = Uri.fromFile(file);
			
			// 본문에 앱 버전 기재
			String firmwareVer = String.format("MThink Version : %s \n\n", AppConfig.DeviceInfo.getAppVersionCode());
			
			// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","debug@support.example", null));
			intent.putExtra(Intent.EXTRA_SUBJECT, "Debug Message [MThink]");
			intent.putExtra(Intent.EXTRA_TEXT, firmwareVer);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			owner.fragment.startActivity(Intent.createChooser(intent, "Send Email"));
		}
		
		// Runs for every button, so any choice closes the dialog.
		dialog.dismiss();
	}
}
