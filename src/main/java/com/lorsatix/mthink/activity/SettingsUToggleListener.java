/*
 * Applies an allow/deny choice from a popup menu to the phone-open setting view. The tag is true
 * only for the allow item, the text is set from the chosen item's string resource id, and the save
 * button state is then refreshed.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class SettingsUToggleListener implements PopupMenu.PopupMenuItemListener {
	final ProfileClickListener owner;

	SettingsUToggleListener(ProfileClickListener listener) {
		owner = listener;
	}

	public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem item) {
		if (item.id == R.string.settings_value_allow) {
			owner.owner.phoneOpenValue.setTag(Boolean.valueOf(true));
		} else {
			owner.owner.phoneOpenValue.setTag(Boolean.valueOf(false));
		}
		owner.owner.phoneOpenValue.setText(item.id);
		owner.owner.updateSaveButton();
	}
}
