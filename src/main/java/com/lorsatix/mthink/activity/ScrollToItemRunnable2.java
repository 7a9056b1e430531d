/*
 * Scrolls the notification list so that a just-expanded row comes into view, then posts an
 * EnableFlagRunnable built with this runnable for 300 ms later.
 */
package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.util.DisplayUtils;

/**
 * @see NotificationItemClickListener#onItemClick(androidx.recyclerview.widget.RecyclerView.ViewHolder)
 */
class ScrollToItemRunnable2 implements Runnable {
    final NotificationItemClickListener parent;
    final RecyclerView.ViewHolder holder;
    final int itemTop;
    final int layoutTop;

    /**
     * The click handler passes the row height as itemTop and the gap below the row as layoutTop.
     */
    ScrollToItemRunnable2(NotificationItemClickListener parent, RecyclerView.ViewHolder holder, int itemTop, int layoutTop) {
        this.parent = parent;
        this.holder = holder;
        this.itemTop = itemTop;
        this.layoutTop = layoutTop;
    }

    @Override
    public void run() {
        // Distance is the row's scrollY plus itemTop minus layoutTop plus the status bar height.
        // For example, 0 + 400 - 220 + 60 scrolls 240 pixels down.
        parent.owner.recyclerView.smoothScrollBy(0, holder.itemView.getScrollY() + (itemTop - layoutTop + DisplayUtils.statusBarHeight));
        parent.owner.recyclerView.postDelayed(new EnableFlagRunnable(this), 300);
    }
}
