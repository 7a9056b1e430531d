package com.lorsatix.mthink.activity;

/**
 * Pops the top page of the notice view when it runs.
 */
class RefreshNoticeRunnable implements Runnable {
    final NoticeActivity activity;

    RefreshNoticeRunnable(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.pageView.popWithAnimation();
    }
}
