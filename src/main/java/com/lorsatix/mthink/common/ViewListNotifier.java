/*
 * Copies the map's values into a UserInfo array and passes it to every ChangeListener of the
 * owning ChannelHolder through onUsersLoaded, holding the lock on owner.listeners; element order
 * follows HashMap iteration and is unspecified.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.HashMap;

class ViewListNotifier implements Runnable {
    final ChannelHolder owner;
    final HashMap contents;
    ViewListNotifier(ChannelHolder broadcaster, HashMap map) {
        owner = broadcaster;
        contents = map;
    }

    @Override
    public void run() {
        synchronized (owner.listeners) {

            TTTalkContent.UserInfo[] temp = new TTTalkContent.UserInfo[0];
            TTTalkContent.UserInfo[] items =
                    (TTTalkContent.UserInfo[])contents.values().toArray(temp);

            for (ChannelHolder.ChangeListener listener : owner.listeners) {
                listener.onUsersLoaded(owner.registry, items);
            }
        }
    }
}
