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
    public void onCloseClicked(PollDetailFragment view) {
        // Closing the preview goes back to the compose screen.
        outer.owner.activity.onBackPressed();
    }
    @Override
    public void onPreviewSubmitted(PollDetailFragment view) {
        // Submitting the preview posts the previewed poll (held in pollId) unless a request is
        // already running, so requests never overlap.
        if (outer.owner.activity.isHttpTaskRunning()) {
            return;
        }
        outer.owner.activity.httpTask = ServerApi.requestPollCreate(
                outer.owner.activity.activity, 1, pollId,
                outer.owner.activity.taskListener);
    }
    @Override
    public void onSubjectiveClicked(String choiceId, TTTalkContent.Poll poll,
                                    TTTalkContent.Poll.PollTextItem selection) { }

    @Override
    public void onPollDeleted(PollDetailFragment view) { }

    @Override
    public void onPollChanged(TTTalkContent.Poll poll) { }
}
