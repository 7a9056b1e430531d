/*
 * Converts the list given at construction into an Attachment array and hands that same array, in
 * list order, to every ChangeListener of the owning ChannelHolder via onAttachmentsLoaded, keeping
 * the lock on owner.listeners for the whole loop.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

class ItemListNotifier implements Runnable {
    final ChannelHolder owner;
    final ArrayList items;
    ItemListNotifier(ChannelHolder broadcaster, ArrayList list) {
        owner = broadcaster;
        items = list;
    }

    @Override
    public void run() {
        synchronized (owner.listeners) {
            TTTalkContent.Attachment[] array = new TTTalkContent.Attachment[0];
            TTTalkContent.Attachment[] blocks = (TTTalkContent.Attachment[])items.toArray(array);

            for (ChannelHolder.ChangeListener listener : owner.listeners) {
                listener.onAttachmentsLoaded(owner.registry, blocks);
            }
        }
    }

}
