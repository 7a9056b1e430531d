/*
 * Builds a LeaveMessage for a user leaving a room and encodes it. It records the result in the
 * shared pending-delivery map under a fresh message key made from the MQTT client id and publishes
 * it to the given topic with the caller's listener. Unlike SendChatMessageTask, there is no
 * PublishActionListener wrapper: the caller's listener gets the token results directly.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.notify.payload.LeaveMessage;
import com.lorsatix.mthink.util.TaskExecutor;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

class SendExitRoomMessageTask extends Command {
	final ChatService controller;

	final String roomId;

	final String userId;

	final String topic;

	final IMqttActionListener listener;

	SendExitRoomMessageTask(ChatService controller, int priority,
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
			// The key from TaskExecutor.createMessageKey also identifies the map entry, so later
			// resends publish the same stored bytes under it.
			String messageId = TaskExecutor
					.createMessageKey(AppConfig.Credentials
							.getMqttClientId());
			LeaveMessage msg = new LeaveMessage(Integer.valueOf(roomId),
					messageId, userId);
			byte[] payload = controller.encoder.encode(msg);
			// The second argument, the message type, is the constant 5 here; SendChatMessageTask
			// passes 1.
			ChatService.DeliveryContext membership = new ChatService.DeliveryContext(topic, 5,
					messageId, msg.getTimestamp(), payload);
			controller.pendingDeliveries.put(membership.messageId,
					membership);
			ChatService.publishWithListener(controller, topic, membership.payload,
					listener).setUserContext(membership);
		} catch (Exception exception) {
			AppLog.warn("MQTTNController",
					"sendExitRoomMessage - MqttException - exception="
							+ exception.getMessage(), exception);
		}
	}
}
