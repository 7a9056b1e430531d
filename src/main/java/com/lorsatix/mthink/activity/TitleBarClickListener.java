/*
 * Handles the notice detail title bar. The left button reports to the fragment's listener. The
 * right button opens a popup with a single delete item, whose selection is handled by
 * DeleteActionListener.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class TitleBarClickListener implements View.OnClickListener {
    final NoticeDetailFragment owner;

    TitleBarClickListener(NoticeDetailFragment object) {
        this.owner = object;
    }

    @Override
    public void onClick(View v) {

        int vid = v.getId();
        if (vid == R.id.title_left_button) {
            if (owner.listener != null) {
                // The back button calls onFragmentAttached on the listener, and nothing happens
                // when no listener is set.
                owner.listener.onFragmentAttached(owner);
            }
        } else if (vid == R.id.title_right_button) {
            PopupMenu popupMenu = new PopupMenu(owner.activity);
            popupMenu.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete));
            popupMenu.setOnItemClickListener(new DeleteActionListener(this));
            // The popup is anchored to the title layout with gravity value 5.
            popupMenu.showAtLocation(owner.titleLayout, 5);
        }
    }
}
