package com.lorsatix.mthink.activity;

/**
 * Marks the member list as expanded once the scroll that brings the opened row into view has run.
 */
class ScrollRestoreRunnable implements Runnable {
    final ScrollToItemRunnable owner;

    ScrollRestoreRunnable(ScrollToItemRunnable scrollRunnable) {
        this.owner = scrollRunnable;
    }

    @Override
    public void run() {
        owner.owner.owner.expanded = true;
    }
}
