package com.lorsatix.mthink.store;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.MultipartUploader;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TTTalkContent {

    public interface Cell {
    }

    public interface Attachable {}

    public interface Addressable {

    }

    public interface Selectable {
    }

    public interface Selectable2 {
    }

    public interface Shareable {
    }

    public interface Cacheable {

    }

    public interface Sendable {}

    public interface Sortable { }

    public interface Alarmable {

    }

    public interface Countable {

    }

    public interface Marker2 {

    }

    public interface Exportable {

    }

    public interface ContentRow {

    }

    public static final Uri AUTHORITY = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    public long rowId = -1;
    public Uri contentUri = null;
    public int syncState = -1;

    public static class GroupSummary extends TTTalkContent implements Countable, Comparator<GroupSummary> {
        public String groupId;
        public String groupName;
        public int groupType;
        public int groupOrder;
        public int groupColor;
        public String thumbUrl;
        public String imageUrl;
        public boolean groupChat;
        public int memberCount;
        public boolean leaderYn;
        public static final Uri groupUri = Uri.parse(AUTHORITY + "/group");
        public static final Uri groupIdUri = Uri.parse(AUTHORITY + "/groupGroupIdField");
        public String extraNote;
        public String extraId;

        /**
         * groupId is added as one encoded path segment after the groupGroupIdField path.
         */
        public static Uri groupUriFor(String groupId) {
            return groupIdUri.buildUpon().appendPath(groupId).build();
        }

        @Override
        public int compare(GroupSummary lhs, GroupSummary rhs) {
            // Sorts ascending by groupOrder, e.g. orders 3 and 5 give -2, so 3 comes first.
            return lhs.groupOrder - rhs.groupOrder;
        }

        public GroupSummary() {
            super();
            contentUri = groupUri;
            extraNote = null;
        }

        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            return fillFromCursor(cursor);
        }

        /**
         * Column order has to match the group projection: 0 is the row id, then group_id through
         * leaderYn; flags are true only for 1.
         */
        public GroupSummary fillFromCursor(Cursor cursor) {
            contentUri = groupUri;
            rowId = cursor.getLong(0);
            groupId = cursor.getString(1);
            groupName = cursor.getString(2);
            groupType = cursor.getInt(3);
            groupOrder = cursor.getInt(4);
            groupColor = cursor.getInt(5);
            thumbUrl = cursor.getString(6);
            imageUrl = cursor.getString(7);
            groupChat = cursor.getInt(8) == 1;
            memberCount = cursor.getInt(9);
            leaderYn = cursor.getInt(10) == 1;
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("group_id", groupId);
            values.put("group_name", groupName);
            values.put("group_type", groupType);
            values.put("group_order", groupOrder);
            values.put("group_color", groupColor);
            values.put("thumb_url", thumbUrl);
            values.put("image_url", imageUrl);
            values.put("group_chat", groupChat);
            values.put("member_count", memberCount);
            values.put("leaderYn", leaderYn);
            return values;
        }

        @Override
        public int saveWithValues(Context context, ContentValues values) {
            // The group cache entry for groupId is evicted only after the row write has returned.
            int result = super.saveWithValues(context, values);
            ChannelStore.getInstance().evictGroupCache(groupId);
            return result;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("toString - Group=");
            sb.append("mId=" + rowId).append("mGroupoId=" + groupId + ", ")
                    .append("mGroupName=" + groupName + ", ").append("mGroupType=" + groupType + ", ")
                    .append("mGroupOrder=" + groupOrder);

            return sb.toString();
        }

        @Override
        public int saveToDb(Context context) {
            // Only a saved group is accepted; an unsaved one throws UnsupportedOperationException.
            if (isSaved()) {
                return TTTalkDBProvider.dispatchGroupDeleteBatch(this);
            } else {
                throw new UnsupportedOperationException();
            }
        }
    }

    public static final class ChannelInfo extends TTTalkContent implements Alarmable {
        public String groupId;
        public int notification;
        public String ringtone;
        public static final Uri alarmUri = Uri.parse(AUTHORITY + "/groupAlarm");
        public static final Uri alarmGroupIdUri = Uri.parse(AUTHORITY + "/groupAlarmGroupIdField");

        public ChannelInfo() {
            super();
            contentUri = alarmUri;
            // all notification flag bits set
            notification = 63;
        }

        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            return fillFromCursor(cursor);
        }

        /**
         * Column order: 0 row id, 1 groupId, 2 notification, 3 ringtone.
         */
        public ChannelInfo fillFromCursor(Cursor cursor) {
            contentUri = alarmUri;
            rowId = cursor.getLong(0);
            groupId = cursor.getString(1);
            notification = cursor.getInt(2);
            ringtone = cursor.getString(3);
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("groupId", groupId);
            values.put("notification", notification);
            values.put("ringtone", ringtone);
            return values;
        }

        public int getNotification() {
            return notification;
        }

        public String getRingtone() {
            // A null ringtone reads back as "default".
            return ringtone == null ? "default" : ringtone;
        }

        public boolean isFlagSet20() {
            return (notification & 0x20) == 0x20;
        }

        public boolean isFlagSet8() {
            return (notification & 0x8) == 0x8;
        }

        public boolean isFlagSet4() {
            return (notification & 0x4) == 0x4;
        }

        public boolean isFlagSet1() {
            return (notification & 0x1) == 0x1;
        }

        /**
         * Only a saved row may change; the field is set first and then just the notification
         * column is written.
         */
        public void setNotification(int i) {
            if (isSaved()) {
                notification = i;
                ContentValues values = new ContentValues();
                values.put("notification", i);
                saveWithValues(TTTalkApplication.appContext, values);
            } else {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * Memory holds "" for a null argument while the row receives the argument as given.
         */
        public void setRingtone(String mRingtone) {
            if (isSaved()) {
                ringtone = mRingtone == null ? "" : mRingtone;
                ContentValues values = new ContentValues();
                values.put("ringtone", mRingtone);
                saveWithValues(TTTalkApplication.appContext, values);
            } else {
                throw new UnsupportedOperationException();
            }
        }
    }

    public static final class ChatReadMark extends TTTalkContent implements Addressable {
        public String topic;
        public String msgId;
        public String readerId;
        public long msgTime;
        public static final Uri READER_URI = Uri.parse(AUTHORITY + "/reader");
        public static final Uri READER_MESSAGE_ID_URI = Uri.parse(AUTHORITY + "/readerMessageIdField");

        public ChatReadMark() {
            super();
            contentUri = READER_URI;
        }

        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            return fillFromCursor(cursor);
        }

        /**
         * Column order: 0 row id, 1 topic, 2 msg_id, 3 reader_id, 4 msg_time.
         */
        public ChatReadMark fillFromCursor(Cursor cursor) {
            contentUri = READER_URI;
            rowId = cursor.getLong(0);
            topic = cursor.getString(1);
            msgId = cursor.getString(2);
            readerId = cursor.getString(3);
            msgTime = cursor.getLong(4);
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("topic", topic);
            values.put("msg_id", msgId);
            values.put("reader_id", readerId);
            values.put("msg_time", msgTime);
            return values;
        }
    }

    public static class GroupContent extends GroupSummary {
        public ChatRoom chatRoom = new ChatRoom();
        public ArrayList<GroupInfo> members = new ArrayList<>();
        public HashSet<String> allowedUserIds = new HashSet<>();

        public void allowUser(String userId) {
            allowedUserIds.add(userId);
        }

        public GroupContent fromJsonString(String jsonString) throws Exception {
            JSONObject json = new JSONObject(jsonString);
            fromJson(json);
            return this;
        }

        public GroupContent fromJson(JSONObject json) throws Exception {
            this.groupId = json.optString("grpId");
            this.groupName = json.optString("grpName");
            this.groupType = json.optInt("grpType");
            this.thumbUrl = json.optString("thumbUrl");
            this.imageUrl = json.optString("imageUrl");
            this.groupColor = json.optInt("skinColor");
            // A missing grpChatYn or leaderYn counts as 1, so the group defaults to chat enabled
            // and leader; a missing mbrCnt gives 0.
            this.groupChat = json.optInt("grpChatYn", 1) == 1;
            this.memberCount = json.optInt("mbrCnt", 0);
            this.leaderYn = json.optInt("leaderYn", 1) == 1;
            // Fields above are already overwritten when any of the checks below throws, so a
            // failed parse leaves this object partly filled.
            String chatRoomId = json.optString("chattRoomId");
            if (TextUtils.isEmpty(chatRoomId)) {
                throw new Exception("Not found chattRoomId !!!");
            } else {
                long now = System.currentTimeMillis();
                this.chatRoom.topic = ChatRoom.buildTopicPath(chatRoomId);
                this.chatRoom.type = 10;
                this.chatRoom.createDate = now;
                this.chatRoom.updateDate = now;
                this.chatRoom.setGroup(this);
                // getJSONArray throws a JSONException when "members" is absent, unlike the
                // optional reads above.
                JSONArray memberArray = json.getJSONArray("members");

                for (int i = 0; i < memberArray.length(); ++i) {
                    JSONObject mbr = memberArray.getJSONObject(i);
                    JSONObject usr = mbr.optJSONObject("user");
                    if (usr == null) {
                        throw new Exception("Not found User !!!");
                    }

                    GroupInfo member;
                    String userId;
                    // with no allowed ids every member is taken, else only the allowed ones
                    if (this.allowedUserIds.isEmpty()) {
                        member = new GroupInfo();
                        member.groupId = this.groupId;
                        member.userId = mbr.optString("userId");
                        member.leaderType = mbr.optInt("leaderType");
                        member.state = mbr.optInt("mbrStatus");
                        member.userName = usr.optString("userName");
                        member.deptName = usr.optString("deptName");
                        member.tel = usr.optString("tel");
                        member.thumbUrl = usr.optString("thumbUrl");
                        member.imageUrl = usr.optString("imageUrl");
                        member.telOpenYn = usr.optInt("telOpenYn") == 1;
                        member.chattingAllowYn = usr.optInt("chattingAllowYn") == 1;
                        member.appInstallYn = usr.optInt("appInstallYn") == 1;
                        // A member without userSortSeq gets "999999".
                        member.userSortSeq = usr.optString("userSortSeq", "999999");
                        this.members.add(member);
                    } else {
                        userId = mbr.optString("userId");
                        if (userId != null && this.allowedUserIds.contains(userId)) {
                            member = new GroupInfo();
                            member.groupId = this.groupId;
                            member.userId = userId;
                            member.leaderType = mbr.optInt("leaderType");
                            member.state = mbr.optInt("mbrStatus");
                            member.userName = usr.optString("userName");
                            member.deptName = usr.optString("deptName");
                            member.tel = usr.optString("tel");
                            member.thumbUrl = usr.optString("thumbUrl");
                            member.imageUrl = usr.optString("imageUrl");
                            member.telOpenYn = usr.optInt("telOpenYn") == 1;
                            member.chattingAllowYn = usr.optInt("chattingAllowYn") == 1;
                            member.appInstallYn = usr.optInt("appInstallYn") == 1;
                            member.userSortSeq = usr.optString("userSortSeq", "999999");
                            this.members.add(member);
                        }
                    }
                }

                // Throws when the filter leaves no member, even if the array itself was not empty.
                if (this.members.isEmpty()) {
                    throw new Exception("member count is zero");
                } else {
                    return this;
                }
            }
        }

        /**
         * Only for a row already saved; an unsaved group throws UnsupportedOperationException and
         * nothing is written.
         */
        public void updateGroup(Context context) throws OperationApplicationException, RemoteException {
            if (isSaved()) {
                ChannelStore store = ChannelStore.getInstance();
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();

                // Each member adds up to two inserts, a user row and a membership row, each only
                // when the store does not already hold it.
                for (GroupInfo member : this.members) {
                    if (!store.hasUser(member.userId)) {
                        operations.add(ContentProviderOperation.newInsert(UserInfo.userUri).withValues(member.toContentValues()).build());
                    }
                    if (!store.hasUserInGroup(member.userId, this.groupId)) {
                        ContentValues values = new ContentValues();
                        values.put("group_id", this.groupId);
                        values.put("user_id", member.userId);
                        values.put("state", member.state);
                        values.put("member", member.leaderType);
                        operations.add(ContentProviderOperation.newInsert(GroupMember.memberUri).withValues(values).build());
                    }
                }

                // The group row update goes last, after all member inserts in the same batch.
                operations.add(ContentProviderOperation.newUpdate(GroupSummary.groupUriFor(this.groupId)).withValues(this.toContentValues()).build());
                // The authority string has to match AUTHORITY; a failing operation surfaces as
                // OperationApplicationException.
                context.getContentResolver().applyBatch("com.lorsatix.mthink.eumc.store.provider", operations);
            } else {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * The reverse rule of updateGroup: only an unsaved group may be inserted, otherwise
         * UnsupportedOperationException.
         */
        public void insertGroup(Context context) throws OperationApplicationException, RemoteException {
            if (!isSaved()) {
                ChannelStore store = ChannelStore.getInstance();
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();

                for (GroupInfo member : this.members) {
                    if (!store.hasUser(member.userId)) {
                        operations.add(ContentProviderOperation.newInsert(UserInfo.userUri).withValues(member.toContentValues()).build());
                    }
                    if (!store.hasUserInGroup(member.userId, this.groupId)) {
                        ContentValues values = new ContentValues();
                        values.put("group_id", this.groupId);
                        values.put("user_id", member.userId);
                        values.put("state", member.state);
                        values.put("member", member.leaderType);
                        operations.add(ContentProviderOperation.newInsert(GroupMember.memberUri).withValues(values).build());
                    }
                }

                // The chat room row and then the group row are queued after the member rows, so
                // members go first in the batch.
                ContentProviderOperation insertChatRoom = ContentProviderOperation.newInsert(ChatRoom.ROOM_URI).withValues(this.chatRoom.toContentValues()).build();
                operations.add(insertChatRoom);

                ContentProviderOperation Group = ContentProviderOperation.newInsert(GroupSummary.groupUri).withValues(this.toContentValues()).build();
                operations.add(Group);

                context.getContentResolver().applyBatch("com.lorsatix.mthink.eumc.store.provider", operations);
            } else {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * Members are written one call at a time before the group row, outside any batch, so a
         * failure part way leaves the earlier rows in place.
         */
        @Override
        public int saveWithValues(Context context, ContentValues values) {
            if (isSaved()) {
                ChannelStore store = ChannelStore.getInstance();

                for (GroupInfo member : this.members) {
                    if (!store.hasUser(member.userId)) {
                        member.insertRow(context);
                    }

                    if (!store.hasUserInGroup(member.userId, this.groupId)) {
                        ContentValues groupMemberValues = new ContentValues();
                        groupMemberValues.put("group_id", this.groupId);
                        groupMemberValues.put("user_id", member.userId);
                        groupMemberValues.put("state", member.state);
                        groupMemberValues.put("member", member.leaderType);
                        context.getContentResolver().insert(GroupMember.memberUri, groupMemberValues);
                    }
                }

                return super.saveWithValues(context, values);
            } else {
                throw new UnsupportedOperationException();
            }
        }
    }

    public abstract static class ChatMessage extends TTTalkContent implements Selectable, Comparator<ChatMessage> {
        public String topic;
        public String messageId;
        public String senderId;
        public int contentType;
        public int msgType;
        public long msgTime;
        public int msgState;
        public int count;
        public String tag;
        public String[] userIds;
        public boolean read;
        public String cachedText;
        public static final Uri chattUri = Uri.parse(AUTHORITY + "/chatt");
        public static final Uri messageIdUri = Uri.parse(AUTHORITY + "/chattMessageIdField");
        public static final Uri topicUri = Uri.parse(AUTHORITY + "/chattTopicField");

        /**
         * messageId is added as one encoded path segment after the chattMessageIdField path.
         */
        public static Uri getMessageUriFor(String messageId) {
            return messageIdUri.buildUpon().appendPath(messageId).build();
        }

        public static Uri getTopicUriFor(String topic) {
            return topicUri.buildUpon().appendPath(topic).build();
        }

        public ChatMessage() {
            super();
            contentUri = chattUri;
            msgState = 0;
            read = false;
        }

        /**
         * Every content type other than 1 counts as rich, including unknown values.
         */
        public boolean isRichContent() {
            return contentType != 1;
        }

        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            return fillFromCursor(cursor);
        }

        public ChatMessage fillFromCursor(Cursor cursor) {
            contentUri = chattUri;
            rowId = cursor.getLong(0);
            topic = cursor.getString(1);
            messageId = cursor.getString(2);
            senderId = cursor.getString(3);
            msgType = cursor.getInt(4);
            contentType = cursor.getInt(5);
            msgTime = cursor.getLong(7);
            msgState = cursor.getInt(8);
            count = cursor.getInt(9);
            read = cursor.getInt(10) == 1;
            // Column 6 holds the content but is parsed last, so setContentText runs with the other
            // fields already filled from the row.
            setContentText(cursor.getString(6));
            return this;
        }

        /**
         * The field always changes; the row is written only when this message is already saved.
         */
        public void setMsgState(int state) {
            msgState = state;
            if (isSaved()) {
                ContentValues values = new ContentValues();
                values.put("msg_state", state);
                saveWithValues(TTTalkApplication.appContext, values);
            }
        }

        @Override
        public ContentValues toContentValues() {
            try {
                ContentValues values = new ContentValues();
                values.put("topic", topic);
                values.put("msg_id", messageId);
                values.put("sender_id", senderId);
                values.put("msg_type", msgType);
                values.put("content_type", contentType);
                values.put("content", toFullJson());
                values.put("msg_time", msgTime);
                values.put("msg_state", msgState);
                values.put("count", count);
                values.put("msg_read", read ? 1 : 0);
                return values;
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toContentValues - TTTalkContent.Chatt, Exception=" + e.getMessage(), e);
                return null;
            }
        }

        /**
         * Never returns null; an unset array reads as empty.
         */
        public String[] getUserIds() {
            return userIds == null ? new String[0] : userIds;
        }

        public void setUserIds(Set<String> mUserIds) {
            // With featureFlagB set the given ids are dropped; otherwise mUserIds must not be
            // null.
            if (AppConfig.featureFlagB) {
                userIds = new String[0];
            } else {
                userIds = mUserIds.toArray(new String[0]);
            }
        }

        public abstract void setContentText(String text);

        /**
         * Writes only the stored content column; the in-memory fields stay as they were until the
         * row is read again.
         */
        public void updateContent(String text) {
            if (isSaved()) {
                ContentValues values = new ContentValues();
                values.put("content", text);
                saveWithValues(TTTalkApplication.appContext, values);
            }
        }

        /**
         * 2 gives an image, 3 a video and 4 a file message; every other value, including unknown
         * ones, gives a text message.
         */
        public static ChatMessage create(int chatType) {
            switch (chatType) {
                case 2:
                    return new ChatImageMessage();
                case 3:
                    return new ChatVideoMessage();
                case 4:
                    return new ChatFileMessage();

                default:
                    return new ChatTextMessage();
            }
        }

        public abstract String getSummary();

        public abstract String toRemoteJson() throws JSONException;

        public abstract String toFullJson() throws JSONException;

        // Messages in state 1 come first, ordered by time; the others follow in row order.
        @Override
        public int compare(ChatMessage lhs, ChatMessage rhs) {
            if (lhs.msgState != 1 && rhs.msgState != 1) {
                if (lhs.rowId > rhs.rowId) {
                    return 1;
                } else if (lhs.rowId < rhs.rowId) {
                    return -1;
                } else {
                    return 0;
                }
            } else if (lhs.msgState != 1 && rhs.msgState == 1) {
                return 1;
            } else if (lhs.msgState == 1 && rhs.msgState != 1) {
                return -1;
            } else if (lhs.msgTime > rhs.msgTime) {
                return 1;
            } else if (lhs.msgTime < rhs.msgTime) {
                return -1;
            } else if (lhs.msgTime == rhs.msgTime) {
                return lhs.messageId.compareTo(rhs.messageId);
            } else {
                return 0;
            }
        }

        public void cleanup() {
        }
    }

    public static class MenuItem extends ChatMessage implements MenuContent {
        public String menuName;
        public int menuType;
        public String message;
        public JSONArray subMenu;
        public ArrayList<MenuItem> children;

        public MenuItem fromJson(JSONObject object) {
            try {
                menuName = object.optString("menuName");
                menuType = object.optInt("menuType");
                // subMenu is read only for type 1 and message only for type 2; other types leave
                // both fields untouched.
                if (menuType == 1) {
                    subMenu = object.optJSONArray("subMenu");
                } else if (menuType == 2) {
                    message = object.optString("message");
                }

                return this;
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
                return null;
            }
        }

        /**
         * Menu items carry no stored content, so the content hooks are no-ops and the JSON and
         * summary methods return null.
         */
        @Override
        public void setContentText(String text) {
        }

        @Override
        public String getSummary() {
            return null;
        }

        @Override
        public String toRemoteJson() {
            return null;
        }

        @Override
        public String toFullJson() {
            return null;
        }
    }

    public static abstract class ChatUploadMessage extends ChatMessage {
        public int count2;
        public String label;
        protected int level;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return this.level;
        }

        public abstract void execute(Context context, int mode, String passBy, UploadListener listener);

        public abstract String getTitle();
    }

    public static final class ChatFileMessage extends ChatUploadMessage {
        public String fileName;
        public long fileSize;
        public String previewText;
        public String localPath;
        public String remoteUrl;
        public MultipartUploader.UploadTask downloadTask = null;

        @Override
        public void execute(Context reqContext, int mode, String passBy, UploadListener rspListener) {
            // The returned task is kept in downloadTask so it can be reached after the call.
            this.downloadTask = ServerApi.requestChatDocUpload(reqContext, mode, passBy, this, rspListener);
        }

        /**
         * The whole content JSON is rebuilt and written, not just the path, so it also carries the
         * current remote URL, name, size and preview.
         */
        public void setLocalPath(String localPath) throws JSONException {
            this.localPath = localPath;
            if (isSaved()) {
                ContentValues values = new ContentValues();
                values.put("content", toFullJson());
                saveWithValues(TTTalkApplication.appContext, values);
            }
        }

        @Override
        public void cleanup() {
            // Only a file that has both a preview text and a local path is deleted here; other
            // files are left alone.
            if (!TextUtils.isEmpty(previewText) && !TextUtils.isEmpty(localPath)) {
                File file = FileLoader.getFileFromPath(localPath);
                if (file.exists()) {
                    if (AppLog.enabled) {
                        AppLog.info("MTHINK", "deleteCache - [CHAT] text preview file=" + localPath);
                    }

                    // When the delete fails at once, the file is queued for removal at JVM exit
                    // instead.
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        }

        @Override
        public String toFullJson() throws JSONException {
            JSONObject content = new JSONObject();
            if (!TextUtils.isEmpty("local_file_path")) {
                content.put("local_file_path", localPath);
            }
            content.put("remote_path_url", remoteUrl);
            content.put("file_name", fileName);
            content.put("file_size", fileSize);
            if (!TextUtils.isEmpty(previewText)) {
                content.put("preview_text", previewText);
            }

            return content.toString();
        }

        /**
         * Same as toFullJson but without the local path, which is only meaningful on this device.
         */
        @Override
        public String toRemoteJson() throws JSONException {
            JSONObject content = new JSONObject();
            content.put("remote_path_url", remoteUrl);
            content.put("file_name", fileName);
            content.put("file_size", fileSize);
            if (!TextUtils.isEmpty(previewText)) {
                content.put("preview_text", previewText);
            }

            return content.toString();
        }

        @Override
        public String getSummary() {
            if (!TextUtils.isEmpty(previewText)) {
                return previewText;
            } else {
                // Without a preview text the summary falls back to a fixed resource string.
                return TTTalkApplication.appContext.getResources().getString(R.string.chatt_zoon_summary_file);
            }
        }

        @Override
        public String getTitle() {
            return localPath;
        }

        /**
         * An empty or null path counts as no local file without touching the file system.
         */
        public boolean hasLocalFile() {
            if (!TextUtils.isEmpty(localPath)) {
                return FileLoader.getFileFromPath(localPath).exists();
            }

            return false;
        }

        public String getFileUri() {
            return !localPath.startsWith("file:///") ? "file:///" + localPath : localPath;
        }

        public String getRemoteUrl() {
            return ServerApi.getAbsoluteUrl(remoteUrl);
        }

        public boolean hasPreviewText() {
            return !TextUtils.isEmpty(previewText);
        }

        @Override
        public void setContentText(String contentJson) {
            try {
                JSONObject content = new JSONObject(contentJson);
                this.fileName = content.optString("file_name");
                this.fileSize = content.optLong("file_size", 0);
                // The isNull check keeps a JSON null from being read as the text "null" by
                // optString.
                if (content.has("preview_text") && !content.isNull("preview_text")) {
                    this.previewText = content.optString("preview_text");
                }

                // Keys absent from the JSON leave the current field values in place.
                if (content.has("local_file_path")) {
                    this.localPath = content.optString("local_file_path");
                }

                if (content.has("remote_path_url")) {
                    this.remoteUrl = content.optString("remote_path_url");
                }
            } catch (Exception e) {
                AppLog.warn("MTHINK", "setContent - ChattFile Exception=" + e.getMessage(), e);
            }
        }
    }

    public static final class ChatTextMessage extends ChatMessage {
        public String text;
        public CharSequence charText;

        @Override
        public void setContentText(String contenText) {
            this.text = contenText;
        }

        /**
         * Text messages store and send the raw text unchanged, not wrapped in JSON.
         */
        @Override
        public String toFullJson() {
            return text;
        }

        @Override
        public String toRemoteJson() {
            return text;
        }

        @Override
        public String getSummary() {
            return text;
        }
    }

    public static class ApiItem implements Marker2 {
        public int minorCode;
        public String minorName;

        /**
         * minorCode defaults to 0 when absent; null is returned only when reading throws.
         */
        public ApiItem fromJson(JSONObject jsonObject) {
            try {
                minorCode = jsonObject.optInt("minorCode", 0);
                minorName = jsonObject.optString("minorName");
                return this;
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
            }

            return null;
        }
    }
}
