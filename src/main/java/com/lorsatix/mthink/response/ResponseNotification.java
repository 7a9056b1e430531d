/*
 * Builds the notification list from a server reply. The reply's "nowDatetime" becomes serverTime.
 * Each "list" entry with message text is parsed into a NotificationItem through the ChannelStore
 * singleton, then kept or dropped by its notificationType and owner. Kept items get the push id,
 * the read and deleted flags and the timestamp. JSON and other errors mark the response failed.
 */
package com.lorsatix.mthink.response;

import android.text.TextUtils;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseNotification extends ResponseBase {

    private static String TAG = "ResponseNotification";

	/**
	 * Stays 0 when "nowDatetime" is absent.
	 */
	private long serverTime = 0;

	// output response
	private ArrayList<TTTalkContent.NotificationItem> notifications = new ArrayList<TTTalkContent.NotificationItem>();

	public long getServerTime() {
		return serverTime;
	}

	public ArrayList<TTTalkContent.NotificationItem> getNotifications() {
		return notifications;
	}

	@Override
	public ResponseBase parse(String json) {
		return parseNotifications(json);
	}

	public ResponseNotification parseNotifications(String json) {
		try {
			JSONObject root = new JSONObject(json);
			serverTime = root.optLong("nowDatetime");

			JSONArray ja = root.optJSONArray("list");
			// A reply without a "list" array is a normal empty result: serverTime is kept and the
			// response is not marked failed.
			if (ja == null) return this;

			TTTalkContent.ChannelStore channelStore = TTTalkContent.ChannelStore.getInstance();

			// Items are appended, so calling parse twice on one instance accumulates both lists.
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);

				String 		pushId = jo.optString("pushId");
				String      regUserId = jo.optString("regUserId");
				int         eventType = jo.optInt("eventType");
				// An entry without "alarmTimestamp" is stamped with the current device time.
				long		timestamp = jo.optLong("alarmTimestamp", System.currentTimeMillis());
				// The flags are the strings "1" or "0"; anything other than "1", including an
				// absent key, reads as false.
				boolean		readYn = jo.optString("readYn","0").equals("1");
				boolean		delYn = jo.optString("delYn","0").equals("1");

				String	message = jo.optString("message", null);

                // Entries without message text are dropped before NotificationItem parsing is
                // attempted.
                if (TextUtils.isEmpty(message)) {
                    AppLog.debug(TAG, "ResponseNotification parse - message is empty");
                    continue;
                }

                TTTalkContent.NotificationItem notificationItem = new TTTalkContent.NotificationItem();
				notificationItem.parseFrom(channelStore, regUserId, message, timestamp);

                //보이는 이벤트만 보이기
                if (notificationItem.notificationType == 8
                        || notificationItem.notificationType == 9
                        || notificationItem.notificationType == 17
                        ) {
					// Types 8, 9 and 17 are always kept and forced to read, ignoring readYn.
					notificationItem.notificationId = pushId;
					notificationItem.read = true;
					notificationItem.deleted = delYn;
					notificationItem.createDate = timestamp;
					notifications.add(notificationItem);
				} else {

                    // Type 4 is always kept; otherwise types 6, 7 and 12 are dropped, as is
                    // anything isOwnedBy reports for the device token.
                    if (notificationItem.notificationType == 4
                            || (!notificationItem.isOwnedBy(AppConfig.DeviceInfo.getUserId())
                            && notificationItem.notificationType != 6
                            && notificationItem.notificationType != 12
                            && notificationItem.notificationType != 7)) {
						notificationItem.notificationId = pushId;
						// Only this branch takes the server's read flag.
						notificationItem.read = readYn;
						notificationItem.deleted = delYn;
						notificationItem.createDate = timestamp;
						notifications.add(notificationItem);
					}
				}
			}

		} catch (JSONException e) {
			AppLog.warn(TAG, "parse - JSONException="+e.getMessage(), e);
            markFailed(e);
		} catch (Exception e) {
			AppLog.warn(TAG, "parse - Exception="+e.getMessage(), e);
            markFailed(e);
		}

		return this;
	}

}
