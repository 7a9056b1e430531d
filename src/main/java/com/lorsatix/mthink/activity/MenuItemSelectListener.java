/*
 * Sends choices from the notice popup menu to owner.owner by comparing item ids with string
 * resource ids. Delete-all removes every notice, read-all shows the read-all dialog, and any other
 * id is ignored.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class MenuItemSelectListener implements PopupMenu.PopupMenuItemListener
{
	final TitleBarClickListener4 owner;

	MenuItemSelectListener(TitleBarClickListener4 owner)
	{
		this.owner = owner;
	}


	@Override
	public void onItemSelected(PopupMenu which, PopupMenu.PopupMenuItem item)
	{
		if (item.id == R.string.action_delete_all)
		{
			owner.owner.deleteAllNotices();
		}
		else if (item.id == R.string.action_read_all)
		{
			owner.owner.showReadAllDialog();
		}
	}

}
