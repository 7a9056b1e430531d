package com.lorsatix.mthink.activity;

class ChannelActivityListener implements ChannelDetailFragment.ChannelDetailListener {
    final ChannelActivity activity;
    
    ChannelActivityListener(ChannelActivity activity) {
        this.activity = activity;
    }

    /**
     * The detail screen is the root here, so nothing else shows the channel's subscription.
     */
    @Override
    public void onChannelConfirmed(ChannelDetailFragment detailView, String channelId) {
    }

    @Override
    public void onChannelAction(ChannelDetailFragment detailView, String channelId) {
    }

    @Override
    public void onBackClick(ChannelDetailFragment detailView) {
        // Back goes through the activity's normal back handling.
        activity.onBackPressed();
    }
}
