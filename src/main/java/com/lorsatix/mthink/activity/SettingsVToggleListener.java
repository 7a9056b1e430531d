/*
 * Applies an allow/deny choice from a popup menu to the chat-invite setting view. The tag is true
 * only for the allow item, the text is set from the chosen item's string resource id, and the save
 * button state is then refreshed.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class SettingsVToggleListener implements PopupMenu.PopupMenuItemListener {
	final ProfileClickListener owner;

	SettingsVToggleListener(ProfileClickListener listener) {
		owner = listener;
	}

	public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem item) {
		if (item.id == R.string.settings_value_allow) {
			owner.owner.chattInviteValue.setTag(Boolean.valueOf(true));
		} else {
			owner.owner.chattInviteValue.setTag(Boolean.valueOf(false));
		}
		owner.owner.chattInviteValue.setText(item.id);
		owner.owner.updateSaveButton();
	}
}
