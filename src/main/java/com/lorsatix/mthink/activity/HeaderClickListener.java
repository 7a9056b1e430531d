/*
 * Handles the title bar's left button and the group header of SettingsNotificationFragment, and
 * does nothing while no listener is set.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class HeaderClickListener implements View.OnClickListener {
	final SettingsNotificationFragment owner;
	
	HeaderClickListener(SettingsNotificationFragment a) {
		this.owner = a;
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.title_left_button) {
			if (owner.listener != null) {
				// The left button reports onSettingsChanged only when initialOption differs from
				// getInitialOption(); otherwise it reports onGroupMissing.
				if (owner.initialOption != owner.getInitialOption()) {
					owner.listener.onSettingsChanged(owner, owner.groupId, owner.initialOption);
				}
				else {
					owner.listener.onGroupMissing(owner);
				}
			}
		}
		else if (viewId == R.id.layout_group_header) {
			if (owner.listener != null) {
				owner.listener.onRingtoneRequested(owner, owner.groupId);
			}
		}
	}
}
