package com.lorsatix.mthink.activity;

/**
 * Pops the top page of the chat room.
 */
class ChattRefreshTask implements Runnable {
    final ChattActivity activity;

    ChattRefreshTask(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.navigationController.popDefault();
    }
}
