/*
 * Publishes a code 9 read message for a topic. It builds a PayloadReadMessage from the client id,
 * user id, encrypted client id and a start time, then encodes it. A DeliveryContext carrying the
 * original time is recorded in pendingDeliveries, and it is attached to the token after
 * publishing. On delivery, DeliveryCompleteTask uses that stored time to mark messages read.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.notify.payload.PayloadReadMessage;
import com.lorsatix.mthink.util.TaskExecutor;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

class SendChatReadEnterTask extends Command {
	final ChatService client;
	final long time;
	final String topic;

	SendChatReadEnterTask(ChatService client, int priority, long time, String topic) {
		super(priority);
		this.client = client;
		this.time = time;
		this.topic = topic;
	}

	@Override
	public void execute() {
		try {
			// the read range starts 10 seconds before the given time, never below 0
			long readTimeStart = this.time - 10000;

			// Example: a time of 25000 gives a start of 15000, while 4000 gives -6000, which is
			// raised to 0.
			if (readTimeStart < 0) {
				readTimeStart = 0;
			}

			if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
				AppLog.warn("MQTTNController", "sendChatReadEnterMessage - sendReadMessageIds, topic=" + topic
						+ ", readTimeStart=" + readTimeStart);
			}

			String convertedLoginName = TaskExecutor.encrypt(AppConfig.Credentials.getMqttClientId());
			PayloadReadMessage message = new PayloadReadMessage(AppConfig.Credentials.getMqttClientId(),
					Integer.valueOf(AppConfig.DeviceInfo.getUserId()), convertedLoginName, readTimeStart);
			byte[] payload = client.encoder.encode(message);
			ChatService.DeliveryContext ctx = new ChatService.DeliveryContext(this.topic, 9,
					TaskExecutor.encrypt(AppConfig.Credentials.getMqttClientId()), message.getTimestamp(), payload, time);
			client.pendingDeliveries.put(ctx.messageId, ctx);
			IMqttDeliveryToken token = ChatService.publish(client, this.topic, ctx.payload, null);
			token.setUserContext(ctx);
		} catch (Exception e) {
			AppLog.error("MQTTNController", "sendChatReadEnterMessage - Exception - exception=" + e.getMessage(), e);
		}
	}
}
