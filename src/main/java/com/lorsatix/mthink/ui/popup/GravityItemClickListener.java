/*
 * Handles row taps in the list shown by PopupMenu.showAtLocation, passing the tapped PopupMenuItem
 * to the menu's listener.
 */
package com.lorsatix.mthink.ui.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class GravityItemClickListener implements OnItemClickListener {
    final PopupMenu menu;

    GravityItemClickListener(PopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, or a null item, a tap does nothing and the popup stays open.
        if (menu.listener != null) {
            PopupMenu.PopupMenuItem item = (PopupMenu.PopupMenuItem) parent.getItemAtPosition(position);
            if (item != null) {
                menu.listener.onItemSelected(menu, item);
                // The dismissal is posted to the content view's queue, so the popup closes after
                // this click has been handled.
                menu.contentView.post(new GravityDismissTask(GravityItemClickListener.this));
            }
        }
    }
}
