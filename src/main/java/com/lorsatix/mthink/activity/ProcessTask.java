package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.dispatch.Command;

/**
 * Command that updates a chat message with the given paths. The result is applied through
 * chatListView.post, so the message change and list refresh happen on the UI thread.
 */
class ProcessTask extends Command {

    final ChattbotEventListener owner;

    final TTTalkContent.ChatMessage message;
    final String[] paths;

    ProcessTask(ChattbotEventListener owner,
                int priority, TTTalkContent.ChatMessage message, String[] paths) {
        // The priority is handed to Command unchanged.
        super(priority);
        this.owner = owner;
        this.message = message;
        this.paths = paths;
    }

    @Override
    public void execute() {
        int result = owner.activity.chattContent.insertReadersAndCount(message, paths);
        owner.activity.chatListView.post(new ApplyResultRunnable(this, result));
    }
}
