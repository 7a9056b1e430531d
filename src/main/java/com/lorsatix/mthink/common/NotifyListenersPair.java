package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyListenersPair implements Runnable {
    final ChannelHolder owner;
    final TTTalkContent.Feed content;

    NotifyListenersPair(ChannelHolder owner, TTTalkContent.Feed content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void run() {
        // The listeners lock is held for the whole loop, so the list cannot change on another
        // thread while onFeedDeleted is delivered.
        synchronized (owner.listeners) {
            for (ChannelHolder.ChangeListener l : owner.listeners) {
                l.onFeedDeleted(owner.registry, content);
            }
        }
    }
}
