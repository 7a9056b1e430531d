package com.lorsatix.mthink.activity;

/**
 * Asks the owner's activity to send the typed message.
 */
class RefreshRunnable2 implements Runnable {
    final ChattRequestCallback outer;

    RefreshRunnable2(ChattRequestCallback owner) {
        this.outer = owner;
    }

    @Override
    public void run() {
        outer.activity.sendMessage();
    }
}
