/*
 * Handles a choice from a chat message's long-press popup menu. Copy shows the message id and
 * timestamp in a dialog when file logging is on, and otherwise puts the message text on the
 * clipboard. Delete removes the stored message, drops it from the activity's chat list and
 * refreshes the adapter. Any exception from either action is logged as a warning and not passed
 * on.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class ChattLongClickListener4 implements PopupMenu.PopupMenuItemListener {
    /**
     * The text message that is copied or deleted; the separate message field is the entry removed
     * from the activity's chat list.
     */
    final TTTalkContent.ChatTextMessage item;
    final ChattClickListener3 outer;
    final TTTalkContent.ChatMessage message;

    ChattLongClickListener4(ChattClickListener3 outer, TTTalkContent.ChatMessage message, TTTalkContent.ChatTextMessage item) {
        this.outer = outer;
        this.message = message;
        this.item = item;
    }

    @Override
    public void onItemSelected(PopupMenu sender, PopupMenu.PopupMenuItem item) {
        // Inside this method the parameter item is the menu entry, while this.item is the chat
        // text message held by the listener.
        try {
            if (item.id == R.string.action_copy) {
                if(DebugFiles.fileLoggingEnabled){
                    String messageLog = "messageid="+message.messageId +", mTimeStamp="+message.msgTime;
                    MessageDialog.show(outer.activity, 4278190080L, messageLog, null).show();
                }else{
                    android.content.ClipboardManager clipboard =
                            (android.content.ClipboardManager) outer.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Text label", this.item.text);
                    clipboard.setPrimaryClip(clip);
                }
            } else if (item.id == R.string.action_delete) {
                // Deletion runs before the list removal and adapter refresh, so an exception from
                // delete skips both and leaves the row on screen.
                this.item.delete(outer.activity);
                outer.activity.chattList.remove(this.message);
                outer.activity.chattAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppLog.warn("ChattActivity", "onLongClick.onSelected - menu selected, Exception=" + e.getMessage(), e);
        }
    }
}
