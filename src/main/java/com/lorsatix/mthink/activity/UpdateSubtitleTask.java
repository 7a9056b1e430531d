/*
 * Runnable that sets the activity's new-chat button text for one message. The sender is looked up
 * in the content store by senderId; if the sender is found with a non-empty name, the text is
 * "name : summary", and otherwise it is just the summary.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.store.TTTalkContent;

class UpdateSubtitleTask implements Runnable {
    final ChattActivity activity;
    final TTTalkContent.ChatMessage message;

    UpdateSubtitleTask(ChattActivity activity, TTTalkContent.ChatMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Example: a sender named "user1" and summary "hi" give "user1 : hi"; an unknown sender
        // gives "hi".
        TTTalkContent.UserInfo sender = this.activity.contentStore.findUser(this.message.senderId);
        if (sender == null || TextUtils.isEmpty(sender.userName)) {
            this.activity.newChattArrivedButton.setText(this.message.getSummary());
        } else {
            this.activity.newChattArrivedButton.setText(String.format("%s : %s", new Object[]{sender.userName, this.message.getSummary()}));
        }
    }
}
