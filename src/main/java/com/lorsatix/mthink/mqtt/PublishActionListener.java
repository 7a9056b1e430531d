/*
 * Receives the publish result for one chat message sent by SendChatMessageTask. On failure it
 * removes that message's entry from the pending-delivery map, so retry passes stop resending it.
 * It logs the reason code when the token carries an MqttException and then passes the failure on
 * to the task's own listener. Success is only passed on.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.logging.AppLog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

class PublishActionListener implements IMqttActionListener {
	final SendChatMessageTask sender;

	final ChatService.DeliveryContext pending;

	PublishActionListener(SendChatMessageTask task, ChatService.DeliveryContext membership) {
		sender = task;
		pending = membership;
	}

	@Override
	public void onFailure(IMqttToken imqtttoken, Throwable throwable) {
		try {
			// When the token's message id is 0, the chat message's state is set to 2 before the
			// entry is removed.
			if (imqtttoken.getMessageId() == 0)
				sender.message.setMsgState(2);
			sender.controller.pendingDeliveries.remove(pending.messageId);
			MqttException mqttexception = imqtttoken.getException();
			if (mqttexception != null) {
				AppLog.warn("MQTTNController",
						(new StringBuilder())
								.append("onFailure - [PUBLISH] sendChatMessage - reasonCode = ")
								.append(mqttexception.getReasonCode())
								.toString(), throwable);
			} else {
				AppLog.warn("MQTTNController",
						"onFailure - [PUBLISH] sendChatMessage - Exception",
						throwable);
			}
		} catch (Exception exception) {
			AppLog.warn("MQTTNController",
					(new StringBuilder())
							.append("onFailure - [PUBLISH] sendChatMessage - Exception=")
							.append(exception.getMessage()).toString(),
					exception);
		}
		// This call sits outside the try, so the caller hears of the failure even if the
		// bookkeeping above threw.
		if (sender.listener != null)
			sender.listener.onFailure(imqtttoken, throwable);
	}

	@Override
	public void onSuccess(IMqttToken imqtttoken) {
		if (sender.listener != null)
			sender.listener.onSuccess(imqtttoken);
	}
}
