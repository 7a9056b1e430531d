/*
 * The title's left button reports back to the settings listener: if the stored notice-center flags
 * differ from savedNotiState, onNotificationChanged gets savedNotiState; otherwise onClosed. Other
 * views or no listener: nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class TitleLeftClickListener3 implements View.OnClickListener {
    final SettingsNotiFragment owner;
    
    TitleLeftClickListener3(SettingsNotiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_button && owner.settingChangeListener != null) {
            if (owner.savedNotiState != owner.settings.getNoticeCenterFlags()) {
                owner.settingChangeListener.onNotificationChanged(owner, owner.savedNotiState);
            } else {
                owner.settingChangeListener.onClosed(owner);
            }
        }
    }
}
