/*
 * Handles picks from the chat room popup menu: the refresh item runs the chat list fragment's
 * refresh listener, and the delete item puts that fragment into selection mode. Items with any
 * other id are ignored.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class ChatRoomMenuListener
    implements PopupMenu.PopupMenuItemListener {
    final TitleBarClickListener4 parent;
    final ChattListFragment chatRoomView;

    ChatRoomMenuListener(
        TitleBarClickListener4 _parent,
        ChattListFragment _chatRoomView) {
        parent = _parent;
        chatRoomView = _chatRoomView;
    }

    @Override
    public void onItemSelected(PopupMenu popup, PopupMenu.PopupMenuItem item) {
        int id = item.id;

        // Item ids are string resource ids, so each branch matches on the label resource the item
        // carries.
        if (id == R.string.action_chat_room_refresh) {
            chatRoomView.refreshListener.onRefresh();
        } else if (id == R.string.action_chat_room_delete) {
            chatRoomView.setSelectionMode(true);
        }
    }
}
