/*
 * Applies the number chosen in the picker as the side menu's notice count. The dialog is dismissed
 * first for every button. Only a positive press with a changed value saves the setting, notifies
 * ChannelHolder with code 16 and rewrites the preview text of the type-16 row before the settings
 * list refreshes.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.ui.dialog.NumberPickerDialog;

class NotificationChoiceListener implements NumberPickerDialog.NumberPickerListener {
    final SettingsItemClickListener owner;

    NotificationChoiceListener(SettingsItemClickListener listener) {
        owner=listener;
    }

    @Override
    public void onNumberSet(DialogInterface dialog, int which, int number) {
        dialog.dismiss();
        // For example, a stored 5 with a picked 5 saves nothing and notifies nothing, even on the
        // positive button.
        if (which == DialogInterface.BUTTON_POSITIVE 
                && owner.owner.settingsManager.getSideMenuNoticeCount() != number) {
            SharedPreferences.Editor editor = owner.owner.settingsManager.edit();
            owner.owner.settingsManager.setSideMenuNoticeCount(editor, number);
            owner.owner.settingsManager.commitOrApply(editor);
            ChannelHolder.getInstance(owner.owner.activity)
                    .notifySettingChanged(16);
            String previewText = owner.owner.getNotiShowCountText(owner.owner.activity.getResources());
            owner.owner.findItemByType(16)
                    .setText(previewText);
            owner.owner.settingsAdapter.notifyDataSetChanged();
        }
    }
    
}
