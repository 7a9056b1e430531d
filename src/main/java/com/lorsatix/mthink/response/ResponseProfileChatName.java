/*
 * Reads the "oneToOneChatName" value from a profile reply. getChatName returns null when the key
 * is missing or the reply could not be parsed, since parse errors are only logged.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONObject;

public class ResponseProfileChatName extends ResponseBase {

    private static String TAG = "ResponseProfileChatName";
	private String chatName = null;

	@Override
	public ResponseBase parse(String json) {
		return parseChatName(json);
	}

	public String getChatName() {
		return chatName;
	}

	public ResponseProfileChatName parseChatName(String json) {
		try {
			JSONObject root = new JSONObject(json);
            chatName = root.optString("oneToOneChatName", null);

        } catch (Exception e) {
            AppLog.warn(TAG, "parse - Exception="+e.getMessage(), e);
        }

		return this;
	}

}
