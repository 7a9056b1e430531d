/*
 * Parses the response to a group-member sync. Only updDatetime and groupMembers are read, and
 * every other key is skipped. The new time is stored under settingsKey, and a GroupSync notifier
 * is posted to the holder's handler for syncListener. Unlike the full data sync it deletes no
 * tables, and nothing is posted when syncListener is null at the time of posting.
 */
package com.lorsatix.mthink.common;

import android.content.SharedPreferences;
import android.util.JsonReader;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ResponseParser;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.settings.UserSettings;


class GroupDataSyncResponseHandler implements ResponseParser {
	final ChannelHolder controller;
	final String lastUpdate;
	final UserSettings settings;
	/**
	 * The settings key that saveLastCacheTime uses, so each group sync keeps its own last time.
	 */
	final String settingsKey;
	GroupDataSyncResponseHandler(ChannelHolder controller, String lastUpdate, UserSettings settings, String settingsKey) {
		this.controller = controller;
		this.lastUpdate = lastUpdate;
		this.settings = settings;
		this.settingsKey = settingsKey;
	}
	@Override
	public void onSuccess(int reqId, ResponseBase result) {
	}
	@Override
	public void onError(int reqId, int statusCode, ErrorResponse result) {
		if (result != null) {
			AppLog.warn(ChannelHolder.TAG, "onHttpSendFailure - DataSync Fail [" + statusCode + "], Code=" + result.code + ", Error=" + result.message);
		} else {
			AppLog.warn(ChannelHolder.TAG, "onHttpSendFailure - DataSync Fail [" + statusCode + "]");
		}
		// With no sync listener registered, the failure is only logged.
		if (controller.syncListener != null) {
			controller.handler.post(new GroupSyncFailureNotifier(this, result));
		}
	}
	@Override
	public ResponseBase parseJson(int reqId, JsonReader reader) {
		String newUpdateTime = "";
		int countUser = 0;
		try {
			if (AppLog.fileLogEnabled) AppLog.warn(ChannelHolder.TAG, "doGroupDataSync.onHttpSendResponse - [START] sync");
			// Falls back to the request's time, so a missing updDatetime saves the previous time
			// again.
			newUpdateTime = lastUpdate;
			reader.beginObject();
			while (reader.hasNext()) {
				String cache = reader.nextName();
				if (AppLog.fileLogEnabled) AppLog.debug(ChannelHolder.TAG, "doGroupDataSync - cache=" + cache);
				if (cache.equals("updDatetime") && controller.isValueNotNull(reader)) {
					newUpdateTime = reader.nextString();
				} else if (cache.equals("groupMembers") && controller.isValueNotNull(reader)) {
					// countUser holds the value parseGroupMembers returns and decides the branch
					// below.
					countUser = controller.parseGroupMembers(reader, lastUpdate);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			// Compares lastUpdate with a fixed literal here, whereas the catch block uses
			// isFullSync. For example, the literal with 0 members leaves the saved time unchanged
			// and posts state 0; any other case saves newUpdateTime and posts state 1.
			if ("19700101000000".equals(lastUpdate) && countUser == 0) {
				if (controller.syncListener != null) {
					controller.handler.post(new GroupSyncIdleNotifier(this));
				}
			} else {
				SharedPreferences.Editor editor = settings.openEditor();
				settings.saveLastCacheTime(editor, settingsKey, newUpdateTime);
				settings.commitEditor(editor);
				if (controller.syncListener != null) {
					controller.handler.post(new GroupSyncChangedNotifier(this));
				}
			}
			if (AppLog.fileLogEnabled) AppLog.warn(ChannelHolder.TAG, "doGroupDataSync.onHttpSendResponse - [END] sync");
		} catch (Exception ex) {
			AppLog.error(ChannelHolder.TAG, "doGroupDataSync - Exception=" + ex.getMessage(), ex);
			// Starts at 0 and becomes 2 below when isFullSync is false for lastUpdate.
			int state = 0;
			// A failure, an IOException included, reports 0 when isFullSync holds for lastUpdate,
			// otherwise 2.
			if (!controller.isFullSync(lastUpdate)) {
				state = 2;
			}
			if (controller.syncListener != null) {
				controller.handler.post(new GroupSyncErrorNotifier(this, state));
			}
		}
		return null;
	}
}
