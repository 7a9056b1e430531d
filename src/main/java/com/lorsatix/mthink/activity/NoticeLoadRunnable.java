/*
 * Calls the activity's onRefresh when run, so a refresh can be posted to run later.
 */
package com.lorsatix.mthink.activity;

class NoticeLoadRunnable implements Runnable {
    final NoticeActivity activity;
    
    NoticeLoadRunnable(NoticeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.onRefresh();
    }
}
