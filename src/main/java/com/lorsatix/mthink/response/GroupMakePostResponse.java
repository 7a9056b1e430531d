/*
 * Holds the group returned by the server after creating one. parseJson loads it into a
 * GroupContent, and applyBatch inserts that group into local storage, so it runs after parse. Both
 * steps log errors and record them through markFailed instead of throwing. The getters return the
 * same store's chatRoom or the store itself.
 */
package com.lorsatix.mthink.response;

import android.content.Context;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

public class GroupMakePostResponse extends ResponseBase {

    private final TTTalkContent.GroupContent store = new TTTalkContent.GroupContent();

    @Override
    public ResponseBase parse(String jsonText) {
        parseJson(jsonText);
        return this;
    }

    public TTTalkContent.ChatRoom getGroupInfo() {
        return store.chatRoom;
    }

    public TTTalkContent.GroupSummary getGroupData() {
        return store;
    }

    public void applyBatch(Context context) {
        try {
            store.insertGroup(context);
        } catch (Exception e) {
            AppLog.warn("ResponseGroupMakePost", "applyBatch - Exception=" + e.getMessage(), e);
            markFailed(e);
        }
    }

    public GroupMakePostResponse parseJson(String jsonText) {
    try {
        store.fromJsonString(jsonText);
    } catch (Exception e) {
        AppLog.warn("ResponseGroupMakePost", "parse - Exception=" + e.getMessage(), e);
        markFailed(e);
    }
    return this;
}

}
