/*
 * Publishes a code 11 message on a topic for one member. It builds a ReadHereMessage from the
 * member id and the encrypted and plain MQTT client id, and encodes it. The payload is wrapped in
 * a DeliveryContext, published, and the context is attached to the returned token.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.notify.payload.ReadHereMessage;
import com.lorsatix.mthink.util.TaskExecutor;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

class SendChatReadHereTask extends Command {
	final ChatService client;
	final String topic;
	final String memberId;

	SendChatReadHereTask(ChatService client, int priority, String topic, String memberId) {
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
						"sendChatReadHereMessage - sendChatReadHereMessage, topic=" + this.topic);
			}

			String user = AppConfig.Credentials.getMqttClientId();
			String convertedLoginName = TaskExecutor.encrypt(AppConfig.Credentials.getMqttClientId());
			// A non-numeric member id makes Integer.valueOf throw; the exception is logged below
			// and nothing is published.
			ReadHereMessage message = new ReadHereMessage(Integer.valueOf(memberId), convertedLoginName, user);
			byte[] payload = client.encoder.encode(message);
			ChatService.DeliveryContext ctx = new ChatService.DeliveryContext(this.topic, 11,
					TaskExecutor.encrypt(user), message.getTimestamp(), payload);
			// Unlike the leave and read-enter tasks, the context is not recorded in
			// pendingDeliveries; it travels only on the token.
			IMqttDeliveryToken token = ChatService.publish(client, this.topic, ctx.payload, null);
			token.setUserContext(ctx);
		} catch (Exception e) {
			AppLog.error("MQTTNController", "sendChatReadHereMessage - MqttException - exception=" + e.getMessage(), e);
		}
	}
}
