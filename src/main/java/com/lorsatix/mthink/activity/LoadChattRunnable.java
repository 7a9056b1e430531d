/*
 * Restores a saved draft into the chat message box after the chat loads, with the cursor placed at
 * the end of the restored text.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class LoadChattRunnable implements Runnable {
    final ChattbotActivity.LoadChattTask task;
    LoadChattRunnable(ChattbotActivity.LoadChattTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try{
            if (task.activity.draft != null) {
                TTTalkContent.ChatTextMessage textMessage = (TTTalkContent.ChatTextMessage) task.activity.draft.content;
                if (textMessage != null) {
                    task.activity.messageEdit.setText(textMessage.text);
                    // The cursor goes after the last character, e.g. index 5 for "hello", and an
                    // empty draft leaves the selection alone. Draft content that is not a text
                    // message makes the cast throw, and that is logged.
                    int emojiIndex = task.activity.messageEdit.getText().length();
                    if (emojiIndex > 0) task.activity.messageEdit.setSelection(emojiIndex);
                }
            }
        } catch (Exception e){
            AppLog.warn("ChattbotActivity", "LoadChattTask - Exception=" + e.getMessage(), e);
        }
    }
}
