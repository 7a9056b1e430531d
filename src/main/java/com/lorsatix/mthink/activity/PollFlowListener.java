/*
 * Drives navigation from the poll detail page inside the poll activity. Tapping a subjective
 * option opens that option's answers page on top, while closing the page or deleting the poll goes
 * back one step. Preview submission and poll changes do nothing here.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

class PollFlowListener implements PollDetailFragment.PollDetailListener {

    final PollActivity activity;

    PollFlowListener(PollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubjectiveClicked(String teamCode, TTTalkContent.Poll poll, TTTalkContent.Poll.PollTextItem textItem) {
        PollResultSubjectiveFragment fragment = PollResultSubjectiveFragment.newInstance(
                teamCode, poll.pollId, textItem.title, textItem.optionId);
        // The new page gets its own back listener that wraps this one, and it is pushed onto the
        // activity's fragment holder with the slide and zoom animations.
        fragment.setListener(new BackPressedListener(this));
        activity.fragmentHolder.push(fragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override
    public void onCloseClicked(PollDetailFragment fragment) {
        activity.onBackPressed();
    }

    @Override
    public void onPreviewSubmitted(PollDetailFragment fragment) {

    }


    @Override
    public void onPollDeleted(PollDetailFragment fragment) {
        activity.onBackPressed();
    }

    @Override
    public void onPollChanged(TTTalkContent.Poll poll) {
    }
}
