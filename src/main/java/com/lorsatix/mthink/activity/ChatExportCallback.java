/*
 * Exports the current room's chat history to a text file when the popup item with id 0 is chosen.
 * It loads every stored message for the room's topic and writes one line per message: the date in
 * brackets, then the sender name and the summary. The text is saved through DebugFiles under the
 * room name plus ".txt", and a toast reports the outcome. Every selection ends by dismissing the
 * popup, including ids other than 0, which do nothing else.
 */
package com.lorsatix.mthink.activity;

import android.widget.Toast;

import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;

class ChatExportCallback implements PopupMenu.PopupMenuItemListener {
    final ChattbotClickListener3 owner;

    ChatExportCallback(ChattbotClickListener3 listener) {
        owner=listener;
    }

    @Override
    public void onItemSelected(PopupMenu dialog, PopupMenu.PopupMenuItem item) {
        if (item.id == 0) {
            ArrayList<TTTalkContent.ChatMessage> messages = owner.activity.chattContent.loadAllChatMessages(owner.activity.chatRoom.topic);
            StringBuilder builder = new StringBuilder();
            try {
                for (TTTalkContent.ChatMessage message : messages) {
                    // Each message becomes one line shaped like "[date]sender : summary\n". The
                    // true flag is a format option of TaskExecutor.formatDate.
                    builder.append("[" + TaskExecutor.formatDate(owner.activity, message.msgTime, true) + "]");
                    builder.append(message.senderName + " : ");
                    builder.append(message.getSummary() + "\n");
                }
                // A room with no messages leaves the builder empty, so no file is written and only
                // the nothing-to-save toast shows.
                if (builder.length() > 0) {
                    // The success toast shows after the write; an exception from writeFile is
                    // caught below and shows the failure toast instead.
                    DebugFiles.writeFile(owner.activity.chatRoom.getRoomName() + ".txt", builder.toString());
                    Toast.makeText(owner.activity, "저장 완료", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(owner.activity, "저장 할 내용이 없습니다.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(owner.activity, "저장 실패", Toast.LENGTH_SHORT).show();
            }
        }
        dialog.dismiss();
    }
}
