/*
 * Sends an AdmissionMessage for the given room and user. A message key made from the MQTT client
 * id names the entry, the encoded bytes are stored in a DeliveryContext in the pending-delivery
 * map and then published to the topic, and the DeliveryContext is attached as the token's user
 * context.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.notify.payload.AdmissionMessage;
import com.lorsatix.mthink.util.TaskExecutor;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

class SendInviteReplyMessageTask extends Command {
	final ChatService controller;

	final String roomId;

	final String userId;

	final String topic;

	final IMqttActionListener listener;

	SendInviteReplyMessageTask(ChatService controller, int priority,
			String roomId, String userId, String topic,
			IMqttActionListener listener) {
		super(priority);
		this.controller = controller;
		this.roomId = roomId;
		this.userId = userId;
		this.topic = topic;
		this.listener = listener;
	}

	@Override
	public void execute() {
		try {
			String messageId = TaskExecutor
					.createMessageKey(AppConfig.Credentials
							.getMqttClientId());
			// roomId must parse as a decimal int; otherwise NumberFormatException is caught and
			// logged, and nothing is stored or published.
			AdmissionMessage msg = new AdmissionMessage(Integer.valueOf(roomId), messageId, userId);
			byte[] payload = controller.encoder.encode(msg);
			// The second argument, the message type, is the constant 4 here; SendChatMessageTask
			// passes 1.
			ChatService.DeliveryContext membership = new ChatService.DeliveryContext(topic, 4, messageId, msg.getTimestamp(), payload);
			controller.pendingDeliveries.put(membership.messageId, membership);
			ChatService.publishWithListener(controller, topic, membership.payload,listener).setUserContext(membership);
		} catch (Exception exception) {
			AppLog.warn("MQTTNController", "sendInviteUserMessage - MqttException - exception=" + exception.getMessage(), exception);
		}
	}
}
