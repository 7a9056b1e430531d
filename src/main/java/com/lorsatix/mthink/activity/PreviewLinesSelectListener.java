/*
 * Applies the preview-lines choice from a popup menu. The chosen item is mapped to a line count,
 * which is saved in the settings and announced through ChannelHolder when it differs from the
 * stored value. The settings row's label is then updated and the list refreshed.
 */
package com.lorsatix.mthink.activity;

import android.content.SharedPreferences;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class PreviewLinesSelectListener implements PopupMenu.PopupMenuItemListener {

    final SettingsItemClickListener owner;
    PreviewLinesSelectListener (SettingsItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem item) {

        // Any item other than the 1, 2, 4 and 5 line entries falls back to 3. For example, the
        // 4-line item gives 4.
        int value = 3;
        if (item.id == R.string.settings_preview_1_line) {
            value = 1;

        } else if (item.id == R.string.settings_preview_2_line) {
            value = 2;

        } else if (item.id == R.string.settings_preview_4_line) {
            value = 4;

        } else if (item.id == R.string.settings_preview_5_line) {
            value = 5;
        }

        // Saving and notifying happen only on a real change, so picking the current value writes
        // nothing.
        if (owner.owner.settingsManager.getPreviewLine() != value) {

            SharedPreferences.Editor editor = owner.owner.settingsManager.edit();
            owner.owner.settingsManager.setPreviewLine(editor, value);
            owner.owner.settingsManager.commitOrApply(editor);
            ChannelHolder.getInstance(owner.owner.activity).notifySettingChanged(8);
        }

        // The row label is refreshed even without a change, using the selected item's id as a
        // string resource, so every menu item id must be one.
        owner.owner.findItemByType(8).setText(owner.owner.activity.getResources().getString(item.id));
        owner.owner.settingsAdapter.notifyDataSetChanged();
    }
}
