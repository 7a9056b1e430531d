/*
 * Dispatches taps on the settings header. The left title button reports a back selection and the
 * profile header reports a profile selection to the fragment's listener. Other ids, or a null
 * listener, do nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class HeaderClickListener2 implements View.OnClickListener {
    final SettingsFragment owner;
    HeaderClickListener2(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_button) {
            if (owner.listener != null) {
                owner.listener.onBackSelected(owner);
            }
        } else if (id == R.id.layout_profile_header) {
            if (owner.listener != null) {
                owner.listener.onProfileSelected(owner);
            }
        }
    }
}
