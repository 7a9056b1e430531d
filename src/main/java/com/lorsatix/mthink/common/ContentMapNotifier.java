package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.HashMap;

class ContentMapNotifier implements Runnable {
    final FeedEventBroadcaster owner;
    final HashMap contents;
    ContentMapNotifier(FeedEventBroadcaster broadcaster, HashMap map) {
        owner = broadcaster;
        contents = map;
    }

    @Override
    public void run() {
        synchronized (owner.listeners) {

            TTTalkContent.GroupSummary[] temp = new TTTalkContent.GroupSummary[0];
            TTTalkContent.GroupSummary[] items =
                    (TTTalkContent.GroupSummary[])contents.values().toArray(temp);

            for (FeedEventBroadcaster.ChangeListener listener : owner.listeners) {
                listener.onChanged(owner.contentId, items);
            }
        }
    }
}
