/*
 * Sets ChattbotActivity's finishing flag back to false whenever it runs.
 */
package com.lorsatix.mthink.activity;

class ResetLoadingRunnable implements Runnable {
    final ChattbotActivity activity;

    ResetLoadingRunnable(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.finishing = false;
    }
}
