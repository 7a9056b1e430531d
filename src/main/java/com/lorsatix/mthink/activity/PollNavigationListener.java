/*
 * Turns poll list events into navigation in the host activity. A list change goes back, a selected
 * poll opens its detail screen for the group, and a poll id change opens the compose screen for
 * that group.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

class PollNavigationListener implements PollListFragment.PollListListener {
    final TTTalkActivity activity;

    PollNavigationListener(TTTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListChanged(PollListFragment fragment) {
        activity.onBackPressed();
    }

    @Override
    public void onPollSelected(PollListFragment fragment, String groupId, TTTalkContent.Poll poll) {
        // A null poll is ignored, so no screen opens.
        if (poll != null) {
            PollDetailActivity.startWithGroupAndPoll(activity, groupId, poll);
        }
    }

    @Override
    public void onPollIdChanged(PollListFragment fragment, String groupId) {
        PollComposeActivity.start(activity, groupId);
    }
}
