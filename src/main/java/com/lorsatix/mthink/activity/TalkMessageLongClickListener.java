/*
 * On a long press of a comment row, builds a popup menu with Copy for every comment, adds Edit and
 * Delete only when the current user's id equals the comment's sender id, and passes the selection
 * together with that comment to FeedDetailMenuListener.
 */
package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class TalkMessageLongClickListener implements ParallaxRecyclerAdapter.LongClickListener {
    final FeedDetailFragment owner;
    
    TalkMessageLongClickListener(FeedDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder_) {
        if (holder_ != null) {
            // The cast expects every long-pressed holder to be a CommentViewHolder; any other
            // holder type throws here.
            FeedDetailFragment.CommentViewHolder holder = (FeedDetailFragment.CommentViewHolder) holder_;
            TTTalkContent.FeedComment comment = holder.comment;
            if (comment != null) {
                if (comment instanceof TTTalkContent.FeedComment) {
                    PopupMenu menu = new PopupMenu(owner.activity);
                    menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_copy));

                    // Ownership is decided by exact string equality of the two ids.
                    if (owner.currentUserId.equals(comment.senderId)) {
                        menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_edit));
                        menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete));
                    }
                    menu.setOnItemClickListener(new FeedDetailMenuListener(this, comment));
                    menu.showAtLocation(holder_.itemView, 5);
                }
            }
        }
    }
}
