/*
 * Sends the launcher a BADGE_COUNT_UPDATE broadcast carrying the badge number from UserSettings,
 * capped at 99, along with the app's package name and its launcher activity name. Any exception is
 * logged and not rethrown, so the thread that runs this Runnable never sees it.
 */
package com.lorsatix.mthink.common;

import android.content.Intent;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.UserSettings;

class BadgeCountBroadcaster implements Runnable {
	final NotificationController controller;
	BadgeCountBroadcaster(NotificationController controller) { this.controller = controller; }
	@Override
	public void run() {
		try {
			UserSettings settings = UserSettings.getInstance(controller.context);
			if (AppLog.fileLogEnabled) AppLog.warn("MTHINK", "mRunnableBroadCast.run - packageName=" + controller.context.getPackageName() + ", className=" + controller.getLauncherActivityName(controller.context) + ", number=" + settings.getBadgeNumber());
			int badgeCount = settings.getBadgeNumber();
			// The launcher receives at most 99. For example, a stored count of 150 is sent as 99,
			// while 42 is sent unchanged.
			if (99 < badgeCount) badgeCount = 99;

			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count_package_name", controller.context.getPackageName());
			intent.putExtra("badge_count_class_name", controller.getLauncherActivityName(controller.context));
			intent.putExtra("badge_count", badgeCount);
			controller.context.sendBroadcast(intent);
		} catch (Exception ex) {
			// Catching here keeps a settings or broadcast failure inside run() instead of letting
			// it reach the thread that runs this Runnable.
			AppLog.error("NotificationController", "mRunnableBroadCast.run - Exception=" + ex.getMessage(), ex);
		}
	}
}
