package com.lorsatix.mthink.activity;

/**
 * Wraps onePaneController.popDefault so it can be posted or scheduled.
 */
class PollComposeRefreshRunnable implements Runnable {
    final PollComposeActivity activity;

    PollComposeRefreshRunnable(PollComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onePaneController.popDefault();

    }
}
