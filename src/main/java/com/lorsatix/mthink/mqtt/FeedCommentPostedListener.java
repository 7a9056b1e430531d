/*
 * Handles the HTTP response for a posted feed comment. parseResponse parses the JSON body into a
 * Feed, stores it, builds a NotificationItem describing the sender and posts a NotifyListEventTask
 * to the service handler, so listeners are told on that handler's thread. The parser is returned
 * in every case, so the caller can check whether it failed. The error, start and success callbacks
 * do nothing.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedPostParser;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONObject;

class FeedCommentPostedListener implements UploadCallback {
	final ChatService.DeliveryCallback messageContext;

	FeedCommentPostedListener(ChatService.DeliveryCallback messagecontext1) {
		messageContext = messagecontext1;
	}

	@Override
	public ResponseBase parseResponse(int i, String s, String s1) {
		FeedPostParser feedpostparser = new FeedPostParser();
		try {
			// s1 is read as the JSON body; a malformed body throws JSONException, which is caught
			// below, so nothing is stored or posted.
			TTTalkContent.Feed chatmember = feedpostparser.parseFeedPost(new JSONObject(s1));
			if (chatmember != null && !feedpostparser.isFailed()) {
				chatmember.insert(messageContext.context);
				TTTalkContent.NotificationItem notification2 = new TTTalkContent.NotificationItem();
				// Feed types 0 and 2 look senderId up as a user, any other type looks it up as a channel.
				// If the lookup returns null, title and avatar stay unset.
				if (chatmember.feedType == 0) {
					// Example: a feed of type 0 gives notification type 1, type 2 gives 15, and
					// any other type, such as 1, gives 2.
					notification2.notificationType = 1;
					TTTalkContent.UserInfo userinfo1 = messageContext.store.findUser(chatmember.senderId);
					if (userinfo1 != null) {
						notification2.actorName = userinfo1.userName;
						notification2.channelName = userinfo1.thumbUrl;
					}
				} else if (chatmember.feedType == 2) {
					notification2.notificationType = 15;
					TTTalkContent.UserInfo userinfo = messageContext.store.findUser(chatmember.senderId);
					if (userinfo != null) {
						notification2.actorName = userinfo.userName;
						notification2.channelName = userinfo.thumbUrl;
					}
				} else {
					notification2.notificationType = 2;
					TTTalkContent.Channel channel = messageContext.store.findChannelById(chatmember.senderId);
					if (channel != null) {
						notification2.actorName = channel.channelName;
						notification2.channelName = channel.thumbUrl;
					}
				}
				// The feed id keys the notification, and the feed itself travels as its content.
				notification2.idKey = chatmember.feedId;
				notification2.content = chatmember;
				messageContext.service.handler.post(new NotifyListEventTask(this, notification2));
			}
		} catch (Exception exception) {
			AppLog.warn("MQTTNController", "messageArrived.onHttpSendResponse - [MQTT][TYPE_FEED_COMMENT_POSTED] - Exception=" + exception.getMessage(), exception);
		}
		return feedpostparser;
	}

	@Override
	public void onError(int i, int j, ErrorResponse errorresponse) {
	}

	@Override
	public void onStart(int i, String s) {
	}

	@Override
	public void onSuccess(int i, String s, ResponseBase responsebase) {
	}
}
