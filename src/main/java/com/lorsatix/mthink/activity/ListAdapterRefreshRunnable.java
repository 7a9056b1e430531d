/*
 * Forces the chat list to redraw by calling notifyDataSetChanged on the activity's chat adapter,
 * reached through the holder.
 */
package com.lorsatix.mthink.activity;

class ListAdapterRefreshRunnable implements Runnable {

    final ChattEditorActionListener holder;

    ListAdapterRefreshRunnable(ChattEditorActionListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.chattAdapter.notifyDataSetChanged();
    }
}
