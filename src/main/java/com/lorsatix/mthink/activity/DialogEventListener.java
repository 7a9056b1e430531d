/*
 * Relays channel detail events to the channel list: an action clears a channel's subscribed state,
 * a confirmation sets it, and back goes to onBackPressed on the owner's owner.
 */
package com.lorsatix.mthink.activity;

class DialogEventListener implements ChannelDetailFragment.ChannelDetailListener {
    final ChannelListener owner;
    final ChannelListFragment fragment;

    DialogEventListener(ChannelListener _owner, ChannelListFragment _list) { owner = _owner; fragment = _list; }

    /**
     * Subscription changes are applied to the list, so it shows what the detail screen did.
     */
    @Override
    public void onChannelAction(ChannelDetailFragment channelDetailFragment, String channelId) {
        fragment.setSubscribedState(channelId, false);
    }

    @Override
    public void onChannelConfirmed(ChannelDetailFragment channelDetailFragment, String channelId) {
        fragment.setSubscribedState(channelId, true);
    }

    @Override
    public void onBackClick(ChannelDetailFragment fragment) {
        // The parameter named fragment hides the list field, so this goes through the owner chain
        // instead.
        owner.owner.onBackPressed();
    }
}
