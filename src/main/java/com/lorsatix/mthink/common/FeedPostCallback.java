/*
 * Handles the server's reply to a feed post sent without attachments, which
 * sendFeedPostWithOptions does when the feed has none. Whatever the outcome, the post is first
 * removed from the sender's pending map. A parsed success stores state 0 with the server's feed id
 * and dates and tells listeners the post is removed. A parsed failure sets state 3 and reports
 * error code 11, and a transport error sets state 2 and passes the error on.
 */
package com.lorsatix.mthink.common;

import android.content.ContentValues;
import android.content.Context;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedResponse2;
import com.lorsatix.mthink.response.ResponseBase;

class FeedPostCallback implements UploadCallback {

	final FeedPostSender sender;
	final ServerApi.FeedPost feed;
	final int postId;
    final Context context;
    final ChannelHolder broadcaster;
	/**
	 * Receives the token given to sendFeedPostWithOptions, so onSuccess re-registers the feed
	 * under the same key used when it was queued.
	 */
	final String userId;

	FeedPostCallback(FeedPostSender sender, ServerApi.FeedPost session,
						int id, Context context, ChannelHolder broadcaster, String userId) {
		this.sender = sender;
		feed = session;
		postId = id;
		this.context = context;
		this.broadcaster = broadcaster;
		this.userId = userId;
	}

	@Override
	public void onStart(int reqCode, String topic) {
	}

	@Override
	public ResponseBase parseResponse(int reqCode, String absPath, String data) {

		FeedResponse2 result = new FeedResponse2(feed);
		result.parseJson(data);

		return result;
	}

	@Override
	public void onSuccess(int reqCode, String topic, ResponseBase response) {
		// Cleared before anything else, so a listener reacting to the result can already resend
		// the post.
		sender.pendingPosts.remove(Integer.valueOf(postId));
		
		FeedResponse2 feedResponse = (FeedResponse2) response;
		
		if (!feedResponse.isFailed()) {
            // 성공적으로 전송
            ContentValues cv = new ContentValues();
            cv.put("state", 0);
            cv.put("feed_id", feedResponse.getFeedId());
            cv.put("create_date", feedResponse.getRegDatetime());
            cv.put("update_date", feedResponse.getUpdDatetime());
            feed.updateAttachments(context, cv);

            synchronized (sender.listeners) {
                for (FeedPostSender.FeedPostListener l : sender.listeners) {
                    l.onPostRemoved(feed);
                }
            }
        } else {
            // 전송 실패 (Code=11)
            feed.updateState(context, 3);

            synchronized (sender.listeners) {
                for (FeedPostSender.FeedPostListener l : sender.listeners) {
                    l.onUploadFailed(feed, new ErrorResponse(11));
                }
            }
        }

		// Runs after both parsed outcomes, but not after onError.
		broadcaster.register(userId, feed);
	}

	@Override
	public void onError(int reqCode, int httpStatus, ErrorResponse error) {
		sender.pendingPosts.remove(Integer.valueOf(postId));
		// send fail

		feed.updateState(context, 2);

		synchronized (sender.listeners) {
			for (FeedPostSender.FeedPostListener l : sender.listeners) {
				l.onUploadFailed(feed, error);
			}
		}
	}

}
