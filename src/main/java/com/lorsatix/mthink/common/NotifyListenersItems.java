package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyListenersItems implements Runnable {
    final ChannelHolder owner;
    final TTTalkContent.GroupSummary item;

    NotifyListenersItems(ChannelHolder owner, TTTalkContent.GroupSummary item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        synchronized (owner.listeners) {
            // The single item is wrapped in a one-element array to fit onGroupSummariesLoaded. Every
            // listener shares that array.
            final TTTalkContent.GroupSummary[] itemArray = {item};
            for (ChannelHolder.ChangeListener l : owner.listeners) {
                l.onGroupSummariesLoaded(owner.registry, itemArray);
            }
        }
    }
}
