/*
 * Click listener for member items on the group make screen. It reads the clicked member from the
 * view's tag and, for status 1, shows a confirm dialog whose listener adds or removes that member
 * as leader.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/*
* Asks for confirmation before adding or deleting a group member
* when a member item of the group make screen is clicked.
*/
class GroupMakeMemberClickListener implements View.OnClickListener {

	final GroupMakeFragment fragment;
	
	GroupMakeMemberClickListener(GroupMakeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Every clickable member view must carry its GroupInfo as its tag, since its fields are
		// read at once.
		TTTalkContent.GroupInfo info = (TTTalkContent.GroupInfo) view.getTag();

		switch (info.mbrStatus) {
		// Status 1 asks to add when leaderType is 0 and to remove when it is 2; any other
		// leaderType does nothing.
		case 1:
			if (info.leaderType == 0) {
				MessageDialog.show(fragment.activity, 4278190335L, R.string.member_leader_add_group_member, new LeaderChangeConfirmListener(this, info)).show();
			} else if (info.leaderType == 2) {
				MessageDialog.show(fragment.activity, 4278190335L, R.string.member_leader_delete_group_member, new LeaderRemoveConfirmListener(this, info)).show();
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			// Statuses 2 to 5 are known and do nothing; any other status is only logged.
			break;
		default:
			AppLog.warn("GroupMakeFragment", "mOnClickStateListener - [NAVER GET HERE] - Unkown mState=" + info.mbrStatus);
			break;
		}
	}
}
