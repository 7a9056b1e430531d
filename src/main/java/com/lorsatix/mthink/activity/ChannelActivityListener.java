package com.lorsatix.mthink.activity;

class ChannelActivityListener implements ChannelDetailFragment.ChannelDetailListener {
    final ChannelActivity activity;
    
    ChannelActivityListener(ChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDraftChanged(ChannelDetailFragment detailView, String draft) {
        // A draft edit is passed with false and a submitted message with true.
        activity.draftView.setDraft(draft, false);
    }

    @Override
    public void onDraftSubmitted(ChannelDetailFragment detailView, String message) {
        activity.draftView.setDraft(message, true);
    }

    @Override
    public void onDismiss(ChannelDetailFragment detailView) {
        // Dismissal goes through the activity's normal back handling.
        activity.onBackPressed();
    }
}
