/*
 * Forwards a tap on a poll row in PollListFragment to the fragment's listener, together with the
 * fragment and its group id.
 */
package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class PollItemClickListener implements ParallaxRecyclerAdapter.ItemClickListener {
    final PollListFragment owner;

    PollItemClickListener(final PollListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(final RecyclerView.ViewHolder viewHolder) {
        // The cast assumes that every row in this adapter is a PollViewHolder.
        final PollListFragment.PollViewHolder holder = (PollListFragment.PollViewHolder)viewHolder;
        final TTTalkContent.Poll poll = holder.poll;
        // Rows without a poll are ignored and logged, so the listener never gets a null poll.
        if (poll == null) {
            AppLog.warn("PollListFragment",
                    "onItemClick - PollItem is NULL");
            return;
        }
        // A click with no listener registered is dropped silently.
        if (owner.listener != null) {
            owner.listener.onPollSelected(owner, owner.groupId,
                    poll);
        }
    }
}
