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
                teamCode, poll.pollId, textItem.title, textItem.id);
        fragment.setListener(new BackPressedListener(this));
        activity.fragmentHolder.replaceFragment(fragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override
    public void onPollDetailClosed(PollDetailFragment fragment) {
        activity.onBackPressed();
    }

    @Override
    public void onPollDetailCreated(PollDetailFragment fragment) {

    }

}
