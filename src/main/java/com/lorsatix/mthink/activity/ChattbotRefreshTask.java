/*
 * Runnable that asks the chatbot activity to reload its chat list when it runs.
 */
package com.lorsatix.mthink.activity;

class ChattbotRefreshTask implements Runnable {
    final ChattbotActivity activity;

    ChattbotRefreshTask(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshChattList();
    }
}
