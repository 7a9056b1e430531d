/*
 * Closes the main activity's sliding menu when run, so the close can be posted for later.
 */
package com.lorsatix.mthink.activity;

class ReloadRunnable implements Runnable {
    final MainMenuHandler owner;

    ReloadRunnable(MainMenuHandler o) {
        this.owner = o;
    }

    @Override
    public void run() {
        owner.activity.slidingMenu.closeMenu();
    }
}
