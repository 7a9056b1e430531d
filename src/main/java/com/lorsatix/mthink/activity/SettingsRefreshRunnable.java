package com.lorsatix.mthink.activity;

/**
 * Wraps the page pop so it can be posted and run later.
 */
class SettingsRefreshRunnable implements Runnable {
    final SettingsActivity activity;

    SettingsRefreshRunnable(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pageContainer.popWithAnimation();
    }
}
