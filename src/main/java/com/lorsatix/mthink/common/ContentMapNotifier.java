/*
 * Runs as a Runnable and copies the map's values into a GroupSummary array, then passes that one
 * array to every ChangeListener of the owning ChannelHolder while holding the lock on
 * owner.listeners; array order follows HashMap iteration and so is unspecified.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.HashMap;

class ContentMapNotifier implements Runnable {
    final ChannelHolder owner;
    final HashMap contents;
    ContentMapNotifier(ChannelHolder broadcaster, HashMap map) {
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
