/*
 * Acts on a popup menu choice for one chat message. The delete entry removes the message through
 * its own delete call, drops it from the activity's list and refreshes the adapter; exceptions are
 * logged as warnings, not thrown.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class ChattbotMenuSelectListener implements PopupMenu.PopupMenuItemListener {
    final ChattbotClickListener owner;
    final TTTalkContent.ChatMessage item;

    ChattbotMenuSelectListener(ChattbotClickListener owner, TTTalkContent.ChatMessage item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem selectedItem) {
        try {
            // Any other menu id is ignored.
            if (selectedItem.id == R.string.action_delete) {
                // The message's own delete runs first, so if it throws, the list and the adapter
                // stay unchanged.
                item.delete(owner.activity);
                owner.activity.chatts.remove(item);
                owner.activity.chattAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppLog.warn("ChattbotActivity", "onLongClick.onSelected - menu selected" +
                    ", Exception=" + e.getMessage(), e);
        }
    }
}
