/*
 * Opens the read-all dialog on the owner's owner when the popup's read-all item is chosen; any
 * other item is ignored.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class ReadAllMenuListener implements PopupMenu.PopupMenuItemListener {
    final TitleBarClickListener4 owner;
    ReadAllMenuListener(TitleBarClickListener4 _owner) { owner = _owner; }
    @Override
    public void onItemSelected(PopupMenu popupMenu, PopupMenu.PopupMenuItem item) {
        if (item.id == R.string.action_read_all) {
            owner.owner.showReadAllDialog();
        }
    }
}
