/*
 * Handles the server's reply to a feed post sent after all of its attachments have uploaded. It
 * reaches the sender, feed, context, broadcaster and token through its owning
 * AttachmentPostCallback. The reply is parsed into a FeedResponse2 bound to the feed. On success
 * it writes state 0 with the server's feed id and dates through updateAttachments; a reported
 * failure sets state 3 with error code 11, and a transport error sets state 2.
 */
package com.lorsatix.mthink.common;

import android.content.ContentValues;

import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedResponse2;
import com.lorsatix.mthink.response.ResponseBase;

// Feed with attached files
class AttachmentUploadCallback implements UploadCallback {

	final AttachmentPostCallback owner;

	AttachmentUploadCallback(AttachmentPostCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(int reqCode, String topic) {
	}

	@Override
	public ResponseBase parseResponse(int reqCode, String absPath, String data) {
		FeedResponse2 result = new FeedResponse2(owner.feed);
		result.parseJson(data);
		return result;
	}

	@Override
	public void onSuccess(int reqCode, String topic, ResponseBase response) {

		// The post is removed first on every outcome, so it can be queued again.
		owner.sender.pendingPosts.remove(Integer.valueOf(owner.postId));

		FeedResponse2 feedResponse = (FeedResponse2) response;
		if (!feedResponse.isFailed()) {
			// 성공적으로 전송
			ContentValues cv = new ContentValues();
			cv.put("state", 0);
			cv.put("feed_id", feedResponse.getFeedId());
			cv.put("create_date", feedResponse.getRegDatetime());
			cv.put("update_date", feedResponse.getUpdDatetime());
			owner.feed.updateAttachments(owner.context, cv);

			synchronized (owner.sender.listeners) {
				for (FeedPostSender.FeedPostListener l : owner.sender.listeners) {
					l.onPostRemoved(owner.feed);
				}
			}
		} else {
			// 전송 실패 (Code=11)
			owner.feed.updateState(owner.context, 3);

			synchronized (owner.sender.listeners) {
				for (FeedPostSender.FeedPostListener l : owner.sender.listeners) {
					l.onUploadFailed(owner.feed, new ErrorResponse(11));
				}
			}
		}

		// Re-registers the feed under the token after either parsed outcome, but not after
		// onError.
		owner.broadcaster.register(owner.token, owner.feed);
	}

	@Override
	public void onError(int reqCode, int httpStatus, ErrorResponse error) {
		owner.sender.pendingPosts.remove(Integer.valueOf(owner.postId));

		// send fail
		owner.feed.updateState(owner.context, 2); //실패
		synchronized (owner.sender.listeners) {
			for (FeedPostSender.FeedPostListener l : owner.sender.listeners) {
				l.onUploadFailed(owner.feed, error);
			}
		}
	}
}
