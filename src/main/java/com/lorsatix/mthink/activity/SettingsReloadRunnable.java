/*
 * Runnable that calls the settings activity's onRefresh each time it runs.
 */
package com.lorsatix.mthink.activity;

class SettingsReloadRunnable implements Runnable {
    final SettingsActivity activity;

    SettingsReloadRunnable(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void run() {
        activity.onRefresh();
    }
}
