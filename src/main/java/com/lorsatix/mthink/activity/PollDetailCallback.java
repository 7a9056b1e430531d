/*
 * Connects PollDetailFragment events to PollDetailActivity. Back handling does the closing, and
 * detailController stacks the subjective results screen on top.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Routes poll detail events. Closing or deleting the poll goes back; tapping a subjective item
 * pushes its results fragment.
 */
class PollDetailCallback implements PollDetailFragment.PollDetailListener {
    final PollDetailActivity owner;
    PollDetailCallback(PollDetailActivity activity) {
        owner = activity;
    }

    /**
     * Preview submission is ignored, and so is onPollChanged below.
     */
    @Override
    public void onPreviewSubmitted(PollDetailFragment fragment) {

    }

    @Override
    public void onCloseClicked(PollDetailFragment fragment) {
        owner.onBackPressed();
    }

    @Override
    public void onSubjectiveClicked(String pollId, TTTalkContent.Poll poll, TTTalkContent.Poll.PollTextItem item) {
        // The fragment receives the outer pollId argument and poll.pollId, plus the item's title
        // and optionId.
        PollResultSubjectiveFragment fragment = PollResultSubjectiveFragment.newInstance(
                pollId, poll.pollId, item.title, item.optionId
        );

        // Selecting an entry in the results fragment backs out through the activity; see
        // PollPopupBackListener.
        fragment.setListener(new PollPopupBackListener(this));
        owner.detailController.push(fragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override
    public void onPollDeleted(PollDetailFragment fragment) {
        owner.onBackPressed();
    }

    @Override
    public void onPollChanged(TTTalkContent.Poll poll) {
    }
}
