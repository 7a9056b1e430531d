package com.lorsatix.mthink.activity;

/**
 * Runnable that closes the activity's drawer menu pane.
 */
class ChattbotRefreshTask2 implements Runnable {
    final ChattPublishListener owner;

    ChattbotRefreshTask2(ChattPublishListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.drawerLayout.closeDrawer(owner.activity.drawerMenuPane);
    }
}
