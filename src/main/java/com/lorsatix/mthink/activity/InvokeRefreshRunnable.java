package com.lorsatix.mthink.activity;

/**
 * Runnable that refreshes the activity held by the callback when it runs.
 */
class InvokeRefreshRunnable implements Runnable {
    final ChattRequestCallback holder;

    InvokeRefreshRunnable(ChattRequestCallback callback) {
        this.holder = callback;
    }

    @Override
    public void run() {
        holder.activity.refresh();
    }
}
