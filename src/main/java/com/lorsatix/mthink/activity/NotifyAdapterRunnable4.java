/*
 * Each run tells the chat adapter of the activity reached through the ChattbotClickListener3
 * holder that its data changed.
 */
package com.lorsatix.mthink.activity;

class NotifyAdapterRunnable4 implements Runnable {
    final ChattbotClickListener3 holder;

    NotifyAdapterRunnable4(ChattbotClickListener3 holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.chattAdapter.notifyDataSetChanged();
    }
}
