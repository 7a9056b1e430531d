package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedPostParser;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONObject;

/**
 * Upload callback for a posted feed comment. All the work happens in parseResponse; the other
 * three callbacks do nothing.
 */
class FeedCommentPostedListener implements UploadCallback {
	final ChatService.DeliveryCallback messageContext;

	FeedCommentPostedListener(ChatService.DeliveryCallback messagecontext1) {
		messageContext = messagecontext1;
	}

	@Override
	public ResponseBase parseResponse(int i, String s, String s1) {
		FeedPostParser feedpostparser = new FeedPostParser();
		try {
			TTTalkContent.ChatMember chatmember = feedpostparser.parseFeedPost(new JSONObject(s1));
			// A notification is built only when the parser returned a member and did not flag
			// failure; otherwise nothing is posted.
			if (chatmember != null && !feedpostparser.isFailed()) {
				chatmember.bindSession(messageContext.context);
				TTTalkContent.Notification2 notification2 = new TTTalkContent.Notification2();
				// Kinds 0 and 2 look userId up as a user, any other kind looks it up as a channel.
				// If the lookup returns null, title and avatar stay unset.
				if (chatmember.kind == 0) {
					notification2.type = 1;
					TTTalkContent.UserInfo userinfo1 = messageContext.store.getUserInfo(chatmember.userId);
					if (userinfo1 != null) {
						notification2.title = userinfo1.name;
						notification2.avatar = userinfo1.avatarUrl;
					}
				} else if (chatmember.kind == 2) {
					notification2.type = 15;
					TTTalkContent.UserInfo userinfo = messageContext.store.getUserInfo(chatmember.userId);
					if (userinfo != null) {
						notification2.title = userinfo.name;
						notification2.avatar = userinfo.avatarUrl;
					}
				} else {
					notification2.type = 2;
					TTTalkContent.Channel channel = messageContext.store.getChannel(chatmember.userId);
					if (channel != null) {
						notification2.title = channel.name;
						notification2.avatar = channel.avatarUrl;
					}
				}
				notification2.id = chatmember.id;
				notification2.member = chatmember;
				// Listeners are called through the main handler rather than on this thread.
				messageContext.service.handler.post(new NotifyListEventTask(this, notification2));
			}
		} catch (Exception exception) {
			AppLog.warn("MQTTNController", "messageArrived.onHttpSendResponse - [MQTT][TYPE_FEED_COMMENT_POSTED] - Exception=" + exception.getMessage(), exception);
		}
		// The parser is returned even after an exception, in whatever state parsing left it.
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
