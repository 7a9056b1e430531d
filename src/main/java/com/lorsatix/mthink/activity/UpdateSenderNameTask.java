/*
 * Sets the new-message button text to the message summary. When the sender is found in the chat
 * content with a non-empty name, the summary is prefixed with that name, so a name N and summary S
 * show as "N : S". Otherwise the summary alone is shown.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.store.TTTalkContent;

class UpdateSenderNameTask implements Runnable {
    final ChattbotActivity activity;
    final TTTalkContent.ChatMessage item;

    UpdateSenderNameTask(ChattbotActivity chattActivity, TTTalkContent.ChatMessage chatMessage) {
        this.activity = chattActivity;
        this.item = chatMessage;
    }

    @Override
    public void run() {
        TTTalkContent.UserInfo user = this.activity.chattContent.findUser(this.item.senderId);
        if (user == null || TextUtils.isEmpty(user.userName)) {
            this.activity.newChattArrivedButton.setText(this.item.getSummary());
        } else {
            this.activity.newChattArrivedButton.setText(String.format("%s : %s", user.userName, this.item.getSummary()));
        }
    }
}
