package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyListenersPair implements Runnable {
    final FeedEventBroadcaster owner;
    final TTTalkContent.ChatMember content;

    NotifyListenersPair(FeedEventBroadcaster owner, TTTalkContent.ChatMember content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void run() {
        // The listeners lock is held for the whole loop, so the list cannot change on another
        // thread while onFeedAdded is delivered.
        synchronized (owner.listeners) {
            for (FeedEventBroadcaster.ChangeListener l : owner.listeners) {
                l.onFeedAdded(owner.source, content);
            }
        }
    }
}
