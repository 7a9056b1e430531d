/*
 * Handles pushed notifications and adds a pushed comment for the feed the host fragment shows to
 * its comment list, unless that comment is already there. If the reader was at the bottom, the
 * list scrolls to the new item. Otherwise the new-comment button is shown with the comment's text.
 * Either way, the feed's comment count is then set and displayed. Everything read or changed lives
 * on the host fragment.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;

class ChatMessageListener implements ChatService.ContentListener {
    final FeedDetailFragment host;

    ChatMessageListener(FeedDetailFragment feedDetailFragment) {
        this.host = feedDetailFragment;
    }

    @Override
    public void onPushMessageArrived(TTTalkContent.NotificationItem notification2) {
        // type 3 carries a FeedComment
        if (notification2.notificationType == 3) {
            // Captured before inserting, so it reflects where the reader was before the list grew.
            boolean flag = this.host.adapter.isAtBottom();
            TTTalkContent.FeedComment comment = (TTTalkContent.FeedComment) notification2.content;
            if ((comment != null) &&
                    (this.host.feedId.equals(comment.feedId))) {
                // A comment already found by its id ends the handler, so a repeated push adds
                // nothing and leaves the count alone.
                Object obj = this.host.findCommentByKey(comment.commentId);
                if (obj != null) {
                    return;
                }
                // The index is the current comment count, so the comment goes after the ones
                // already held.
                this.host.adapter.insertItem(comment, this.host.comments.size());
                if (flag) {
                    int pos = this.host.adapter.getItemCount() - 1;
                    this.host.layoutManager.scrollToPosition(pos);
                } else {
                    if (this.host.newCommentArrivedButton.getVisibility() != View.VISIBLE) {
                        this.host.newCommentArrivedButton.setVisibility(View.VISIBLE);
                    }
                    this.host.newCommentArrivedButton.setText(comment.getSpannedComment());
                }
                // The count is read back from the comment list after the insert rather than
                // incremented.
                this.host.feed.comments = this.host.comments.size();
                this.host.showCommentCount(this.host.feed.comments);
            }
        }
    }
}
