package com.lorsatix.mthink.activity;

/**
 * When run, asks the main menu activity's fragment for getScreenId.
 */
class RefreshRunnable implements Runnable {
    final MainMenuHandler owner;

    RefreshRunnable(MainMenuHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.slidingMenu.closeMenu();

    }

}
