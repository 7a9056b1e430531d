/*
 * Forces the owner's list to redraw when run by calling notifyDataSetChanged on its cursor
 * adapter.
 */
package com.lorsatix.mthink.activity;

class ListRefreshRunnable implements Runnable {

    final ChatSwipeRemoveListener holder;

    ListRefreshRunnable(ChatSwipeRemoveListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.owner.cursorAdapter.notifyDataSetChanged();
    }
}
