/*
 * Runnable that calls sendMessage on the activity held by the owning HTTP listener.
 */
package com.lorsatix.mthink.activity;

class DelayedRefreshRunnable3 implements Runnable {
    final ChattbotHttpListener owner;
    DelayedRefreshRunnable3(ChattbotHttpListener _owner) { owner = _owner; }

    @Override
    public void run() {
        owner.activity.sendMessage();
    }
}
