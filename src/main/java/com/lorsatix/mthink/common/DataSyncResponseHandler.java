/*
 * Parses the data-sync JSON response into the local cache and then tells listeners how it went.
 * parseJson does all the work: it optionally clears the data store, deletes four content tables on
 * a full sync, and hands each top-level field to the matching ChannelHolder parse method. It then
 * saves the new update time and posts a notifier Runnable to the holder's handler. onSuccess does
 * nothing, and onError logs the failure and posts DataSyncFailureNotifier. Listeners hear results
 * only through these posted Runnables.
 */
package com.lorsatix.mthink.common;

import android.content.SharedPreferences;
import android.util.JsonReader;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ResponseParser;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;


class DataSyncResponseHandler implements ResponseParser {
	final ChannelHolder controller;
	/**
	 * When true, dataStore.clearAll runs before any other step of parseJson.
	 */
	final boolean clearCache;
	/**
	 * The last-sync time sent with the request. It is passed to isFullSync and to every parse
	 * method, and it is saved again if the response has no usable updDatetime.
	 */
	final String updateTime;
	final UserSettings settings;
	DataSyncResponseHandler(ChannelHolder controller, boolean clearCache, String updateTime, UserSettings settings) {
		this.controller = controller;
		this.clearCache = clearCache;
		this.updateTime = updateTime;
		this.settings = settings;
	}
	@Override
	public void onSuccess(int reqId, ResponseBase result) {
	}
	@Override
	public void onError(int reqId, int statuCode, ErrorResponse result) {
		if (result != null) {
			AppLog.warn(ChannelHolder.TAG, "onHttpSendFailure - DataSync Fail [" + statuCode + "], Code=" + result.code + ", Error=" + result.message);
		} else {
			AppLog.warn(ChannelHolder.TAG, "onHttpSendFailure - DataSync Fail [" + statuCode + "]");
		}
		// result may be null here and is passed on as it is, so onError on each listener can
		// receive null.
		controller.handler.post(new DataSyncFailureNotifier(this, result));
	}
	@Override
	public ResponseBase parseJson(int reqId, JsonReader reader) {
		SharedPreferences.Editor editor = null;
		String newUpdateTime = "";
		int countUser = 0;
		int state = 0;
		try {
			if (clearCache) controller.dataStore.clearAll();
			// On a full sync the user-group, user, group-summary and extend-menu tables are
			// emptied first, so the parsed response replaces their contents rather than merging
			// into them.
			if (controller.isFullSync(updateTime)) { //전체를 가지고 오는 경우
				AppLog.warn(ChannelHolder.TAG, "doDataSync - delete cache");
				controller.context.getContentResolver().delete(TTTalkContent.Attachment.USER_GROUP_URI, null, null);
				controller.context.getContentResolver().delete(TTTalkContent.UserInfo.USER_URI, null, null);
				controller.context.getContentResolver().delete(TTTalkContent.GroupSummary.groupUri, null, null);
				controller.context.getContentResolver().delete(TTTalkContent.ExtendMenu.EXTEND_MENU_URI, null, null);
			}
			if (AppLog.fileLogEnabled) AppLog.warn(ChannelHolder.TAG, "doDataSync.onHttpSendResponse - [START] sync");
			// Starting from the request's time means a response without a non-null updDatetime
			// stores the same time again instead of an empty string.
			newUpdateTime = updateTime;
			reader.beginObject();
			while(reader.hasNext()) {
				String cache = reader.nextName();
				if (AppLog.fileLogEnabled) AppLog.debug(ChannelHolder.TAG, "doDataSync - cache=" + cache);
				// Each known key is read only if isValueNotNull passes. A known key that fails the
				// check drops to the final else and is skipped like an unknown key.
				if (cache.equals("updDatetime") && controller.isValueNotNull(reader)) {
					newUpdateTime = reader.nextString();
				} else if (cache.equals("groups") && controller.isValueNotNull(reader)) {
					controller.parseGroups(reader, updateTime);
				} else if (cache.equals("groupMembers") && controller.isValueNotNull(reader)) {
					controller.parseGroupMembers(reader, updateTime);
				} else if (cache.equals("users") && controller.isValueNotNull(reader)) {
					// Only the user count is kept, because it alone decides between the
					// empty-cache and the done notifier.
					countUser = controller.parseUsers(reader, updateTime);
				} else if (cache.equals("menus") && controller.isValueNotNull(reader)) {
					controller.parseMenus(reader, updateTime);
				} else if (cache.equals("channels") && controller.isValueNotNull(reader)) {
					controller.parseChannels(reader, updateTime);
				} else if (cache.equals("hashtags") && controller.isValueNotNull(reader)) {
					controller.parseHashtags(reader, updateTime);
				} else if (cache.equals("linkMenu") && controller.isValueNotNull(reader)) {
					// linkMenu and notiMenu share one parser and differ only by the type code
					// passed, 20 or 10.
					controller.parseMenuByType(reader, updateTime, 20);
				} else if (cache.equals("notiMenu") && controller.isValueNotNull(reader)) {
					controller.parseMenuByType(reader, updateTime, 10);
				} else if (cache.equals("custOpts") && controller.isValueNotNull(reader)) {
					controller.parseCustomOptions(reader);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			// Both branches save newUpdateTime before posting. For example, a full sync returning
			// 0 users posts DataSyncEmptyCacheDone (listeners get 0), while a full sync with 5
			// users, or any incremental sync, posts DataSyncDoneNotifier (listeners get 1).
			if (controller.isFullSync(updateTime) && countUser == 0) {
				editor = settings.openEditor();
				settings.setLastCacheTime(editor, newUpdateTime);
				settings.commitEditor(editor);
				controller.handler.post(new DataSyncEmptyCacheDone(this));
			} else {
				editor = settings.openEditor();
				settings.setLastCacheTime(editor, newUpdateTime);
				settings.commitEditor(editor);
				controller.handler.post(new DataSyncDoneNotifier(this));
			}
			if (AppLog.fileLogEnabled) AppLog.warn(ChannelHolder.TAG, "doDataSync.onHttpSendResponse - [END] sync");
		} catch (Exception ex) {
			AppLog.error(ChannelHolder.TAG, "doSync - Exception=" + ex.getMessage(), ex);
			// A failure, an IOException included, reports 0 after a full sync and 2 after an
			// incremental one, without saving the cache time.
			if (!controller.isFullSync(updateTime)) {
				state = 2;
			}
			controller.handler.post(new DataSyncFailedNotifier(this, state));
		}
		// The return value is always null. The outcome reaches listeners only through the
		// Runnables posted above.
		return null;
	}
}
