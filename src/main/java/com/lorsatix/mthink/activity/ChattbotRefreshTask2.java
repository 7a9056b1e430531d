package com.lorsatix.mthink.activity;

/**
 * Runnable that reattaches the activity's drawer list to its drawer menu pane.
 */
class ChattbotRefreshTask2 implements Runnable {
    final ChattPublishListener owner;

    ChattbotRefreshTask2(ChattPublishListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.drawerMenuPane.attach(owner.activity.drawerList);
    }
}
