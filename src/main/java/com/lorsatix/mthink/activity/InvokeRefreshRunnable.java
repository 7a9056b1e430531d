package com.lorsatix.mthink.activity;

/**
 * Runnable that sends the typed message once the callback's room is made.
 */
class InvokeRefreshRunnable implements Runnable {
    final ChattRequestCallback holder;

    InvokeRefreshRunnable(ChattRequestCallback callback) {
        this.holder = callback;
    }

    @Override
    public void run() {
        holder.activity.sendMessage();
    }
}
