package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyListenersItems implements Runnable {
    final FeedEventBroadcaster owner;
    final TTTalkContent.GroupSummary item;

    NotifyListenersItems(FeedEventBroadcaster owner, TTTalkContent.GroupSummary item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        synchronized (owner.listeners) {
            // The single item is wrapped in a one-element array to fit onGroupsUpdated. Every
            // listener shares that array.
            final TTTalkContent.GroupSummary[] itemArray = {item};
            for (FeedEventBroadcaster.ChangeListener l : owner.listeners) {
                l.onGroupsUpdated(owner.source, itemArray);
            }
        }
    }
}
