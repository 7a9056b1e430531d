/*
 * Opens the read-member screen for a message tapped in ChattActivity and sets panelMenuClicked.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class MessageTagClickListener implements View.OnClickListener {
    final ChattActivity activity;

    MessageTagClickListener(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TTTalkContent.ChatMessage message = (TTTalkContent.ChatMessage) view.getTag();
        // The message comes from the view's tag, and a count of zero or less opens nothing.
        if (message.count > 0) {
            MemberPopActivity.startForChatRead(activity, message, 16);
            activity.panelMenuClicked = true;
        }


    }
}
