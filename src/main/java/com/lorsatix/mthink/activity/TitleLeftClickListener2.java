/*
 * Click handler for SettingsGroupListFragment. When the title's left button is pressed, it reports
 * the fragment to the fragment's group-selection listener.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class TitleLeftClickListener2 implements View.OnClickListener {
    final SettingsGroupListFragment owner;
    TitleLeftClickListener2(SettingsGroupListFragment caller) {
        owner = caller;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.title_left_button) {
            return;
        }

        // If no listener is set, the click is ignored.
        if (owner.listener != null) {
            owner.listener.onGroupSelected(owner);
        }
    }

}
