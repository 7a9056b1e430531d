package com.lorsatix.mthink.activity;

/**
 * Refreshes the notice page view when it runs.
 */
class RefreshNoticeRunnable implements Runnable {
    final NoticeActivity activity;

    RefreshNoticeRunnable(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.pageView.refresh();
    }
}
