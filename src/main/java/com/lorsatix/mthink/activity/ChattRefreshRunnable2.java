package com.lorsatix.mthink.activity;

/**
 * Deferred refresh: when run, tells NoticeListFragment's adapter that its data set changed.
 */
class ChattRefreshRunnable2 implements Runnable {
    final NoticeListFragment owner;
    ChattRefreshRunnable2(NoticeListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
