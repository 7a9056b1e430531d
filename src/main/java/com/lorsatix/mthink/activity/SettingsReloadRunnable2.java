/*
 * Closes the main activity's sliding menu when run, the same action ReloadRunnable performs.
 */
package com.lorsatix.mthink.activity;

class SettingsReloadRunnable2 implements Runnable {
    final MainMenuHandler owner;

    SettingsReloadRunnable2(MainMenuHandler o) {
        this.owner = o;
    }

    @Override
    public void run() {
        owner.activity.slidingMenu.closeMenu();
    }
}
