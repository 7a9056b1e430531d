package com.lorsatix.mthink.activity;

/**
 * Turns a quest selection in the subjective results fragment into
 * PollDetailActivity.onBackPressed, reached through the PollDetailCallback that created this
 * listener.
 */
class PollPopupBackListener implements PollResultSubjectiveFragment.OnQuestSelectedListener {
    final PollDetailCallback owner;
    PollPopupBackListener(PollDetailCallback callback) {
        owner = callback;
    }

    @Override
    public void onQuestSelected(PollResultSubjectiveFragment fragment) {
        owner.owner.onBackPressed();
    }
}
