package com.lorsatix.mthink.activity;

/**
 * Pops the top page of the notice view when run.
 */
class RefreshRunnable4 implements Runnable {
    final NoticeDetailActivity activity;

    RefreshRunnable4(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.pageView.popWithAnimation();
    }
}
