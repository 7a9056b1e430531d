/*
 * Turns a server chat-room list into TTTalkContent.ChatRoom objects, collecting them in mChatRooms
 * and their topic paths in mRoomIds. Each entry of the "list" array becomes one room. Type 10
 * rooms are tied to a group already held in the shared ChannelStore. All other rooms get a member
 * list built from store users or, failing that, from the embedded user JSON, which is then
 * inserted. The current device user is left out of member lists, and rooms can be retyped along
 * the way. Any exception stops the loop and marks the response failed, keeping the rooms parsed
 * before it.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRoomListResponse extends ResponseBase {

    /**
     * Singleton store used for every group and user lookup made while parsing.
     */
    private TTTalkContent.ChannelStore mStore = TTTalkContent.ChannelStore.getInstance();
    private ArrayList<TTTalkContent.ChatRoom> mChatRooms = new ArrayList<>();
    /**
     * Holds each added room's topic path, not the raw room id, so callers must compare against
     * buildTopicPath results.
     */
    private HashSet<String> mRoomIds = new HashSet<>();
    private boolean mDone = false;

    @Override
    public ResponseBase parse(final String json) {
        return parseChatRooms(json);
    }

    public HashSet<String> getRoomIds() {
        return mRoomIds;
    }

    public ArrayList<TTTalkContent.ChatRoom> getChatRooms() {
        return mChatRooms;
    }

    /**
     * Appends to mChatRooms and mRoomIds rather than clearing them, so parsing twice on one
     * instance accumulates rooms. Returns this whether or not parsing failed; callers must check
     * the failure state recorded by markFailed.
     */
    public ChatRoomListResponse parseChatRooms(final String json) {

        try {
            JSONObject root = new JSONObject(json);
            JSONArray jsonArray = root.optJSONArray("list");
            // A body without a "list" array is treated as an empty result, not as a failure.
            if (jsonArray == null) {
                return this;
            }

            int size = jsonArray.length();
            JSONObject jobj = null;
            for (int i = 0; i < size; i++) {

                TTTalkContent.ChatRoom chatRoom = new TTTalkContent.ChatRoom();
                jobj = jsonArray.getJSONObject(i);
                // getString throws when chattRoomId is absent, which ends the whole loop through
                // the catch below; rooms added before that entry stay in both lists.
                String roomId = jobj.getString("chattRoomId");

                chatRoom.createDate = jobj.optLong("openDatetime");
                chatRoom.updateDate = jobj.optLong("updDatetime");
                chatRoom.type = jobj.optInt("chattRoomType");
                chatRoom.topic = TTTalkContent.ChatRoom.buildTopicPath(roomId);
                String counselUserId = jobj.optString("counselUserId", "0");
                // When the counsel user is the current device user, the room is forced to type 50,
                // overriding chattRoomType.
                if (counselUserId.equals(AppConfig.DeviceInfo.getUserId())) {
                    chatRoom.type = 50;
                }
                if (chatRoom.type == 10) {
                    String groupId = jobj.getString("grpId");
                    if (groupId != null) {
                        TTTalkContent.GroupSummary group = mStore.getGroup(groupId);
                        int memberCount = jobj.optInt("mbrCnt", 0);
                        // The stored group's memberCount is replaced by mbrCnt and written back
                        // through update only when the group-count option is on and the count
                        // differs; an absent mbrCnt counts as 0.
                        if(AppConfig.FeatureFlags.isOptionGroupCount()) {
                            if (group != null && group.memberCount != memberCount) {
                                group.memberCount = jobj.optInt("mbrCnt", 0);
                                group.update(TTTalkApplication.appContext, group.toContentValues());
                            }
                        }
                        chatRoom.setGroup(group);
                    }
                    // A group room whose group is not in the store is dropped from both result
                    // lists, rather than being added without a group.
                    if (chatRoom.getGroup() == null) {
                        AppLog.error("ResponseChattRoom", "parse - Group isn't exist, so skip !!!! - groupId="+groupId);
                        continue;
                    }

                } else {
                    ArrayList<TTTalkContent.UserInfo> members = new ArrayList<>();
                    // Members whose id equals this value are skipped, so the list holds only the
                    // other participants.
                    String deviceToken = AppConfig.DeviceInfo.getUserId();
                    JSONArray jarray = jobj.optJSONArray("members");
                    if (jarray != null) {
                        int msize = jarray.length();
                        JSONObject userJson = null;
                        for (int j = 0; j < msize; j++) {
                            JSONObject memberJson = jarray.getJSONObject(j);
                            String userId = memberJson.optString("joinUserId");
                            if (userId.equals(deviceToken)) {
                                continue;
                            }
                            // A user known to the store is reused as is. The embedded user JSON is
                            // read only for unknown users, and an unknown user without it is left
                            // out.
                            TTTalkContent.UserInfo user = mStore.findUser(userId);
                            if(user != null){
                                members.add(user);
                                continue;
                            }
                            userJson = memberJson.optJSONObject("user");
                            if(userJson != null) {
                                user = new TTTalkContent.UserInfo();
                                user.userId = userId;
                                user.userName = userJson.optString("userName");
                                user.deptName = userJson.optString("deptName");
                                user.cellPhone = userJson.optString("tel");
                                user.thumbUrl = userJson.optString("thumbUrl");
                                user.imageUrl = userJson.optString("imageUrl");
                                // Flag fields arrive as integers; only the value 1 counts as true,
                                // so 0, 2 or a missing key all give false.
                                user.openCellPhone = (1 == userJson.optInt("telOpenYn"));
                                user.chattAllowed = (1 == userJson.optInt("chattingAllowYn"));
                                user.appInstalled = (1 == userJson.optInt("appInstallYn"));
                                user.userSort = userJson.optString("userSortSeq", "999999");
                                // Newly seen users are persisted through insert before being added
                                // to this room's members.
                                user.insert(TTTalkApplication.appContext);
                                members.add(user);
                            }
                        }
                    }
                    // Only types 20 and 50 can be retyped here. Example: a type 50 room whose
                    // members were all the device user ends with no members and becomes 51, while
                    // a type 20 room becomes 40. The leaving user is shown only if the store knows
                    // them.
                    if(chatRoom.type == 20
                            || chatRoom.type == 50) {
                        final String leaveUserId = jobj.optString("leaveUserId");
                        // no other member left: mark the room as left and show the leaving user
                        if(leaveUserId != null && members.isEmpty()){
                            if(chatRoom.type == 50){
                                chatRoom.type = 51;
                            } else {
                                chatRoom.type = 40;
                            }
                            TTTalkContent.UserInfo user = mStore.findUser(leaveUserId);
                            if (user != null) {
                                members.add(user);
                                AppLog.debug("ResponseChattRoom", "leaveUserId member = "+user.toString());
                            }
                        }
                    }
                    // setMembers runs even with an empty list, so every non-group room carries a
                    // members list.
                    chatRoom.setMembers(members);
                }
                // Both collections are filled together, so every room in mChatRooms has its topic
                // in mRoomIds. A topic seen twice appears twice in the list and once in the set.
                mChatRooms.add(chatRoom);
                mRoomIds.add(chatRoom.topic);
            }

        } catch (Exception e) {
            AppLog.warn("ResponseChattRoom", "parse - Exception=" + e.getMessage(), e);
            this.markFailed(e);
        }
        return this;
    }
}
