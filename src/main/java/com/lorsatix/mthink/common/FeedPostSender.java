package com.lorsatix.mthink.common;

import android.content.Context;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.response.ErrorResponse;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends saved feed posts and reports queueing, progress, failure and removal to listeners. A post
 * id stays in pendingPosts until its callback finishes.
 */
public class FeedPostSender {

	ConcurrentHashMap<Integer, ServerApi.FeedPost> pendingPosts = new ConcurrentHashMap<>();
	ArrayList<FeedPostListener> listeners = new ArrayList<>();

	private static FeedPostSender instance;

	public static FeedPostSender getInstance() {
		if (instance == null) {
			instance = new FeedPostSender();
		}
		return instance;
	}

	public void removeListener(FeedPostListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

    public void addListener(FeedPostListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
    }

	public ServerApi.FeedPost getPendingFeed(long feedId) {
		// Narrows to int the same way the send methods do, so ids match their keys.
		return pendingPosts.get((int) feedId);
	}

	/**
	 * 저장된 Feed 메시지를 전송한다.
	 *
	 * @param context app context
	 * @param token   key the post is registered under
	 * @param shareFeed Feed post session
	 */
	public void sendSavedFeedPost(Context context,
								  String token, final ServerApi.FeedSharePost shareFeed) {
		// Only saved posts can be sent; an unsaved one throws.
		if (!shareFeed.isSaved()) {
			throw new UnsupportedOperationException("This Feed isn't saved !!!");
		}

        final int postId = (int) shareFeed.rowId;

        // 전송 대기 중 ...
        if (pendingPosts.containsKey(postId)) {
            AppLog.warn("FeedPostSender", "sendFeedShate - Already trying to send this post !!!, postId=" + postId);
            return;
        }
        // Marked pending before listeners hear of it, so a send made from onPostQueued for the
        // same post is dropped.
        pendingPosts.put(postId, shareFeed);

		ChannelHolder broadcaster = ChannelHolder.getInstance(context);

		broadcaster.register(token, shareFeed);

		// notify
		synchronized (listeners) {
			for (FeedPostListener l : listeners) {
				l.onPostQueued(shareFeed);
			}
		}

		ServerApi.requestFeedShare(context, postId, shareFeed, new FeedRequestCallback(this, shareFeed,
				postId, context, broadcaster, token));
	}

	/**
	 * Feed post 메시지를 전송한다.
	 * 
	 * @param context app context
	 * @param token key the post is registered under
	 * @param feed Feed post session
	 */
	public void sendFeedPost(Context context, String token, ServerApi.FeedPost feed) {
		// Same as sendFeedPostWithOptions with options off.
		sendFeedPostWithOptions(context, token, feed, false);
	}

	/**
	 * Feed post 메시지에 첨부파일과 전송 옵션을 지정하여 Feed 메시지를 전송한다.
	 *
	 * @param context app context
	 * @param token key the post is registered under
	 * @param feed Feed post session
	 * @param enabled enabled options
	 */
	public void sendFeedPostWithOptions(Context context, String token, ServerApi.FeedPost feed, boolean enabled) {
		if (!feed.isSaved()) {
			throw new UnsupportedOperationException("This Feed isn't saved !!!");
		}

        final int postId = (int) feed.rowId;

        // 전송 대기 중 ...
		if (pendingPosts.containsKey(postId)) {
			AppLog.warn("FeedPostSender", "sendFeedPost - Already trying to send this post !!!, postId=" + postId);
            return;
        }
        pendingPosts.put(postId, feed);

		ChannelHolder broadcaster = ChannelHolder.getInstance(context);
		broadcaster.register(token, feed);

		// notify
		synchronized (listeners) {
			for (FeedPostListener l : listeners) {
				l.onPostQueued(feed);
			}
		}

		// The device token, not the caller's token, goes out as userId; the caller's token is only
		// used to register the post.
		String deviceId = AppConfig.DeviceInfo.getUserId();

		// Without attachments the post goes out at once; otherwise files upload first and
		// AttachmentPostCallback sends the post after the last one.
		if (!feed.hasAttachments()) {
			if (AppLog.fileLogEnabled) AppLog.debug("FeedPostSender", "sendFeedPost - hasAttachments=FALSE");

			ServerApi.requestFeedPost(context, postId, deviceId, feed, enabled, new FeedPostCallback(this, feed,
					postId, context, broadcaster, token));
		} else {
			if (AppLog.fileLogEnabled) AppLog.debug("FeedPostSender", "sendFeedPost - hasAttachments=TRUE, files=" + feed.getFileNames());

			// Each file gets a progress slot counted out of 100, so total is n*100; three files
			// give 300.
			int n = feed.getAttachmentCount();
			float[] progress = new float[n];

			feed.uploadAttachments(context, deviceId, new AttachmentPostCallback(this, feed, progress, n
					* 100, context, postId, deviceId, enabled, broadcaster, token));
		}
	}

	public interface FeedPostListener {
		void onPostQueued(ServerApi.FeedPost session);
		void onUploadProgress(ServerApi.FeedPost session, int progress);
		void onUploadFailed(ServerApi.FeedPost session, ErrorResponse error);
		void onPostRemoved(ServerApi.FeedPost session);
	}

}
