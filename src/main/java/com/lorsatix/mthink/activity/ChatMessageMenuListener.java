/*
 * Handles a choice from a chat message's popup menu, and only the delete item does anything.
 * Delete removes the stored message through the owner's activity, then removes it from the
 * activity's chat list and refreshes the adapter. Any exception is caught and logged.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class ChatMessageMenuListener implements PopupMenu.PopupMenuItemListener {
    final ChattClickListener3 owner;
    final TTTalkContent.ChatMessage item;

    ChatMessageMenuListener(ChattClickListener3 owner, TTTalkContent.ChatMessage item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onItemSelected(PopupMenu dialog, PopupMenu.PopupMenuItem menuItem) {
        try {
            // Other menu ids fall through with no effect.
            if (menuItem.id == R.string.action_delete) {
                // The stored message is deleted before removal. If the delete throws, the message
                // stays listed and the error is only logged.
                item.delete(owner.activity);
                owner.activity.chattList.remove(item);
                // The refresh comes after the list removal so that the redraw leaves out the
                // deleted row.
                owner.activity.chattAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception ex) {
            AppLog.error("ChattActivity", "onLongClick.onSelected - menu selected, Exception=" + ex.getMessage(), ex);
        }
    }
}
