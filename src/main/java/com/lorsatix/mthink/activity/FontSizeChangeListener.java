/*
 * Handles a choice in a three-option settings popup. The small and large entries map to 1 and 3,
 * and anything else maps to 2. That number is stored as the image quality setting only when it
 * differs from the stored value. The settings row of type 7 then shows the chosen label and the
 * list is redrawn.
 */
package com.lorsatix.mthink.activity;

import android.content.SharedPreferences;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class FontSizeChangeListener
        implements PopupMenu.PopupMenuItemListener {
    final SettingsItemClickListener owner;

    FontSizeChangeListener(SettingsItemClickListener settingsItemClickListener) {
        this.owner = settingsItemClickListener;
    }

    @Override
    public void onItemSelected(PopupMenu sender, PopupMenu.PopupMenuItem item) {
        int prevSize = this.owner.owner.settingsManager.getImageQuality();
        // Default of 2 covers every item other than the small and large entries.
        int changeSize = 2;
        if (item.id == R.string.settings_value_small) {
            changeSize = 1;
        } else if (item.id == R.string.settings_value_large) {
            changeSize = 3;
        }

        // An unchanged value skips the preference write, but the label and list are still
        // refreshed below.
        if (prevSize != changeSize) {
            SharedPreferences.Editor editor = this.owner.owner.settingsManager.edit();
            this.owner.owner.settingsManager.setImageQuality(editor, changeSize);
            this.owner.owner.settingsManager.commitOrApply(editor);
        }
        this.owner.owner.findItemByType(7).setText(this.owner.owner.activity.getResources().getString(item.id));
        this.owner.owner.settingsAdapter.notifyDataSetChanged();
    }
}
