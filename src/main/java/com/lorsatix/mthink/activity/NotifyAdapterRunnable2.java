/*
 * Runnable that tells the chat activity's list adapter its data changed, so the list redraws when
 * it runs.
 */
package com.lorsatix.mthink.activity;

class NotifyAdapterRunnable2 implements Runnable {
    final ChattActivityClickListener owner;
    NotifyAdapterRunnable2(ChattActivityClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.chattAdapter.notifyDataSetChanged();
    }
}
