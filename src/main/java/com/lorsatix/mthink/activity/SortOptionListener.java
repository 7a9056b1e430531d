/*
 * Receives the number chosen in the settings picker, stores it as the side-menu link count,
 * notifies setting 17 through ChannelHolder and refreshes the matching settings row text.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.ui.dialog.NumberPickerDialog;

class SortOptionListener implements NumberPickerDialog.NumberPickerListener {

    final SettingsItemClickListener owner;

    SortOptionListener(SettingsItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onNumberSet(DialogInterface dialog, int which, int picked) {
        // The dialog is dismissed for every button, before the positive-button check.
        dialog.dismiss();
        int value;
        SharedPreferences.Editor editor;

        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        value = owner.owner.settingsManager.getSideMenuLinkCount();
        // Picking the stored value changes nothing, so no write, notification or refresh happens.
        if (value == picked) {
            return;
        }

        // The new sort type is committed before notifySettingChanged(17), so the stored value is already updated
        // when the reload runs.
        editor = owner.owner.settingsManager.edit();
        owner.owner.settingsManager.setSideMenuLinkCount(editor, picked);
        owner.owner.settingsManager.commitOrApply(editor);
        ChannelHolder.getInstance(owner.owner.activity).notifySettingChanged(17);

        {
            // Built after the commit, so the row text reflects the picked value.
            String settingsText = owner.owner.getLinkShowCountText(owner.owner.activity.getResources());
            // findItemByType(17) must find an item, or setText throws.
            SettingsItems.ListSettingItem item = owner.owner.findItemByType(17);
            item.setText(settingsText);
        }
        owner.owner.settingsAdapter.notifyDataSetChanged();
    }
}
