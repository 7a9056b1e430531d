/*
 * Sends a poll join/unjoin request with the value "0" for the owner's poll and reports to the
 * owner's HTTP task listener. ReadFlagRunnable sends "1".
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.net.ServerApi;

class UnreadFlagRunnable implements Runnable {
    final PollClickListener owner;

    UnreadFlagRunnable(PollClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ServerApi.requestPollJoinUnjoin(owner.owner.activity, 2, owner.owner.poll.pollId, "0", owner.owner.httpTaskListener);
    }
}
