/*
 * Parses a single chat-room object into the public mChatRoom, in the same shape as one entry of
 * the room list but with looser rules. A type 10 room whose group is not in the store still gets a
 * placeholder group holding only the id. Users not yet in the store are built from the embedded
 * JSON, inserted and pushed into ChannelHolder. When a current user id is supplied at
 * construction, the parse also records that member's name as owner and joins the other members'
 * names into a comma-separated string. That string is limited to filterUserId when the set is
 * non-empty, so filters must be added before parsing.
 */
package com.lorsatix.mthink.response;

import android.content.Context;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomPostResponse extends ResponseBase {

    public final TTTalkContent.ChatRoom mChatRoom = new TTTalkContent.ChatRoom();
    private TTTalkContent.ChannelStore mStore = TTTalkContent.ChannelStore.getInstance();
    /**
     * Set only by parseChatRoom; after parseObject it stays null.
     */
    private String mJson = null;

    public String mResultOwnerName = null;
    /**
     * Built up during parsing and never reset, so parsing twice on one instance appends the names
     * again.
     */
    public StringBuffer mResultMembers = new StringBuffer();

    /**
     * Null from the no-argument constructor, which turns off owner and member-name collection.
     */
    public final String mCurrentUserId;
    public HashSet<String> filterUserId = new HashSet<>();

    @Override
    public ResponseBase parse(final String json) {
        return parseChatRoom(json);
    }

    public String getMemberNames() {
        return mResultMembers.toString();
    }

    public String getRawJson() {
        return mJson;
    }

    public String getOwnerName() {
        return mResultOwnerName;
    }

    public ChatRoomPostResponse() {
        mCurrentUserId = null;
    }

    public ChatRoomPostResponse(final String current) {
        mCurrentUserId = current;

    }

    /**
     * Entry point for callers that already hold a parsed JSONObject; errors are caught and
     * recorded the same way as in parseChatRoom.
     */
    public ChatRoomPostResponse parseObject(final JSONObject root) {

        try {
            fillChatRoom(root);

        } catch (Exception e) {
            AppLog.warn("ResponseChattRoomPost", "parse - Exception=" + e.getMessage(), e);
            this.markFailed(e);
        }
        return this;

    }

    public void addFilterUserId(String userId) {
        filterUserId.add(userId);
    }

    /**
     * Missing scalar fields fall back to the optString, optLong and optInt defaults (empty string
     * or 0), so only structural errors, such as a members entry that is not an object, throw.
     */
    private void fillChatRoom(JSONObject root) throws JSONException {
        String roomId = root.optString("chattRoomId");
        mChatRoom.topic = TTTalkContent.ChatRoom.buildTopicPath(roomId);
        mChatRoom.createDate = root.optLong("openDatetime");
        mChatRoom.updateDate = root.optLong("updDatetime");
        mChatRoom.type = root.optInt("chattRoomType");
        String counselUserId = root.optString("counselUserId", "0");
        // Same override as the list parser: a room counselled by the device user becomes type 50
        // regardless of chattRoomType.
        if (counselUserId.equals(AppConfig.DeviceInfo.getUserId())) {
            mChatRoom.type = 50;
        }
        if (mChatRoom.type == 10) {
            String groupId = root.optString("grpId");
            TTTalkContent.GroupSummary group = mStore.getGroup(groupId);
            // Unlike the list parser, a missing group does not drop the room; a bare GroupSummary
            // carrying only groupId is attached instead.
            if (group != null) {
                mChatRoom.setGroup(group);
            } else {
                group = new TTTalkContent.GroupSummary();
                group.groupId = groupId;
                mChatRoom.setGroup(group);
            }

        } else {
            Context context = TTTalkApplication.appContext;
            ChannelHolder holder = ChannelHolder.getInstance(context);
            JSONArray jarray = root.optJSONArray("members");
            if (jarray != null) {
                ArrayList<TTTalkContent.UserInfo> tmp = new ArrayList<>();
                String deviceToken = AppConfig.DeviceInfo.getUserId();
                int size = jarray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = jarray.getJSONObject(i);
                    String joinUserId = jsonObject.optString("joinUserId");
                    if (joinUserId == null) {
                        continue;
                    }
                    TTTalkContent.UserInfo user = null;
                    user = mStore.findUser(joinUserId);
                    // Store users are reused. Otherwise the embedded user JSON is required, and
                    // entries without it are skipped entirely, including from the name strings.
                    if (user == null) {
                        JSONObject json = jsonObject.optJSONObject("user");
                        if (json == null) {
                            continue;
                        }
                        user = new TTTalkContent.UserInfo();
                        user.userId = joinUserId;
                        user.userName = json.optString("userName");
                        user.deptName = json.optString("deptName");
                        user.cellPhone = json.optString("tel");
                        user.thumbUrl = json.optString("thumbUrl");
                        user.imageUrl = json.optString("imageUrl");
                        user.openCellPhone = (1 == json.optInt("telOpenYn"));
                        user.chattAllowed = (1 == json.optInt("chattingAllowYn"));
                        user.appInstalled = (1 == json.optInt("appInstallYn"));
                        user.userSort = json.optString("userSortSeq", "999999");
                        // The device user is built but neither stored nor listed, yet it can still
                        // supply the owner name or a member name below. Other users are inserted,
                        // given userState 0 and handed to ChannelHolder.update.
                        if (!joinUserId.equals(deviceToken)) {
                            user.insert(context);
                            user.userState = 0;
                            holder.update(user);
                            tmp.add(user);
                        }
                    } else {
                        if (!joinUserId.equals(deviceToken)) {
                            tmp.add(user);
                        }

                    }
                    // Example with mCurrentUserId "A" and members A (Kim), B (Lee) and C (Park):
                    // the owner becomes "Kim" and the members string "Lee, Park". After
                    // addFilterUserId("C"), the members string is just "Park". The first appended
                    // name gets no leading separator.
                    if(user != null && mCurrentUserId != null) {
                        if (joinUserId.equals(mCurrentUserId)) {
                            mResultOwnerName = user.userName;
                        } else {
                            if(filterUserId.isEmpty() ) {
                                if (mResultMembers.length() == 0) {
                                    mResultMembers.append(user.userName);
                                } else {
                                    mResultMembers.append(", ").append(user.userName);
                                }
                            } else {
                                if(filterUserId.contains(joinUserId)) {
                                    if (mResultMembers.length() == 0) {
                                        mResultMembers.append(user.userName);
                                    } else {
                                        mResultMembers.append(", ").append(user.userName);
                                    }
                                }
                            }
                        }
                    }
                }
                // Members are set only when a members array exists; without it, mChatRoom keeps
                // the member list a new ChatRoom starts with.
                mChatRoom.setMembers(tmp);
            }
        }
    }

    /**
     * Stores the raw body for getRawJson before parsing, so it is available even when parsing
     * fails.
     */
    public ChatRoomPostResponse parseChatRoom(final String json) {
        mJson = json;
        try {
            JSONObject root = new JSONObject(json);
            fillChatRoom(root);
        } catch (Exception e) {
            AppLog.warn("ResponseChattRoomPost", "parse - Exception=" + e.getMessage(), e);
            this.markFailed(e);
        }
        return this;
    }

}
