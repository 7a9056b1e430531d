/*
 * Wraps one attachment in a single-element array and delivers it through onAttachmentsLoaded to
 * every ChangeListener of the owning ChannelHolder, holding the lock on owner.listeners for the
 * loop.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class SingleItemNotifier implements Runnable {
    final ChannelHolder owner;
    final TTTalkContent.Attachment item;
    SingleItemNotifier(ChannelHolder broadcaster, TTTalkContent.Attachment file) {
        owner = broadcaster;
        item = file;
    }

    @Override
    public void run() {
        synchronized (owner.listeners) {

            TTTalkContent.Attachment[] items = new TTTalkContent.Attachment[1];
            items[0] = item;
            for (ChannelHolder.ChangeListener listener : owner.listeners) {
                listener.onAttachmentsLoaded(owner.registry, items);
            }
        }
    }
}
