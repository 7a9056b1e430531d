/*
 * Stores a chat id as the activity's pending search target when a change reports a position more
 * than ten rows before the total record count.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

class ChatScrollCallback implements TTTalkContent.ChangeListener {
    final ChattActivity.LoadChattTask owner;

    ChatScrollCallback(ChattActivity.LoadChattTask owner) {
        this.owner = owner;
    }

    @Override
    public void onChange(int position, long chatId) {
        int maxScroll = owner.activity.totalRecordCount;

        // For example, with a total of 100, position 85 gives 15 > 10 and is stored, but position
        // 95 is not. A zero total never stores.
        if (maxScroll > 0 && maxScroll - position > 10) {
            owner.activity.pendingSearchId = chatId;
        }
    }
}
