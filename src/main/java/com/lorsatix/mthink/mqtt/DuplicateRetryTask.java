/*
 * Republishes every entry in the controller's pending-delivery map with publishDuplicate and
 * attaches each DeliveryContext as the token's user context, so later callbacks can find it. The
 * first exception, including one from publishing, is logged and skips the remaining entries of
 * that pass.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.dispatch.Command;

class DuplicateRetryTask extends Command {
	final DeliveryCheckRunnable group;

	DuplicateRetryTask(DeliveryCheckRunnable group, int priority) {
		super(priority);
		this.group = group;
	}

	@Override
	public void execute() {
		try {
			for (ChatService.DeliveryContext membership : group.controller.pendingDeliveries.values()) {
				if (AppLog.fileLogEnabled || AppLog.traceEnabled)
					AppLog.debug("MQTTNController",
							"mRunnableDeliveryComplete.run - [sendDuplicate] retry, messageId="
									+ membership.messageId);
				ChatService.publishDuplicate(group.controller, membership.topic, membership.payload).setUserContext(membership);
			}
		} catch (Exception exception) {
			AppLog.warn("MQTTNController",
					"mRunnableDeliveryComplete.run - [sendDuplicate] retry, Exception="
							+ exception.getMessage(), exception);
		}
	}
}
