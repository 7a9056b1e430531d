/*
 * Runnable that repeats the poll detail request for the owning PollDetailFragment and stores the
 * returned task in its httpTask, so the fragment holds the newest request.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.net.ServerApi;

class PollRequestTask implements Runnable {

    final SnackBarShownListener owner;

    PollRequestTask(SnackBarShownListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        PollDetailFragment fragment = owner.outer.fragment;

        fragment.httpTask = ServerApi.requestPollDetail(fragment.activity, 1, fragment.poll.pollId, fragment.userId, fragment.httpTaskListener);
    }
}
