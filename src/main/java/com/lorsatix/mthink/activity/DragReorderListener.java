/*
 * Moves a channel within the channel list when a drag-and-drop ends, but only while the fragment
 * is in edit mode.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.sortlist.DragSortListView;

class DragReorderListener implements DragSortListView.DropListener {
        final ChannelListFragment owner;

        DragReorderListener(ChannelListFragment fragment) {
            owner = fragment;
        }

        @Override
        public void drop(int from, int to) {
            if (owner.editMode == false) return;

            // A drop on the same spot changes nothing. Otherwise the channel is removed and
            // reinserted at the target index, e.g. a drop from 1 to 3 shifts the items at 2 and 3
            // up one place.
            if (from == to) {

            } else {
                TTTalkContent.Channel channel = (TTTalkContent.Channel) owner.adapter.getItem(from);
                if (channel != null) {
                    owner.adapter.remove(channel);
                    owner.adapter.insert(channel, to);
                    owner.adapter.notifyDataSetChanged();
                }
            }
        }
    }
