/*
 * Runs when a published MQTT message is confirmed delivered. It reads the DeliveryContext attached
 * to the delivery token and drops that message from the service's pendingDeliveries map. Then, by
 * the context's type code, it updates stored messages through the ContentResolver. Code 9 marks
 * the room's unread messages as read and lowers the service counter; code 1 sets the message
 * state. Listener callbacks are not called here but posted to the service handler as
 * NotifyCodedValue or NotifyCodedMessage runnables.
 */
package com.lorsatix.mthink.mqtt;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.store.TTTalkContent;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

class DeliveryCompleteTask extends Command {
	final ChatService.DeliveryCallback owner;
	final IMqttDeliveryToken token;

	DeliveryCompleteTask(ChatService.DeliveryCallback callback, int priority, IMqttDeliveryToken token) {
		super(priority);
		this.owner = callback;
		this.token = token;
	}

	@Override
	public void execute() {
		// Called first, so it runs on every delivery, even when the context checks below return
		// early.
		owner.service.flushPending();

		ChatService.DeliveryContext ctx = (ChatService.DeliveryContext) token.getUserContext();
		if (ctx == null) {
			AppLog.warn("MQTTNController", "deliveryComplete - delivery complete, DeliveryContext is NULL");
			return;
		}

		String topic = ctx.topic;
		String messageId = ctx.messageId;
		int type = ctx.type;

		if (TextUtils.isEmpty(messageId)) {
			AppLog.warn("MQTTNController", "deliveryComplete - [NAVER GET HERE] messageId is NULL");
			return;
		}

		try {

			if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
				AppLog.debug("MQTTNController",
						"deliveryComplete - [DELIVERY-REMOVE] delivery complete, messageId=" + messageId
								+ ", containsKey=" + owner.service.pendingDeliveries.containsKey(messageId));
			}

			// The entry is removed before the type branches, so it goes for every code, including
			// codes neither branch handles.
			owner.service.pendingDeliveries.remove(messageId);

			if (type == 9) {
				// read message delivered: mark the room's unread messages from the read time on as read
				long readTime = (Long) ctx.readTime;

				// A read time of 0 skips both the store update and the listener post.
				if (readTime != 0) {
					ContentValues values = new ContentValues();
					values.put("msg_read", 1);

					int readCount = owner.context.getContentResolver().update(TTTalkContent.ChatMessage.chattUri,
							values, "topic=? AND msg_read=? AND msg_time >= ?", new String[] {topic, "0", TTTalkContent.ChannelStore.longToText(readTime)});

					// The counter drops by the number of rows just updated; for example 3 rows
					// marked read subtract 3 from the topic's count.
					owner.service.counter.addCount(topic, -readCount);

					if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
						AppLog.info("MQTTNController",
								"[DELIVER_COMPLETE.MSG_READMSG] deliveryComplete - read Message, delivery complete, readCount="
										+ readCount);
					}

					owner.service.handler.post(new NotifyCodedValue(this, topic, type, readTime));
				}
			} else if (type == 1) {
				// chat message delivered: update the stored message state
				ContentValues values = new ContentValues();
				values.put("msg_state", 1);
				Uri uri = TTTalkContent.ChatMessage.getMessageUriFor(messageId);
				owner.context.getContentResolver().update(uri, values, null, null);

				owner.service.handler.post(new NotifyCodedMessage(this, topic, type, messageId));
			}
		} catch (Exception e) {
			// A failure in the store update or the counter is logged and swallowed, so that
			// branch's listener post does not happen.
			AppLog.error("MQTTNController", "deliveryComplete - Exception=" + e.getMessage(), e);
		}
	}
}
