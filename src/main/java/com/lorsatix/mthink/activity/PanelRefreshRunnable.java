/*
 * Closes the activity's sliding menu when run, so the close can be posted to happen later.
 */
package com.lorsatix.mthink.activity;

class PanelRefreshRunnable implements Runnable {

    final MainMenuHandler owner;

    PanelRefreshRunnable(MainMenuHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.slidingMenu.closeMenu();
    }
}
