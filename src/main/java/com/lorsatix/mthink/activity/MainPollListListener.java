package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Poll tab events on the main screen: a poll opens its detail screen and the write button opens
 * the compose screen.
 */
class MainPollListListener implements PollListFragment.PollListListener {
    final TTTalkMainActivity activity;

    MainPollListListener(TTTalkMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListChanged(PollListFragment fragment) {
        activity.onBackPressed();
    }

    @Override
    public void onPollSelected(PollListFragment fragment, String groupId, TTTalkContent.Poll poll) {
        // A null poll is ignored.
        if (poll != null) {
            PollDetailActivity.startWithGroupAndPoll(activity, groupId, poll);
        }
    }

    @Override
    public void onPollIdChanged(PollListFragment fragment, String groupId) {
        PollComposeActivity.start(activity, groupId);
    }
}
