package com.lorsatix.mthink.activity;

class ChattRefreshRunnable implements Runnable {
    final MainMenuHandler owner;

    ChattRefreshRunnable(MainMenuHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Closes the sliding menu once the opened screen covers it.
        owner.activity.slidingMenu.closeMenu();
    }
}
