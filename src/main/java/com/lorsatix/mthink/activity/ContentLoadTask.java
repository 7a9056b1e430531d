package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.dispatch.Command;

class ContentLoadTask extends Command {
    final ChattbotEventListener owner;
    final TTTalkContent.ChatMessage request;
    final String[] ids;

    ContentLoadTask(ChattbotEventListener owner, int priority, TTTalkContent.ChatMessage request, String[] ids) {
        super(priority);
        this.owner = owner;
        this.request = request;
        this.ids = ids;
    }

    /**
     * Stores the readers and counts them, then posts the count to the chat list so
     * IndexUpdateRunnable handles it there.
     */
    @Override
    public void execute() {
        int loadCount = owner.activity.chattContent.insertReadersAndCount(this.request, this.ids);
        owner.activity.chatListView.post(new IndexUpdateRunnable(this, loadCount));
    }
}
