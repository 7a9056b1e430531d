/*
 * Sends a poll join/unjoin request with the value "1" for the owner's poll and reports to the
 * owner's HTTP task listener. UnreadFlagRunnable sends "0".
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.net.ServerApi;

class ReadFlagRunnable implements Runnable {
    final PollClickListener owner;

    ReadFlagRunnable(PollClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ServerApi.requestPollJoinUnjoin(owner.owner.activity, 2, owner.owner.poll.pollId, "1", owner.owner.httpTaskListener);
    }
}
