package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyListenersArray implements Runnable {
    final FeedEventBroadcaster owner;
    final String key;
    final TTTalkContent.ChatMember[] feedArray;

    NotifyListenersArray(FeedEventBroadcaster owner, String key, TTTalkContent.ChatMember[] feeds) {
        this.owner = owner;
        this.key = key;
        this.feedArray = feeds;
    }

    @Override
    public void run() {
        // The listeners lock is held for the whole loop. Every listener receives the same array
        // instance, not a copy.
        synchronized (owner.listeners) {
            for (FeedEventBroadcaster.ChangeListener l : owner.listeners) {
                l.onFeedsUpdated(owner.source, key, feedArray);
            }
        }
    }
}
