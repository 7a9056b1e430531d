/*
 * As a Runnable, turns the values of the given map into a GroupSummary array and gives that one
 * array to each ChangeListener of the owning ChannelHolder via onGroupSummariesLoaded, under the
 * lock on owner.listeners; element order follows HashMap iteration.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.HashMap;

class TextContentNotifier implements Runnable {
    final ChannelHolder owner;
    final HashMap contents;
    TextContentNotifier(ChannelHolder broadcaster, HashMap map) {
        owner = broadcaster;
        contents = map;
    }

    @Override
    public void run() {
        synchronized (owner.listeners) {

            TTTalkContent.GroupSummary[] temp = new TTTalkContent.GroupSummary[0];
            TTTalkContent.GroupSummary[] items =
                    (TTTalkContent.GroupSummary[])contents.values().toArray(temp);

            for (ChannelHolder.ChangeListener listener : owner.listeners) {
                listener.onGroupSummariesLoaded(owner.registry, items);
            }
        }
    }
}
