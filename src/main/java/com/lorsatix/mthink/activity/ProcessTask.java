package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.dispatch.Command;

/**
 * Command that stores the given user ids as a chat message's readers and counts them. The count is
 * applied through chatListView.post, so the message change and list refresh happen on the UI thread.
 */
class ProcessTask extends Command {

    final ChattbotEventListener owner;

    final TTTalkContent.ChatMessage message;
    final String[] readerIds;

    ProcessTask(ChattbotEventListener owner,
                int priority, TTTalkContent.ChatMessage message, String[] readerIds) {
        // The priority is handed to Command unchanged.
        super(priority);
        this.owner = owner;
        this.message = message;
        this.readerIds = readerIds;
    }

    @Override
    public void execute() {
        int result = owner.activity.chattContent.insertReadersAndCount(message, readerIds);
        owner.activity.chatListView.post(new ApplyResultRunnable(this, result));
    }
}
