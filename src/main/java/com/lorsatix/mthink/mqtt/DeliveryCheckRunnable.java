/*
 * While the MQTT client is connected and deliveries are still pending, submits a
 * DuplicateRetryTask with priority 5 to the service executor, so the republishing runs there
 * rather than on the thread running this check.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.logging.AppLog;

class DeliveryCheckRunnable implements Runnable {
	final ChatService controller;

	DeliveryCheckRunnable(ChatService controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (controller.client.isConnected()) {
			if (AppLog.fileLogEnabled || AppLog.traceEnabled)
				AppLog.debug(
						"MQTTNController",
						(new StringBuilder())
								.append("mRunnableDeliveryComplete.run - [sendDuplicate] retry, missCount=[")
								.append(controller.pendingDeliveries.size())
								.append("] -----------------------!!!")
								.toString());
			if (!controller.pendingDeliveries.isEmpty()) {
				DuplicateRetryTask command = new DuplicateRetryTask(
						DeliveryCheckRunnable.this, 5);
				controller.executor.submit(command);
			}
		}
	}
}
