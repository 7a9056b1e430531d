package com.lorsatix.mthink.activity;

/**
 * Only asks the activity's chatRefresher to refresh.
 */
class ChattRefreshTask implements Runnable {
    final ChattActivity activity;

    ChattRefreshTask(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.chatRefresher.refresh();
    }
}
