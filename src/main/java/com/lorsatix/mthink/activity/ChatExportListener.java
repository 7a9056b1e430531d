/*
 * Exports a room's chat history when the first popup item is picked. It loads every stored message
 * for the room's topic and builds one text line per message. It then hands the text to DebugFiles
 * and reports the outcome with a toast. The menu is dismissed whichever item was chosen.
 */
package com.lorsatix.mthink.activity;

import android.widget.Toast;

import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;

/**
 * Popup handler that writes the current room's chat to a text file named after the room.
 */
class ChatExportListener implements PopupMenu.PopupMenuItemListener {

    final ChattActivityClickListener host;

    ChatExportListener(ChattActivityClickListener host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem item) {
        // Only item id 0 starts an export; any other item just falls through to the dismiss below.
        if(item.id == 0) {
            ArrayList<TTTalkContent.ChatMessage> messages = host
                    .activity.contentStore.loadAllChatMessages(host.activity.chattRoom.topic);

            StringBuilder builder = new StringBuilder();
            try {
                for(TTTalkContent.ChatMessage message : messages) {
                    // Each line reads "[time]sender : summary" and ends with a newline. The time
                    // comes from TaskExecutor.formatTime with its third argument set to true.
                    builder.append("[" + TaskExecutor.formatTime(host.activity, message.msgTime, true) + "]");
                    builder.append(message.senderName + " : ");
                    builder.append(message.getSummary() + "\n");
                }

                // If the topic has no messages, the builder stays empty, no file is written and
                // the "nothing to save" toast is shown.
                if(builder.length() > 0) {
                    DebugFiles.writeFile(host.activity.chattRoom.getRoomName() + ".txt", builder.toString());
                    Toast.makeText(host.activity, "저장 완료", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(host.activity, "저장 할 내용이 없습니다.", Toast.LENGTH_SHORT).show();
                }
            } catch(Exception ex) {
                ex.printStackTrace();
                Toast.makeText(host.activity, "저장 실패", Toast.LENGTH_SHORT).show();
            }
        }

        menu.dismiss();
    }
}
