package com.lorsatix.mthink.activity;

class ChattRefreshRunnable implements Runnable {
    final MainMenuHandler owner;

    ChattRefreshRunnable(MainMenuHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This Runnable only refreshes the activity's menu adapter, reached through the owning
        // handler.
        owner.activity.menuAdapter.refresh();
    }
}
