/*
 * Collects the "userGrpId" of each entry in the reply's "list" into groupIds; any exception is
 * logged and marks the response failed.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponsePollGroups extends PollResponseBase {

	/**
	 * Appended to on every parse and never cleared.
	 */
	private ArrayList<String> groupIds = new ArrayList<String>();

	@Override
	public ResponseBase parse(String json) {
		return parsePollGroups(json);
	}

	public ArrayList<String> getGroupIds() {
		return groupIds;
	}

	public ResponsePollGroups parsePollGroups(String json) {
		try {
			JSONObject root= new JSONObject(json);
			JSONArray groupArray = root.optJSONArray("list");

			TTTalkContent.ChannelStore cs = TTTalkContent.ChannelStore.getInstance();

			for(int i=0; i<groupArray.length(); i++) {
				JSONObject jObj = groupArray.getJSONObject(i);
				// An entry without "userGrpId" adds an empty string, since optString falls back to
				// "".
				String groupId = jObj.optString("userGrpId");
				this.groupIds.add(groupId);
			}
		} catch (Exception e) {
			AppLog.warn("ResponsePollDetail", "parse - Exception="+e.getMessage(), e);
			markFailed(e);
		}
		return this;
	}
}
