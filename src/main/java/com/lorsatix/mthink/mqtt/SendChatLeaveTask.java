/*
 * Publishes a code 10 message on a topic for one member. It builds a ReadLeaveMessage from the
 * member id and the encrypted and plain MQTT client id, then encodes it. The payload is wrapped in
 * a DeliveryContext registered in pendingDeliveries under its message id. After publishing, the
 * context is attached to the returned token so the delivery-complete task can read it.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.notify.payload.ReadLeaveMessage;
import com.lorsatix.mthink.util.TaskExecutor;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

class SendChatLeaveTask extends Command {
	final ChatService client;
	final String topic;
	final String memberId;

	SendChatLeaveTask(ChatService client, int priority, String topic, String memberId) {
		super(priority);
		this.client = client;
		this.topic = topic;
		this.memberId = memberId;
	}

	@Override
	public void execute() {
		try {
			if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
				AppLog.warn("MQTTNController",
						"sendChatReadLeaveMessage - sendChatReadLeaveMessage, topic=" + this.topic);
			}

			String user = AppConfig.Credentials.getMqttClientId();
			String convertedLoginName = TaskExecutor.encrypt(AppConfig.Credentials.getMqttClientId());
			// A non-numeric member id makes Integer.valueOf throw NumberFormatException; the catch
			// below logs it and nothing is published.
			ReadLeaveMessage message = new ReadLeaveMessage(Integer.valueOf(memberId), convertedLoginName, user);
			byte[] payload = client.encoder.encode(message);
			ChatService.DeliveryContext ctx = new ChatService.DeliveryContext(this.topic, 10,
					TaskExecutor.encrypt(user), message.getTimestamp(), payload);
			client.pendingDeliveries.put(ctx.messageId, ctx);
			IMqttDeliveryToken token = ChatService.publish(client, this.topic, ctx.payload, null);
			token.setUserContext(ctx);
		} catch (Exception e) {
			AppLog.error("MQTTNController", "sendChatLeaveHereMessage - MqttException - exception=" + e.getMessage(), e);
		}
	}
}
