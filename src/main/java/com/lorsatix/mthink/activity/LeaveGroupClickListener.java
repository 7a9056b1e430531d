/*
 * Click listener that asks for confirmation before leaving the group; LeaveGroupConfirmListener
 * acts only when the dialog's button is clicked.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/*
* Asks for confirmation before leaving the group.
*/
class LeaveGroupClickListener implements View.OnClickListener {
	
	final SettingsNotificationFragment owner;
	
	LeaveGroupClickListener(SettingsNotificationFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Nothing changes on the click itself.
		MessageDialog.show(owner.activity, 4278190335L, R.string.member_leave_group_member, new LeaveGroupConfirmListener(this)).show();
	}
}
