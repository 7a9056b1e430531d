/*
 * Parses a user reply into a UserInfo by handing the JSON to ChannelHolder.UserJsonParser;
 * failures are logged and mark the response failed.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONObject;

public class ResponseUser extends ResponseBase {

    public TTTalkContent.UserInfo user = null;

	@Override
	public ResponseBase parse(String json) {
		return parseUser(json);
	}
	
	public ResponseUser parseUser(String json) {
		try {
            JSONObject root = new JSONObject(json);
            // On failure parseUserObject returns null, so user ends up null here.
            user = parseUserObject(root);
		} catch (Exception e) {
            AppLog.warn("ResponseUser", "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
		}
		return this;
	}

    /**
     * Also usable on a nested JSON object. It stores the result in user as well as returning it;
     * on failure it leaves user untouched and returns null.
     */
    public TTTalkContent.UserInfo parseUserObject(JSONObject root) {
        try {
            user = ChannelHolder.UserJsonParser.parseUser(root);
            return user;
        } catch (Exception e) {
            AppLog.warn("ResponseUser", "parse - Exception="+e.getMessage(), e);
            markFailed(e);
            return null;
        }
    }

}
