package com.lorsatix.mthink.activity;

class DialogEventListener implements ChannelDetailFragment.ChannelDetailListener {
    final ChannelListener owner;
    final ChannelListFragment fragment;

    DialogEventListener(ChannelListener _owner, ChannelListFragment _list) { owner = _owner; fragment = _list; }

    /**
     * Subscription changes are applied to both the list and owner.owner's detail fragment, so the
     * two stay in step.
     */
    @Override
    public void onUnsubscribe(ChannelDetailFragment channelDetailFragment, String channelId) {
        fragment.setSubscribedState(channelId, false);
        owner.owner.detailFragment.updateSubscribed(channelId, false);
    }

    @Override
    public void onSubscribe(ChannelDetailFragment channelDetailFragment, String channelId) {
        fragment.setSubscribedState(channelId, true);
        owner.owner.detailFragment.updateSubscribed(channelId, true);
    }

    /**
     * The parameter hides the fragment field. Back is passed on to owner.owner.
     */
    @Override
    public void onBack(ChannelDetailFragment fragment) {
        owner.owner.onBackPressed();
    }
}
