/*
 * Turns a grid button click into a menu callback: the button's Integer tag indexes the menu's
 * items, and that entry's itemId goes to the listener.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class GridMenuClickListener implements View.OnClickListener {

	final PanelGridMenu menu;

	GridMenuClickListener(PanelGridMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		Integer index = (Integer)v.getTag();
		if (index != null) {
			PanelGridMenu.MenuItem item = menu.items.get(index);
			if (item != null && menu.itemClickListener != null) {
				menu.itemClickListener.onItemClick(item.itemId);
			}
		}
	}
}
