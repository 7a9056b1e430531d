/*
 * Applies the side menu group count picked in a number picker dialog opened from
 * SettingsItemClickListener. A changed value is saved through the settings manager's editor and
 * announced through ChannelHolder with code 9. The settings item of type 9 then shows the new
 * text, and the adapter is refreshed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.ui.dialog.NumberPickerDialog;

class SettingsChoiceDialogListener implements NumberPickerDialog.NumberPickerListener {
	final SettingsItemClickListener owner;
	
	SettingsChoiceDialogListener(SettingsItemClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onNumberSet(DialogInterface dialog, int which, int number) {
		// The dialog is dismissed for any button. Only a positive press with a value different
		// from getSideMenuGroupCount() saves anything.
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (owner.owner.settingsManager.getSideMenuGroupCount() != number) {
				final SharedPreferences.Editor editor = owner.owner.settingsManager.edit();
				owner.owner.settingsManager.setSideMenuGroupCount(editor, number);
				owner.owner.settingsManager.commitOrApply(editor);
				ChannelHolder.getInstance(owner.owner.activity).notifySettingChanged(9);
				String displayValue = owner.owner.getGroupShowCountText(owner.owner.activity.getResources());
				// findItemByType(9) must return an item, or setText fails.
				owner.owner.findItemByType(9).setText(displayValue);
				owner.owner.settingsAdapter.notifyDataSetChanged();
			}
		}
	}
}
