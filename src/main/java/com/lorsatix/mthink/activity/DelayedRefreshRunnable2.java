/*
 * When run, makes the activity held by the chatbot HTTP listener call sendMessage.
 */
package com.lorsatix.mthink.activity;

class DelayedRefreshRunnable2
    implements Runnable {
    final ChattbotHttpListener target;

    DelayedRefreshRunnable2(ChattbotHttpListener _target) {
        target = _target;
    }

    @Override
    public void run() {
        target.activity.sendMessage();
    }
}
