/*
 * Asks MQTTNServiceWatcher to publish feedback for the service's context, but only while the MQTT
 * client is connected; when file logging is on, it first writes a banner to the error log. An
 * exception is logged and the run ends, so this class does not repeat a failed attempt.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.service.MQTTNServiceWatcher;

class PublishFeedbackRunnable implements Runnable {
	final ChatService controller;

	PublishFeedbackRunnable(ChatService controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		try {
			if (controller.client.isConnected()) {
				if (AppLog.fileLogEnabled) {
					AppLog.error("MQTTNController",
							"=========================================================================");
					AppLog.error(
							"MQTTNController",
							"| \t\tP U B L I S H   F E E D B A C K\t\t\t\t\t\t\t\t\t|");
					AppLog.error(
							"MQTTNController",
							"=========================================================================");
				}
				MQTTNServiceWatcher.publishFeedback(controller.context);
			}
			return;
		} catch (Exception exception) {
			AppLog.warn("MQTTNController",
					"mRunnablePublishFeedback.run - Exception="
							+ exception.getMessage(), exception);
		}
	}
}
