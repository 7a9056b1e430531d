/*
 * Runnable that hands the same feed array and key to each ChannelHolder listener through
 * onMoreFeedsLoaded. It holds the listeners lock throughout, so other code locking that list waits
 * until delivery ends.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyListenersArray implements Runnable {
    final ChannelHolder owner;
    final String key;
    final TTTalkContent.Feed[] feedArray;

    NotifyListenersArray(ChannelHolder owner, String key, TTTalkContent.Feed[] feeds) {
        this.owner = owner;
        this.key = key;
        this.feedArray = feeds;
    }

    @Override
    public void run() {
        synchronized (owner.listeners) {
            for (ChannelHolder.ChangeListener l : owner.listeners) {
                l.onMoreFeedsLoaded(owner.registry, key, feedArray);
            }
        }
    }
}
