/*
 * Runnable that reports one updated feed to each ChannelHolder listener, passing the owner's
 * registry. It holds the listeners lock for the whole loop.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyListenersContent implements Runnable {
    final ChannelHolder owner;
    final TTTalkContent.Feed feed;

    NotifyListenersContent(ChannelHolder owner, TTTalkContent.Feed feed) {
        this.owner = owner;
        this.feed = feed;
    }

    @Override
    public void run() {
        synchronized (owner.listeners) {
            for (ChannelHolder.ChangeListener l : owner.listeners) {
                l.onFeedUpdated(owner.registry, feed);
            }
        }
    }
}
