package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

class PollComposeCallback2 implements PollDetailFragment.PollDetailListener {

    final String pollId;
    final PollComposeMenuListener outer;

    PollComposeCallback2(PollComposeMenuListener outer, String pollId) {
        this.outer = outer;
        this.pollId = pollId;
    }

    @Override
    public void onPollDetailCreated(PollDetailFragment view) {
        // Once the detail screen exists, the compose screen is left.
        outer.host.activity.onBackPressed();
    }
    @Override
    public void onPollDetailDestroyed(PollDetailFragment view) {
        // When the detail closes, the poll list is reloaded for pollId unless a request is already
        // running, so requests never overlap.
        if (outer.host.activity.isHttpTaskRunning()) {
            return;
        }
        outer.host.activity.httpTask = ServerApi.requestPollList(
                outer.host.activity.activity, 1, pollId,
                outer.host.activity.taskListener);
    }
    @Override
    public void onSubjectiveClicked(String choiceId, TTTalkContent.Poll poll,
                                    TTTalkContent.Poll.PollTextItem selection) { }
}
