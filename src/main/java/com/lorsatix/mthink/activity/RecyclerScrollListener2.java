/*
 * Asks the notification fragment to collapse all items once the list moves under a drag or fling.
 */
package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerScrollListener2 extends RecyclerView.OnScrollListener {

	RecyclerScrollListener2(NotificationFragment notificationFragment) {
		listHost = notificationFragment;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		// State changes only go to the base class.
		super.onScrollStateChanged(recyclerView, newState);
	}

	@Override
	public void onScrolled(RecyclerView rv, int dx, int dy) {
		super.onScrolled(rv, dx, dy);
		// onScrolled can also fire while idle, such as after a layout pass; this check limits
		// collapsing to dragging or settling.
		if (rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
			// The itemsExpanded guard skips repeat calls on every scroll frame once collapsed.
			if (listHost.itemsExpanded) listHost.setAllExpanded(false);
		}
	}

	final NotificationFragment listHost;
}
