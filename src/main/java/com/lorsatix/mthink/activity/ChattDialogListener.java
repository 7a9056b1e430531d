package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Handles the buttons of the chat room menu dialog for the activity reached through
 * CounsellingButtonListener.
 */
class ChattDialogListener implements MessageDialog.MessageDialogListener {

	final CounsellingButtonListener outer;
	
	ChattDialogListener(CounsellingButtonListener holder) {
		outer = holder;
	}
	
	@Override
	public void onButtonClick(DialogInterface dialog, int which) {
		// NEUTRAL - 채팅방 나가기, NEGATIVE - 대화목록 전체삭제
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			// If no menu list is loaded yet, it shows progress and requests the list with 8.
			// Deletion runs only once the list is loaded.
			if (outer.activity.menuItems == null || outer.activity.menuItems.size() < 1) {
				// 대화목록 불러오기
				outer.activity.loadingDialog.show();
				ServerApi.requestCode910(outer.activity, 8, outer.activity.requestCallback);
			} else {
				// 대화목록 전체삭제
				outer.activity.deleteChatts();
			}
			
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			// 채팅방 나가기
			outer.activity.exitRoom();
		}
		// The dialog is dismissed for every button, including ones that do nothing else.
		dialog.dismiss();
	}
}
