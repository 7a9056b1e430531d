/*
 * On popup dismissal, also dismisses the activity's keypad attach panel and drops the activity's
 * reference to it.
 */
package com.lorsatix.mthink.activity;

import android.widget.PopupWindow;

class ChattbotPopupDismissListener implements PopupWindow.OnDismissListener {

	final ChattbotActivity activity;
	
	ChattbotPopupDismissListener(ChattbotActivity ref) {
		activity = ref;
	}
	
	@Override
	public void onDismiss() {
		activity.keypadAttachPanel.dismiss();
		activity.keypadAttachPanel = null;
	}
}
