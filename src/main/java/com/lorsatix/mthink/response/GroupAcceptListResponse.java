/*
 * Turns a server list of groups into notification items for groups the user has not joined.
 * parseJson reads the list array and builds a GroupInfo from each entry. It drops entries with an
 * empty group id or an id already in the channel store, and wraps the rest in NotificationItems
 * that share one creation time. A bad entry is logged and skipped; only a failure of the whole
 * reply marks the response failed. Items accumulate in the list that getLists returns.
 */
package com.lorsatix.mthink.response;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupAcceptListResponse extends ResponseBase {

    /**
     * Singleton channel store, consulted once per parse for the ids of groups already joined.
     */
    private TTTalkContent.ChannelStore content = TTTalkContent.ChannelStore.getInstance();
    /**
     * Only added to in the shown code, so parsing twice on one instance appends both replies'
     * items.
     */
    private ArrayList<TTTalkContent.NotificationItem> lists = new ArrayList<>();

    public String      nextCursor = null;

    @Override
    public ResponseBase parse(String jsonText) {
        parseJson(jsonText);
        return this;
    }

    public boolean isEmpty() {
        return lists.isEmpty();
    }

    public ArrayList<TTTalkContent.NotificationItem> getLists() {
        return lists;
    }

    public GroupAcceptListResponse parseJson(String jsonText) {
        try {
            JSONObject jsonObject = new JSONObject(jsonText);

            JSONArray listGroups = jsonObject.optJSONArray("list");
            if (listGroups != null) {
                // Taken once before the loop, so every item built from this reply gets the same
                // createDate.
                long nowTimestamp = System.currentTimeMillis();
                // Fetched once, then each group id is checked against it.
                HashSet<String> groupIds = content.getGroupIds();
                for (int i = 0; i < listGroups.length(); ++i) {
                    try {
                        JSONObject jsonGroup = listGroups.getJSONObject(i);

                        TTTalkContent.GroupInfo groupInfo = new TTTalkContent.GroupInfo();
                        groupInfo.readJson(jsonGroup);
                        // only groups the user has not joined yet
                        if (!TextUtils.isEmpty(groupInfo.groupId) && !groupIds.contains(groupInfo.groupId)) {
                            TTTalkContent.NotificationItem notify = TTTalkContent.NotificationItem.create(
                                    "9000",
                                    60,
                                    jsonGroup.toString()
                            );
                            // The remaining fields come from the parsed group, and the GroupInfo
                            // itself is stored as the item's content.
                            notify.kind        = 8;
                            notify.idKey       = groupInfo.groupId;
                            notify.content     = groupInfo;
                            notify.senderId    = groupInfo.userId;
                            notify.createDate  = nowTimestamp;
                            notify.groupName   = groupInfo.groupName;
                            notify.actorName   = groupInfo.userName;
                            notify.actorPhoto  = groupInfo.deptName;
                            notify.state       = 1;
                            lists.add(notify);
                        }
                    } catch (Exception e) {
                        // Per-entry catch: a malformed entry is logged and skipped without marking
                        // the whole response failed, and later entries are still read.
                        AppLog.warn("ResponseGroupAccept", "parse - Exception=" + e.getMessage(), e);
                    }
                }
            }

        } catch (Exception e) {
            AppLog.warn("ResponseGroupAccept", "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }
        return this;
    }
}
