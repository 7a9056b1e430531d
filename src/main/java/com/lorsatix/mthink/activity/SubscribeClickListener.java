package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent.FeedComment;

/**
 * Retry handler for a comment row: it restarts that comment's upload.
 */
class SubscribeClickListener implements View.OnClickListener {
	final FeedDetailFragment.CommentViewHolder holder;
	final FeedCommentAdapter owner;
	final FeedComment channel;
	
	SubscribeClickListener(FeedCommentAdapter a, FeedComment fc, FeedDetailFragment.CommentViewHolder vh) {
		this.owner = a;
		this.channel = fc;
		this.holder = vh;
	}
	
	@Override
	public void onClick(View v) {
		// The upload is keyed by the comment's row id, so repeated taps while a send for that row
		// runs do nothing.
		if (owner.owner.commentSender.getComment(channel.rowId) == null) {
			// Delete and retry stay disabled while the new upload runs.
			holder.deleteButton.setEnabled(false);
			holder.retryButton.setEnabled(false);
			owner.owner.commentSender.sendComment(owner.owner.activity, new ServerApi.NewAttachPost(channel));
		}
	}
}
