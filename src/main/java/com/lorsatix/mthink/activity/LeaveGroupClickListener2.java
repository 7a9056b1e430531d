package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class LeaveGroupClickListener2 extends LeaveGroupClickListener
{
	final SettingsNotificationFragment host;
	
	LeaveGroupClickListener2( SettingsNotificationFragment host ) {
		super(host);
		this.host = host;
	}

	/**
	 * This click only opens the confirmation dialog; the leave itself is left to
	 * CreateRoomConfirmListener.
	 */
	@Override
	public void onClick(View v) {
		// show will leave this group dialog
		//
		MessageDialog.show(host.activity, 4278190335L, R.string.member_leave_group_member,
				new CreateRoomConfirmListener(this)).show();
	}
}
