package com.lorsatix.mthink.activity;

class InitRunnable implements Runnable {
    final ChattListFragment owner;

    InitRunnable(ChattListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // Shows the stored rooms, then asks the server for the list.
        owner.new SyncRoomsTask().start();
    }
}
