/*
 * On a long press on a chat room row whose room type is not 10, replaces the fragment's selection
 * with that room's topic and asks through a dialog to exit it.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.store.TTTalkContent;

class ChattListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChattListFragment fragment;

    ChattListItemLongClickListener(ChattListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view , int position , long id) {
        ChattListFragment.RoomViewHolder holder = (ChattListFragment.RoomViewHolder) view.getTag();
        TTTalkContent.ChatRoom topic = holder != null ? holder.room
                :
                null;
        if (topic != null && topic.type != 10) {
            fragment.selectedIds.clear();
            fragment.selectedIds.add(topic.topic);
            fragment.showExitRoomDialog(new String[]{topic.topic});
            // Returning true consumes the long press; false leaves it unhandled for rows with no
            // room or with room type 10.
            return true;
        } else {
            return false;
        }
    }
}
