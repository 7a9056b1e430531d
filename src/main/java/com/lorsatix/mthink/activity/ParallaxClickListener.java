package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class ParallaxClickListener implements ParallaxRecyclerAdapter.ItemClickListener {
    final FeedDetailFragment owner;
    ParallaxClickListener(FeedDetailFragment caller) {
        owner = caller;
    }

    /**
     * Tapping a comment mentions its writer by id and name in the input. A null holder or a holder
     * without a comment is ignored. Every holder is cast to CommentViewHolder.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null) {
            FeedDetailFragment.CommentViewHolder feedHolder = (FeedDetailFragment.CommentViewHolder) viewHolder;
            TTTalkContent.FeedComment item = feedHolder.comment;
            if (item != null && item instanceof TTTalkContent.FeedComment) {
                owner.commentInput.insertUserTag(item.senderId, item.userName);
            }
        }
    }
}
