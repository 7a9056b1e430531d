/*
 * Applies a picker result as the side menu's channel count. The dialog always closes first, and
 * cancel or picking the stored value returns with no change. Otherwise the value is committed
 * through the settings editor and ChannelHolder is told with code 9. The preview text of the
 * type-10 row is then rebuilt from getChannelShowCountText before the list redraws.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.ui.dialog.NumberPickerDialog;

class PreferenceChoiceListener implements NumberPickerDialog.NumberPickerListener {
    final SettingsItemClickListener owner;

    PreferenceChoiceListener(SettingsItemClickListener listener) {
        owner=listener;
    }

    @Override
    public void onNumberSet(DialogInterface dialog, int which, int number) {
        dialog.dismiss();
        if (which != DialogInterface.BUTTON_POSITIVE 
                || owner.owner.settingsManager.getSideMenuChannelCount() == number) {
            return;
        }
        SharedPreferences.Editor editor = owner.owner.settingsManager.edit();
        owner.owner.settingsManager.setSideMenuChannelCount(editor, number);
        owner.owner.settingsManager.commitOrApply(editor);
        ChannelHolder.getInstance(owner.owner.activity)
                .notifySettingChanged(9);
        String previewText = owner.owner.getChannelShowCountText(owner.owner.activity.getResources());
        owner.owner.findItemByType(10).setText(previewText);
        owner.owner.settingsAdapter.notifyDataSetChanged();
    }
}
