/*
 * Publishes one stored chat message over MQTT. execute maps its content type to a payload type,
 * encodes a ChatMessage payload with the service encoder, records a DeliveryContext in the shared
 * pending-delivery map under the message id and publishes to the message topic with a
 * PublishActionListener. That listener removes the entry on failure and passes results on to the
 * caller's listener. The connect and retry tasks resend the entries that stay in the map.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.store.TTTalkContent;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttException;

class SendChatMessageTask extends Command {
	final TTTalkContent.ChatMessage message;

	final IMqttActionListener listener;

	final ChatService controller;

	final String roomId;

	SendChatMessageTask(ChatService controller, int priority, TTTalkContent.ChatMessage message, String roomId, IMqttActionListener listener) {
		super(priority);
		this.controller = controller;
		this.message = message;
		this.roomId = roomId;
		this.listener = listener;
	}

	@Override
	public void execute() {
		try {
			// Content type 1 maps to TEXT, 2 to IMAGE, 3 to VIDEO and 4 to FILE; any other value
			// keeps the TEXT default.
			ChatMessage.ContentsType type = ChatMessage.ContentsType.TEXT;
			if (message.contentType == 1) {
				type = ChatMessage.ContentsType.TEXT;
			} else if (message.contentType == 4) {
				type = ChatMessage.ContentsType.FILE;
			} else if (message.contentType == 2) {
				type = ChatMessage.ContentsType.IMAGE;
			} else if (message.contentType == 3) {
				type = ChatMessage.ContentsType.VIDEO;
			}

			// Integer.valueOf throws NumberFormatException when roomId is not a decimal number.
			// The generic handler below catches it before anything is put in the map.
			ChatMessage payloadMessage = new ChatMessage(type, message.msgTime, Integer.valueOf(this.roomId),
					message.messageId, message.getUserIds(), message.toRemoteJson());

			byte[] payload = controller.encoder.encode(payloadMessage);
			ChatService.DeliveryContext pending = new ChatService.DeliveryContext(message.topic, 1, message.messageId, message.msgTime, payload);
			// The entry goes in before publishing, so a failure callback from the client can find
			// it and remove it.
			controller.pendingDeliveries.put(pending.messageId, pending);
			// The topic is message.topic, while the payload carries the roomId field.
			ChatService.publishWithListener(controller, message.topic, pending.payload, new PublishActionListener(this, pending)).setUserContext(pending);
			if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
				AppLog.debug("MQTTNController", "sendChatMessage - [DELIVERY-PUT] messageId=" + pending.messageId + ", timeStamp=" + message.msgTime);
			}
		} catch (final MqttException e) {
			// If publishing throws here, the entry put above stays pending and the retry passes
			// resend it. The caller's listener hears the failure on the main thread, so a lost
			// connection is connected again.
			AppLog.warn("MQTTNController", "sendChatMessage - MqttException - exception=" + e.getMessage(), e);
			if (listener != null)
				controller.handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(null, e);
					}
				});
		} catch (Exception e) {
			AppLog.warn("MQTTNController", "sendChatMessage - Exception - exception=" + e.getMessage(), e);
		}
	}
}
