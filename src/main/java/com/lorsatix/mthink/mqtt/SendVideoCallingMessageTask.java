/*
 * Wraps a string from the caller as the body of a PayloadPushMessage for a room and encodes it. It
 * stores the result as a type-6 DeliveryContext under a fresh message key in the pending-delivery
 * map and publishes it to the topic with the caller's listener.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.notify.payload.PayloadPushMessage;
import com.lorsatix.mthink.util.TaskExecutor;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

class SendVideoCallingMessageTask extends Command {
	final ChatService controller;

	final String payload;

	final String roomId;

	final String topic;

	final IMqttActionListener listener;

	SendVideoCallingMessageTask(ChatService controller, int priority,
			String roomId, String payload, String topic,
			IMqttActionListener listener) {
		super(priority);
		this.controller = controller;
		this.roomId = roomId;
		this.payload = payload;
		this.topic = topic;
		this.listener = listener;
	}

	@Override
	public void execute() {
		try {
			System.currentTimeMillis();
			
			// getBytes uses the platform default charset, which on Android is UTF-8.
			PayloadPushMessage msg = new PayloadPushMessage(Integer.valueOf(roomId), payload.getBytes());

			// This local byte array shadows the String field of the same name, so the publish
			// below sends the encoded message, not the raw string.
			byte[] payload = controller.encoder.encode(msg);
			ChatService.DeliveryContext membership = new ChatService.DeliveryContext(
					topic,
					6,
					TaskExecutor
							.createMessageKey(AppConfig.Credentials
									.getMqttClientId()),
					msg.getTimestamp(), payload);
			controller.pendingDeliveries.put(membership.messageId,
					membership);
			ChatService.publishWithListener(controller, topic, payload, listener).setUserContext(membership);
		} catch (Exception exception) {
			AppLog.warn("MQTTNController",
					"sendVideoCalling - MqttException - exception="
							+ exception.getMessage(), exception);
		}
	}
}
