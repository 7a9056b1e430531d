/*
 * Walks the controller's pending notifications and schedules each task not yet marked posted on
 * the main handler. Each scheduled task is placed 600 ms after the previous one, so notifications
 * appear one after another rather than together.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.logging.AppLog;

import java.util.Enumeration;

class NotificationQueueRunner implements Runnable {
	final NotificationController controller;
	NotificationQueueRunner(NotificationController controller) { this.controller = controller; }
	@Override
	public void run() {
		if (AppLog.fileLogEnabled) AppLog.debug("NotificationController", "NOTIFICATION.run - notificaion");

		if (!controller.pendingNotifications.isEmpty()) {
			NotificationController.NotificationTask task = null;
			int delay = 0;
			Enumeration<NotificationController.NotificationTask> items = controller.pendingNotifications.elements();
			while (items.hasMoreElements()) {
				task = items.nextElement(); 
				if (!task.posted) {
					if (AppLog.fileLogEnabled) AppLog.debug("NotificationController", "NOTIFICATION.run - notification type=" + task.getPriority());
					// The delay grows only for scheduled tasks. For example, with tasks [unposted,
					// posted, unposted, unposted] the three unposted ones run after 0, 600 and
					// 1200 ms.
					controller.mainHandler.postDelayed(task, delay * 600L);
					++delay;
				}
			}
		}
	}
}
