/*
 * Handles the choice made in the popup menu for a bot chat message. Copy normally puts the message
 * text on the clipboard, but while debug file logging is on, it shows the message id and time in a
 * dialog instead. Delete removes the stored text item, takes the message out of the activity's
 * list and redraws it. Any exception is logged as a warning, and the menu choice is then dropped.
 */
package com.lorsatix.mthink.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class MessageMenuListener implements PopupMenu.PopupMenuItemListener {
    final ChattbotClickListener host;
    final TTTalkContent.ChatMessage message;
    final TTTalkContent.ChatTextMessage channelItem;
    MessageMenuListener(final ChattbotClickListener that, TTTalkContent.ChatMessage msg, TTTalkContent.ChatTextMessage item) {
        host = that;
        message = msg;
        channelItem = item;
    }

    @Override
    public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem item) {
        try {
            if (item.id == R.string.action_copy) {
                if (DebugFiles.fileLoggingEnabled) {
                    String info = "messageid=" + message.messageId + ", mTimeStamp=" + message.msgTime;
                    MessageDialog.show(host.activity, 0xff000000L, info, null).show();
                } else {
                    ClipboardManager cmgr = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only the text of channelItem is copied, under a fixed label.
                    ClipData cdata = ClipData.newPlainText("Text label", channelItem.text);
                    cmgr.setPrimaryClip(cdata);
                }
            }
            else if (item.id == R.string.action_delete) {
                // The stored item is deleted first, then the in-memory list entry is removed, so
                // both stay in step before the adapter redraws.
                channelItem.delete(host.activity);
                host.activity.chatts.remove(message);
                host.activity.chattAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception ex) {
            AppLog.warn("ChattbotActivity", "onLongClick.onSelected - menu selected, Exception=" + ex.getMessage(), ex);
        }
    }
};
