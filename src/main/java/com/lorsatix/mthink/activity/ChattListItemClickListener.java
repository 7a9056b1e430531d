/*
 * Handles a tap on a chat room row. In selection mode it toggles the room's topic in the
 * fragment's selected-id set, refreshes the adapter, and turns selection mode on when the set
 * becomes non-empty and off when it empties. Outside selection mode it opens the chat activity for
 * that topic. A row without a view holder is ignored, and a null room or topic is only logged.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class ChattListItemClickListener implements AdapterView.OnItemClickListener {
    final ChattListFragment fragment;

    ChattListItemClickListener(ChattListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position , long id) {
        ChattListFragment.RoomViewHolder holder = (ChattListFragment.RoomViewHolder) view.getTag();
        if (holder != null) {
            TTTalkContent.ChatRoom topic = holder.room;
            if (topic != null && topic.topic != null) {
                if (fragment.roomList.selecting) {
                    // The checkbox still shows the state from before this tap, so a checked box
                    // means the topic is being deselected.
                    if (holder.checkBox.isChecked()) {
                        fragment.selectedIds.remove(topic.topic);
                    } else {
                        fragment.selectedIds.add(topic.topic);
                    }

                    fragment.chatAdapter.notifyDataSetChanged();
                    if (fragment.selectedIds != null) {
                        if (!fragment.isBottomButtonsVisible() && fragment.selectedIds.size() > 0) {
                            fragment.setSelectionMode(true);
                        }
                        if (fragment.isBottomButtonsVisible() && fragment.selectedIds.size() < 1) {
                            fragment.setSelectionMode(false);
                        }
                    }

                } else {
                    ChattActivity.startWithTopic(fragment.activity, topic.topic);
                }
            } else {
                AppLog.error("ChattListFragment", "onItemClick - Topic is NULL");
            }
        }
    }
}
