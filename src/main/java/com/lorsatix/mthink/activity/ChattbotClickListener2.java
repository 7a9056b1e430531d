/*
 * Opens the read-status member screen with request 16 for a chat message whose count is above
 * zero, then sets the activity's finishing flag. The clicked view's tag must hold that
 * ChatMessage.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class ChattbotClickListener2 implements View.OnClickListener {
	final ChattbotActivity activity;

	ChattbotClickListener2(ChattbotActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(View v) {
		TTTalkContent.ChatMessage chatt = (TTTalkContent.ChatMessage) v.getTag();
		if (chatt.count > 0) {
			MemberPopActivity.startForChatRead(
				activity, chatt, 16
			);
			activity.finishing = true;
		}
	}
}
