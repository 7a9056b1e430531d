/*
 * Routes a choice from a popup menu to the owning fragment. The item's id, which is a string
 * resource id, selects either deleting all entries or marking all as read.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class ActionMenuItemListener implements PopupMenu.PopupMenuItemListener
{
    final ActionButtonClickListener owner;

    ActionMenuItemListener(ActionButtonClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(PopupMenu source, PopupMenu.PopupMenuItem item)
    {
        // Any other item id matches neither branch, so the selection does nothing.
        int id = item.id;
        if( id == R.string.action_delete_all )
        {
            owner.fragment.deleteAll();
        }
        else if( id == R.string.action_read_all )
        {
            owner.fragment.readAll();
        }
    }
}
