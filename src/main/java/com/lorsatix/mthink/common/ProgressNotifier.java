/*
 * Reports the progress of a CommentSender's post to every listener of its FeedCommentSender; the
 * float is truncated to int, so 42.9 arrives as 42.
 */
package com.lorsatix.mthink.common;

class ProgressNotifier implements Runnable {
	final CommentSender owner;
	final float progress;

	ProgressNotifier(CommentSender owner, float progress) {
		this.owner = owner;
		this.progress = progress;
	}

	@Override
	public void run() {
		synchronized (this.owner.commentSender2.listeners) {
			for (FeedCommentSender.CommentSenderListener listener : this.owner.commentSender2.listeners) {
				listener.onProgress(this.owner.post, (int) this.progress);
			}
		}
	}
}
