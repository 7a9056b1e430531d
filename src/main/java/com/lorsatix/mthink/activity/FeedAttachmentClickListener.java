/*
 * Passes a click on a feed attachment to the holder's photo listener, together with the image view
 * for the clicked view and the feed.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class FeedAttachmentClickListener implements View.OnClickListener {
    final FeedListFragment.FeedViewHolder holder;

    FeedAttachmentClickListener(FeedListFragment.FeedViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored when the feed's state is not 0, when the view has no attachment
        // tag, or when no listener is set.
        if (holder.feed.state != 0) return;

        TTTalkContent.FeedAttachment attach = (TTTalkContent.FeedAttachment) v.getTag();
        if (holder.photoListener != null && attach != null) {
            holder.photoListener.onClickAttachment(holder.imageOf(v), holder.feed, attach);
        }
    }
}
