/*
 * When a failed chat message's resend control is clicked, offers a choice to resend or delete it.
 * The clicked view's tag must hold the TTTalkContent.ChatMessage, which is passed to
 * MessageActionClickListener; that listener receives the dialog's button presses.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ChattZoneResendClickListener implements View.OnClickListener {
	final ChattbotListAdapterBinder owner;
	
	ChattZoneResendClickListener(ChattbotListAdapterBinder owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		final TTTalkContent.ChatMessage msg = (TTTalkContent.ChatMessage) view.getTag();
			
		final AppDialog dialog = MessageDialog.show(owner.activity, 4278190335L, R.string.chatt_zone_send_error_network_fail, new MessageActionClickListener(this, msg));
		dialog.setButton1Text(R.string.chatt_zone_resend_msg);
		dialog.setButton2Text(R.string.chatt_zone_delete_msg);
		dialog.show();
	}
}
