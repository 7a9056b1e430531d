/*
 * Restores a saved draft's text into ChattActivity's input box and puts the cursor at its end. Any
 * exception is logged as a warning.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class LoadChattTextRunnable implements Runnable {
    final com.lorsatix.mthink.activity.ChattActivity.LoadChattTask owner;

    LoadChattTextRunnable(com.lorsatix.mthink.activity.ChattActivity.LoadChattTask task) {
        this.owner = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // With no draft, the input is left as it is.
            if (this.owner.activity.draft != null) {
                // The draft content is cast to a text message, so other content types throw and
                // are logged below.
                TTTalkContent.ChatTextMessage textMessage = (TTTalkContent.ChatTextMessage) this.owner.activity.draft.content;
                if (textMessage != null) {
                    this.owner.activity.chattInput.setText(textMessage.text);
                    int length = this.owner.activity.chattInput.getText().length();
                    // The cursor goes after the last character, for example at position 5 for
                    // "hello". Empty text sets no selection.
                    if (length > 0) {
                        this.owner.activity.chattInput.setSelection(length);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.warn("ChattActivity", "LoadChattTask - Exception=" + e.getMessage(), e);
        }
    }
}
