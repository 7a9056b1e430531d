/*
 * Runnable that calls popDefault on the main activity's navigation controller each time it runs.
 */
package com.lorsatix.mthink.activity;

class MainTabRefreshRunnable implements Runnable {
    final TTTalkMainActivity activity;

    MainTabRefreshRunnable(TTTalkMainActivity tTTalkMainActivity) {
        activity = tTTalkMainActivity;
    }

    @Override
    public void run() {
        activity.navigationController.popDefault();
    }
}
