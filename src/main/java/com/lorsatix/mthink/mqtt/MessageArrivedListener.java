/*
 * Handles the HTTP response fetched for an incoming chat message; parseResponse does all the work,
 * and the start, success and error callbacks are empty. On a successful response it stores the
 * chat room if it is new, then builds and inserts the chat message from the values captured at
 * construction. It then dispatches the message through the service, adds a notification and
 * increments the topic's unread count. When the main screen is not in front, it also raises the
 * badge number.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ChatRoomPostResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;

class MessageArrivedListener implements UploadCallback {
	/**
	 * The task that asked for the response; its owner supplies the store, cache, context and
	 * service used below.
	 */
	final MessageArrivedTask owner;
	final int type;
	final String messageId;
	final String sender;
	final long timeStamp;
	final String content;
	final NotificationController holder;

	MessageArrivedListener(MessageArrivedTask task, int type, String messageId, String sender, long timeStamp,
			String content, NotificationController holder) {
		super();
		this.owner = task;
		this.type = type;
		this.messageId = messageId;
		this.sender = sender;
		this.timeStamp = timeStamp;
		this.content = content;
		this.holder = holder;
	}

	@Override
	public ResponseBase parseResponse(int code, String name, String content) {
		if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
			AppLog.warn("MQTTNController", "[MSG_CHAR.ARRIVED] messageArrived.onHttpSendResponse - topic=" + owner.topic);
		}

		ChatRoomPostResponse response = ResponseBase.parseAs(ChatRoomPostResponse.class, content);

		// On failure the response is returned as is, so no room, message, count or badge change is
		// made.
		if (response.isFailed()) {
			AppLog.warn("MQTTNController",
					"[MSG_CHAR.ARRIVED] messageArrived.onHttpSendResponse - hasException TRUE, Stop Here !!!");
			return response;
		}

		// A room not stored yet is stored and announced; the message is saved and counted below
		// either way.
		if (!owner.owner.store.hasChatRoom(owner.topic)) {
			response.mChatRoom.insert(owner.owner.context);
			// For a type 10 room with members, the listeners refresh before the room is added.
			if (response.mChatRoom.type == 10 && !response.mChatRoom.getMembers().isEmpty()) {
				owner.owner.cache.notifyChanged();
			}
			owner.owner.cache.addRoom(response.mChatRoom);
		}

		// The fields set below come from the constructor arguments and are all in place before
		// insert is called.
		TTTalkContent.ChatMessage message = TTTalkContent.ChatMessage.create(type);
		message.topic = owner.topic;

		message.contentType = this.type;
		message.msgState = 1;
		message.messageId = this.messageId;
		message.senderId = this.sender;
		message.msgTime = timeStamp;
		message.msgType = 1;
		message.read = false;

		message.setContentText(this.content);
		message.insert(owner.owner.context);

		// Sender name and thumbnail are filled only after the insert call, from the stored user
		// when one is found; a missing user leaves them unset.
		TTTalkContent.UserInfo user = owner.owner.store.findUser(this.sender);
		if (user != null) {
			message.senderName = user.userName;
			message.senderThumbUrl = user.thumbUrl;
		}

		if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
			AppLog.info("MQTTNController",
					"[MSG_CHAR.ARRIVED] messageArrived - topic=" + owner.topic + ", sender=" + this.sender
							+ ", content= " + this.content + ", messageId=" + this.messageId + ", timeStamp="
							+ this.timeStamp);
		}

		ChatService.dispatchMessage(owner.owner.service, message, System.currentTimeMillis());

		this.holder.putChatNotification(message);
		owner.owner.service.counter.addCount(owner.topic, 1);

		if (!this.holder.isMainForeground()) {
			// UserSettings returns the new badge total, which is handed on to the notification
			// controller.
			int badger = UserSettings.getInstance(owner.owner.context).addBadgeNumber(1);
			this.holder.onBadgeCountChanged(badger);
		}

		return response;
	}

	@Override
	public void onStart(int code, String uri) {
	}

	@Override
	public void onSuccess(int id, String text, ResponseBase response) {
	}

	@Override
	public void onError(int code, int statusCode, ErrorResponse ex) {
	}
}
