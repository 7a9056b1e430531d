package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class FeedAttachmentClickListener implements View.OnClickListener {
    final FeedState.ViewHolder holder;

    FeedAttachmentClickListener(FeedState.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.item.state != 0) return;

        TTTalkContent.FeedAttachment attach = (TTTalkContent.FeedAttachment) v.getTag();
        if (holder.attachmentListener != null && attach != null) {
            holder.attachmentListener.onAttachmentClicked(holder.itemView, holder.item, attach);
        }
    }
}
