/*
 * Runs the attachment uploads of one saved feed post and sends the post itself once all of them
 * succeed. Progress goes to the main thread. Each success stores the server's fileSeq on its
 * attachment and drops that upload from the feed. A failure clears the post from the sender's
 * pending map and informs its listeners.
 */
package com.lorsatix.mthink.common;

import android.content.Context;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedAttachmentResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;

class AttachmentPostCallback implements UploadListener {

	final FeedPostSender sender;
	final ServerApi.FeedPost feed;
	/**
	 * Holds one slot per attachment, indexed by reqCode; total is the attachment count times 100,
	 * so three files give 300.
	 */
	final float[] progress;
	final int total;
	final Context context;
	final int postId;
	final String userId;
	final boolean enabled;
	final ChannelHolder broadcaster;
	final String token;

	AttachmentPostCallback(FeedPostSender sender, ServerApi.FeedPost session, float[] progress, int total,
						   Context context, int id, String userId, boolean enabled, ChannelHolder broadcaster, String token) {
		this.sender = sender;
		feed = session;
		this.progress = progress;
		this.total = total;
		this.context = context;
		postId = id;
		this.userId = userId;
		this.enabled = enabled;
		this.broadcaster = broadcaster;
		this.token = token;
	}

	@Override
	public void onStart(int reqCode, String topic) {
	}

	@Override
	public void onProgress(int reqCode, String topic, final float progress) {

		// Progress that arrives in any other state, including the 2 that onError sets, is dropped.
		if (feed.state != 1)
			return;

		// The progress array is written on the main thread, and reqCode must be a valid index into
		// it.
		TTTalkApplication.mainHandler.post(new UploadProgressUpdater(this, reqCode, progress));
	}

	@Override
	public ResponseBase parseResponse(int reqCode, String absPath, String data) {
		return ResponseBase.parseAs(FeedAttachmentResponse.class, data);
	}

	@Override
	public void onSuccess(int reqCode, String topic, ResponseBase response) {
		TTTalkContent.FeedAttachment attachment = feed.getUpload(reqCode);
		if (attachment != null) attachment.fileSeq = ((FeedAttachmentResponse) response).fileSeq;
		feed.removeUpload(reqCode);

		// Only the success that empties the upload set sends the post; AttachmentUploadCallback
		// handles the reply.
		if (feed.hasNoUploads()) {
			if (AppLog.fileLogEnabled) AppLog.debug("FeedPostSender", "sendFeedPost.onHttpSendSuccess - send FeedMessage!!!, reqCode=" + reqCode);

			ServerApi.requestFeedPost(context, postId, userId, feed, enabled, new AttachmentUploadCallback(this));
		}
	}

	@Override
	public void onError(int reqCode, int httpStatus, ErrorResponse error) {
		// The post leaves the pending map on the first failure, so it can be queued again.
		sender.pendingPosts.remove(Integer.valueOf(postId));

		// send fail
		if (feed.state != 2) {
			// The state check means several failing attachments give one notification once state 2
			// is recorded.
			feed.updateState(context, 2); //실패
			synchronized (sender.listeners) {
				for (FeedPostSender.FeedPostListener l : sender.listeners) {
					l.onUploadFailed(feed, error);
				}
			}
		}
	}

}
