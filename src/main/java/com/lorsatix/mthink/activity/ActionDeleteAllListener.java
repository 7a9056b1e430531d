/*
 * Handles the popup menu: only the item whose id is the delete-all string resource acts, asking
 * the owner's owner to delete all channel feeds; other items are ignored.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class ActionDeleteAllListener implements PopupMenu.PopupMenuItemListener {
    final TitleBarClickListener4 owner;
    
    ActionDeleteAllListener(TitleBarClickListener4 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem item) {
        if (item.id == R.string.action_delete_all) {
            owner.owner.deleteAllChannelFeeds();
        }
    }

}
