/*
 * When run, requests the poll's details again with request code 1 and keeps the returned task in
 * the fragment's httpTask.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.net.ServerApi;

class RefreshRunnable3 implements Runnable {
    final PollDetailFragment owner;

    RefreshRunnable3(final PollDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.httpTask = ServerApi.requestPollDetail(this.owner.activity, 1, this.owner.poll.pollId, this.owner.userId, this.owner.httpTaskListener);
    }
}
