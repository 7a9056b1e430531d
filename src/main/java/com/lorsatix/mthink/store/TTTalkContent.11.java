package com.lorsatix.mthink.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.BackHandler;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.MultipartUploader;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.util.TaskExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TTTalkContent {
    public interface DataColumns {}
    public interface ApiItemColumns {}
    public interface RecordColumns {}
    public interface InfoColumns {}
    public interface ChattRoomColumns {}
    public interface EntryColumns {}
    public interface ListItemColumns {}
    public interface ExtraColumns {}
    public interface RowColumns {}
    public interface DetailColumns {}

    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    public long rowId = -1L;
    public Uri contentUri = null;
    public int syncState = -1;

    public static interface Menuable {
    }
    public static class Menu extends Row implements Menuable {
        public String menuName;
        public int menuType;
        public String message;
        public JSONArray subMenu;

        public Menu fromJson(JSONObject jsonObject) {
            try {
                menuName = jsonObject.optString("menuName");
                menuType = jsonObject.optInt("menuType");
                // Only type 1 reads subMenu and only type 2 reads message. Other types set just
                // the name and type.
                if(menuType == 1) {
                    subMenu = jsonObject.optJSONArray("subMenu");
                } else if(menuType == 2) {
                    message = jsonObject.optString("message");
                }

            } catch (Exception e) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
                return null;
            }
            return this;
        }

        @Override
        public void setContentText(String contentText) {

        }

        @Override
        public String toFullJson() {
            return null;
        }

        @Override
        public String toRemoteJson() {
            return null;
        }

        @Override
        public String getSummary() {
            return null;
        }

        public ArrayList<Menu> children;

    }

    public static class ApiItem implements ApiItemColumns {
        public int minorCode;
        public String minorName;

        public ApiItem fromJson(JSONObject jsonObject) {
            try {
                // A missing minorCode becomes 0 and a missing minorName becomes an empty string.
                minorCode = jsonObject.optInt("minorCode", 0);
                minorName = jsonObject.optString("minorName");
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
                return null;
            }
            return this;
        }
    }

    public static abstract class Action extends TTTalkContent.Row {
        protected int level;
        public String label;
        public int count;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public abstract void execute(Context context, int lseq, String localPath, UploadListener listener);
        public abstract String getTitle();
    }

    public static final class ChatTextMessage extends TTTalkContent.Row {
        public String text;
        public CharSequence charText;

        @Override
        public void setContentText(String contentText) {
            this.text = contentText;
        }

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

    public static final class ChatImageMessage extends TTTalkContent.Action implements BackHandler.ImageRequest {

        public String localCachePath;
        public String remotePathUrl;
        public String remoteThumbUrl;
        public String fileName;
        public int width, height;

        public MultipartUploader.UploadTask uploadTask = null;

        @Override
        public String getKey() {
            return senderId;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public String getText() {
            return cachedText;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public String getFileName() {
            return fileName;
        }

        @Override
        public long getTimestamp() {
            return msgTime;
        }

        @Override
        public String getDisplayUri() {
            if(hasLocalFile()) {
                return localCachePath.startsWith("file:///") ? localCachePath : "file:///" + localCachePath;
            } else {
                return ServerApi.getAbsoluteUrl(remotePathUrl);
            }
        }

        @Override
        public String getSourceUrl() {
            return tag;
        }

        @Override
        public void cleanup() {
            // When deletion fails now, deleteOnExit schedules another attempt when the VM exits.
            if (!TextUtils.isEmpty(localCachePath)) {
                File file = FileLoader.getFileFromPath(localCachePath);
                if (file.exists()) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.info("MTHINK", "deleteCache - [CHAT] photo path=" + localCachePath);
                    }
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        }

        @Override
        public String toFullJson() throws JSONException {
            JSONObject json = new JSONObject();
            // The local path is written only when non-empty, so a restored message without one
            // keeps localCachePath unset.
            if (!TextUtils.isEmpty(localCachePath)) {
                json.put("local_cache_path", localCachePath);
            }
            json.put("remote_thumb_url", remoteThumbUrl);
            json.put("remote_path_url", remotePathUrl);
            json.put("file_name", fileName);
            json.put("width", width);
            json.put("height", height);
            return json.toString();
        }

        @Override
        // same as toFullJson without the local cache path
        public String toRemoteJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("remote_thumb_url", remoteThumbUrl);
            json.put("remote_path_url", remotePathUrl);
            json.put("file_name", fileName);
            json.put("width", width);
            json.put("height", height);
            return json.toString();
        }

        @Override
        public String getSummary() {
            return TTTalkApplication.instance.getResources().getString(R.string.chatt_zoon_summary_photo);
        }

        public boolean hasLocalFile() {
            if (!TextUtils.isEmpty(localCachePath)) {
                File file = FileLoader.getFileFromPath(localCachePath);
                return file.exists();
            }
            return false;
        }

        @Override
        public void setContentText(String contentText) {
            // Malformed JSON is ignored without logging. Optional keys only overwrite a field when
            // present, so earlier values survive a partial record.
            try {
                JSONObject json = new JSONObject(contentText);
                width = json.optInt("width", 0);
                height = json.optInt("height", 0);
                fileName = json.optString("file_name");
                // The three path fields change only when their key exists; width and height fall
                // back to 0 and fileName to an empty string.
                if (json.has("local_cache_path")) {
                    localCachePath = json.optString("local_cache_path");
                }
                if (json.has("remote_thumb_url")) {
                    remoteThumbUrl = json.optString("remote_thumb_url");
                }
                if (json.has("remote_path_url")) {
                    remotePathUrl = json.optString("remote_path_url");
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void execute(Context context, int lseq, String localPath, UploadListener listener) {
            // Keeps the returned task so the upload can be referenced after it starts.
            uploadTask = ServerApi.requestChatFileUpload(context, lseq, localPath, this, listener);
        }

        @Override
        public String getTitle() {
            return localCachePath;
        }
    }

    public static final class ChatVideoMessage extends Action {

        public String localThumbPath, remoteThumbUrl;
        public String localVideoPath, remotePathUrl;
        public String fileName;
        public long fileSize;
        public int width, height;

        public MultipartUploader.UploadTask uploadTask = null;

        @Override
        public void execute(Context context, int lseq, String localPath, UploadListener listener) {
            // Keeps the returned task so the upload can be referenced after it starts.
            uploadTask = ServerApi.requestChatVideoUpload(context, lseq, localPath, this, listener);
        }

        @Override
        public void cleanup() {
            // Only the thumbnail is deleted; the file at localVideoPath is left in place.
            if (!TextUtils.isEmpty(localThumbPath)) {
                File file = new File(localThumbPath);
                if (file.exists()) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.info("MTHINK", "deleteCache - [CHAT] video thumbpath=" + localThumbPath);
                    }
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        }

        @Override
        public String toFullJson() throws JSONException {
            JSONObject json = new JSONObject();
            // Local paths are included only when non-empty. setContentText reads them back only if
            // the keys are present.
            if (!TextUtils.isEmpty(localThumbPath)) {
                json.put("local_thumb_path", localThumbPath);
            }
            if (!TextUtils.isEmpty(localVideoPath)) {
                json.put("local_video_path", localVideoPath);
            }
            json.put("remote_thumb_url", remoteThumbUrl);
            json.put("remote_path_url", remotePathUrl);
            json.put("file_name", fileName);
            json.put("file_size", fileSize);
            json.put("width", width);
            json.put("height", height);
            return json.toString();
        }

        @Override
        // same as toFullJson without the local paths
        public String toRemoteJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("remote_thumb_url", remoteThumbUrl);
            json.put("remote_path_url", remotePathUrl);
            json.put("file_name", fileName);
            json.put("file_size", fileSize);
            json.put("width", width);
            json.put("height", height);
            return json.toString();
        }

        @Override
        public String getSummary() {
            return TTTalkApplication.instance.getResources().getString(R.string.chatt_zoon_summary_video);
        }

        public boolean hasLocalThumb() {
            if (!TextUtils.isEmpty(localThumbPath)) {
                File file = new File(localThumbPath);
                return file.exists();
            }
            return false;
        }

        public boolean hasLocalVideo() {
            if (!TextUtils.isEmpty(localVideoPath)) {
                File file = FileLoader.getFileFromPath(localVideoPath);
                return file.exists();
            }
            return false;
        }

        public String getThumbUri() {
            if(hasLocalThumb()) {
                return localThumbPath.startsWith("file:///") ? localThumbPath : "file:///" + localThumbPath;
            } else {
                return ServerApi.getAbsoluteUrl(remoteThumbUrl);
            }
        }

        public String getVideoUri() {
            // Same rule as getThumbUri: the local video when it exists, else the absolute server
            // URL.
            if(hasLocalVideo()) {
                return localVideoPath.startsWith("file:///") ? localVideoPath : "file:///" + localVideoPath;
            } else {
                return ServerApi.getAbsoluteUrl(remotePathUrl);
            }
        }

        @Override
        public void setContentText(String contentText) {
            // On malformed JSON the error is logged and the fields keep their previous values.
            try {
                JSONObject json = new JSONObject(contentText);
                fileName = json.optString("file_name");
                fileSize = json.optLong("file_size", 0L);
                width = json.optInt("width", 0);
                height = json.optInt("height", 0);
                if (json.has("local_thumb_path")) {
                    localThumbPath = json.optString("local_thumb_path");
                }
                if (json.has("local_video_path")) {
                    localVideoPath = json.optString("local_video_path");
                }
                if (json.has("remote_thumb_url")) {
                    remoteThumbUrl = json.optString("remote_thumb_url");
                }
                if (json.has("remote_path_url")) {
                    remotePathUrl = json.optString("remote_path_url");
                }
            } catch (Exception e) {
                AppLog.warn("MTHINK", "setContent - ChattViode Exception=" + e.getMessage(), e);
            }
        }

        @Override
        public String getTitle() {
            return localVideoPath;
        }
    }

    public static abstract class FeedAttachUpload extends FeedAttachment {
        public MultipartUploader.UploadTask uploadState = null;

        public FeedAttachUpload() {}
        public FeedAttachUpload(Parcel in) {
            super(in);
        }
    }

    public static class FeedAttachPlace extends FeedAttachUpload {
        public static final Parcelable.Creator<FeedAttachPlace> CREATOR = new FeedAttachPlaceCreator();

        public String remotePathUrl, address;
        public int width, height;
        public double latitude, longitude;

        public FeedAttachPlace() {
            address =  null;
        }

        @Override
        protected void readExtras(JSONObject json) {
            width = json.optInt("width", 0);
            height = json.optInt("height", 0);
            if (json.has("local_cache_path")) {
                localPath = json.optString("local_cache_path");
            }

            if (json.has("remote_path_url")) {
                remotePathUrl = json.optString("remote_path_url");
            }
            address = json.optString("address");
            // optDouble yields NaN when a coordinate key is missing, and address becomes an empty
            // string when absent.
            latitude = json.optDouble("latitude");
            longitude = json.optDouble("longitude");

        }

        @Override
        protected void writeExtras(JSONObject json) throws JSONException {
            if (!TextUtils.isEmpty(localPath)) {
                json.put("local_cache_path", localPath);
            }
            json.put("remote_path_url", remotePathUrl);

            json.put("width", width);
            json.put("height", height);
            json.put("address", address);
            json.put("latitude", latitude);
            json.put("longitude", longitude);

        }

        @Override
        public int getContentType() {
            return 50;
        }

        @Override
        public String getUrl() {
            // Uses the local file when it exists and the absolute server URL otherwise.
            if(hasLocalFile()) {
                return localPath.startsWith("file:///") ? localPath : "file:///" + localPath;
            } else {
                return ServerApi.getAbsoluteUrl(remotePathUrl);
            }
        }

        @Override
        public void deleteFiles() {
            // A failed delete is retried through deleteOnExit when the VM exits.
            if (!TextUtils.isEmpty(localPath)) {
                File file = FileLoader.getFileFromPath(localPath);
                if (file.exists()) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.debug("MTHINK", "delete - [FeedAttachPlace] mLocalPath=" + localPath);
                    }
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        }

        public boolean hasLocation() {
            // A coordinate that is exactly 0 on either axis counts as no location.
            return longitude != 0 && latitude != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields follow the superclass data in this exact order. The Parcel constructor must
            // read them in the same sequence, or every later value is misread.
            super.writeToParcel(dest, flags);
            dest.writeString(remotePathUrl);

            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(address);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);

        }

        public FeedAttachPlace(Parcel in) {
            // Reads fields in the same order writeToParcel writes them.
            super(in);
            remotePathUrl = in.readString();

            width = in.readInt();
            height = in.readInt();
            address = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
        }

    }

    public static class FeedAttachFile extends FeedAttachUpload {
        public static final Parcelable.Creator<FeedAttachFile> CREATOR = new FeedAttachFileCreator();

        public String remoteFileUrl;

        @Override
        protected void readExtras(JSONObject json) {
            if (json.has("local_cache_path")) {
                localPath = json.optString("local_cache_path");
            }
            if (json.has("remote_file_url")) {
                remoteFileUrl = json.optString("remote_file_url");
            }
        }

        @Override
        protected void writeExtras(JSONObject json) throws JSONException {
            if (!TextUtils.isEmpty("local_cache_path")) {
                json.put("local_cache_path", localPath);
            }
            json.put("remote_file_url", remoteFileUrl);
        }

        public FeedAttachFile() {}

        @Override
        public int getContentType() {
            return 10;
        }

        @Override
        public String getUrl() {
            // Uses the local file when it exists and the absolute server URL otherwise.
            if(hasLocalFile()) {
                return localPath.startsWith("file:///") ? localPath : "file:///" + localPath;
            } else {
                return ServerApi.getAbsoluteUrl(remoteFileUrl);
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The superclass data is written first, then remoteFileUrl. The Parcel constructor
            // reads them back in that order.
            super.writeToParcel(dest, flags);
            dest.writeString(remoteFileUrl);
        }

        public FeedAttachFile(Parcel in) {
            // Must read in writeToParcel order: superclass data first, then remoteFileUrl.
            super(in);
            remoteFileUrl = in.readString();
        }

    }

    public static final class ChattRoomItem extends TTTalkContent implements ChattRoomColumns, Comparator<ChattRoomItem> {

        public static final Uri ROOM_URI = Uri.parse(CONTENT_URI + "/chattRoom");
        public static final Uri TOPIC_FIELD_URI = Uri.parse(CONTENT_URI + "/chattRoomTopicField");
        public String topic;
        public int type;
        public long createDate, updateDate;
        private String roomName;
        public int messageType;
        public String lastMessage;
        public long lastActive;
        private GroupInfo group;
        private ArrayList<User> members = new ArrayList<User>();

        public ChattRoomItem() {
            super();
            // New rooms point at the room table. fromCursor sets this again for restored rows.
            contentUri = ROOM_URI;
        }

        public static String parseTopic(String topic) {
            List<String> pathSegments = Uri.parse(topic).getPathSegments();
            // Takes the second path segment of a two-segment topic, so "chat/abc" gives "abc"; any
            // other segment count gives null. This reverses buildTopicPath.
            return (pathSegments.size() == 2) ? pathSegments.get(1) : null;
        }

        public static String buildTopicPath(String topicValue) {
            // Builds "chat/<value>", the form parseTopic reads back.
            return String.format("chat/%s", topicValue);
        }

        public static Uri buildTopicFieldUri(String topic) {
            return TOPIC_FIELD_URI.buildUpon()
                                  .appendPath(topic)
                                  .build();
        }

        @Override
        public Uri save(Context context) {
            if(AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("TTT_CHATT_ROOM", "save ChattRoom - mTopic=" + topic);
            }

            return super.save(context);
        }


        public String getDisplayName(Context context) {
            // A type 10 room always shows roomName, which setGroup fills from the group name.
            // Other rooms fall back to a placeholder only when the name is empty.
            if(type == 10 || !TextUtils.isEmpty(roomName)) {
                return roomName;
            } else {
                return context.getResources().getString(R.string.chatt_zone_room_empty_name);
            }
        }

        @Override
        public ContentValues toContentValues() {
            try {
                ContentValues values = new ContentValues();
                values.put("topic", topic);
                values.put("type", type);
                values.put("create_date", createDate);
                values.put("update_date", updateDate);
                // a type 10 room stores its group id in the members column
                if(type == 10) {
                    // Any exception while building the values, such as a type 10 room with no
                    // group set, is logged and the method returns null.
                    values.put("members", group.groupId);
                } else {
                    values.put("members", joinIds(members));
                }
                return values;
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toContentValues - TTTalkContent.ChattRoom, Exception=" + e.getMessage(), e);
            }
            return null;
        }

        public GroupInfo getGroup() {
            return group;
        }

        public String getRoomName() {
            return roomName;
        }

        public ArrayList<User> getMembers() {
            return members;
        }

        // Sorts the member list
        public void sortMembers() {
            Collections.sort(members, new SortKeyComparator(this));
        }

        public int getMemberCount() {
            return members.size();
        }

        public String getMemberIds() {
            return joinIds(members);
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("toString - ChattRoom=");
            buffer.append("mId=" + rowId);
            buffer.append(", mTopic=" + topic);
            buffer.append(", mType=" + type);
            buffer.append(", mRoomName=" + roomName);
            buffer.append(", mMembers=" + members.size());
            buffer.append(",[");
            for (User u : members) {
                buffer.append(u.userName);
                buffer.append(",");
            }
            buffer.append("]");
            return buffer.toString();
        }

        public int updateRoomType(Context context, int roomType) {
            // Not allowed on a non-writable item. Only the type column is updated, at this item's
            // content URI.
            if (!isWritable()) {
                throw new UnsupportedOperationException();
            }
            type = roomType;

            if(AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("TTT_CHATT_ROOM", "updateRoomType ChattRoom - mTopic=" + topic + ", roomType=" + roomType);
            }

            ContentValues values = new ContentValues();
            values.put("type", type);
            // Returns the number of rows the provider reports as updated.
            return context.getContentResolver().update(getContentUri(), values, null, null);
        }

        // Removes the member with the given user id from the member list
        public void removeMemberById(String userId) {
            // Breaking right after remove keeps the loop from advancing over the modified list,
            // which would throw ConcurrentModificationException. Only the first matching member is
            // removed.
            for (User u : members) {
                if (userId != null && userId.equals(u.userId)) {
                    members.remove(u);
                    break;
                }
            }
            updateRoomName(members);
        }

        // Remove a member from the member list
        public void removeMember(User member) {
            // Same remove-then-break pattern as removeMemberById. Only the first user for whom
            // isSameUser holds is removed.
            for (User u : members) {
                if (u.isSameUser(member)) {
                    members.remove(u);
                    break;
                }
            }
            updateRoomName(members);
        }

        public boolean hasMember(User member) {
            for (User u : members) {
                if (u.isSameUser(member)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Joins user ids with commas and no trailing separator: ids a, b, c give "a,b,c", and an
         * empty list gives "". fromCursor splits on the same separator.
         */
        private String joinIds(ArrayList<User> target) {
            StringBuffer sb = new StringBuffer();

            int lastIndex = target.size() - 1;
            for (int i=0; i<target.size(); i++) {
                User member = target.get(i);
                sb.append(member.userId);
                if (i != lastIndex) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }

        /**
         * Rebuilds the display name from every member in list order, so it must run after sorting.
         * An empty list leaves roomName as "".
         */
        private void updateRoomName(ArrayList<User> list) {
            StringBuffer sb = new StringBuffer();

            int lastIndex = list.size() - 1;
            for (int i=0; i<=lastIndex; i++) {
                User user = list.get(i);
                sb.append(TaskExecutor.formatUserName(user.userName, user.userTitle));
                if (i != lastIndex) {
                    sb.append(",");
                }
            }

            roomName = sb.toString();
        }

        public int addMembers(Context context, ArrayList<User> newMembers) {
            if (!isWritable()) {
                throw new UnsupportedOperationException();
            }

            // Only type 30 rooms accept new members here. Other types change nothing and report 0
            // rows updated.
            if (type != 30) {
                return 0;
            }

            for (User newMember : newMembers) {
                // Users already in the room are skipped, so repeated ids never enter the list. The
                // members column is rewritten even when no one was added.
                if (!hasMember(newMember)) {
                    if(AppLog.fileLogEnabled || AppLog.traceEnabled) {
                        AppLog.debug("TTT_CHATT_ROOM", "updateAddMember ChattRoom - mTopic=" + topic + ", user=" + newMember.userName);
                    }

                    addMember(newMember);
                }
            }

            ContentValues values = new ContentValues();
            values.put("members", joinIds(members));

            return context.getContentResolver().update(getContentUri(), values, null, null);
        }

        public boolean isSameTopic(String topic) {
            // A null topic on either side is never a match, even when both are null.
            if (this.topic == null || topic == null) {
                return false;
            }

            if (this.topic.equals(topic)) {
                return true;
            }

            return false;
        }

        public int removeMemberFromRoom(Context context, User member) {
            if (!isWritable()) {
                throw new UnsupportedOperationException();
            }

            // Nothing is written unless the room is type 30 and the user is actually a member. In
            // that case it returns 0.
            if (type == 30 && hasMember(member)) {
                if(AppLog.fileLogEnabled || AppLog.traceEnabled) {
                    AppLog.debug("TTT_CHATT_ROOM", "updateDelMember ChattRoom - mTopic=" + topic + ", user=" + member.userName);
                }

                removeMember(member);

                ContentValues values = new ContentValues();
                values.put("members", joinIds(members));

                return context.getContentResolver().update(getContentUri(), values, null, null);
            }

            return 0;
        }

        public void setMembers(ArrayList<User> list) {
            // The caller's list object is not kept; its elements are copied into this room's own
            // list, then sorted and used to rebuild the name.
            members.clear();
            members.addAll(list);
            // sort the list
            sortMembers();
            updateRoomName(members);
        }

        /**
         * Appends the user without a duplicate check. addMembers filters with hasMember first.
         */
        public void addMember(User user) {
            members.add(user);
            sortMembers();
            updateRoomName(members);
        }

        public boolean containsMemberId(String senderId) {
            for (User u : members) {
                if (u.userId != null && u.userId.equals(senderId)) {
                    return true;
                }
            }
            return false;
        }

        public void setGroup(GroupInfo group) {
            // A null group leaves the previous room name in place.
            this.group = group;
            if (group != null) {
                this.roomName = group.groupName;
            }
        }

        @Override
        public ChattRoomItem fromCursor(Cursor cursor) {
            contentUri = ROOM_URI;
            rowId = cursor.getLong(0);
            topic = cursor.getString(1);
            type = cursor.getInt(2);
            createDate = cursor.getLong(4);
            updateDate = cursor.getLong(5);
            messageType = cursor.getInt(6);
            lastMessage = cursor.getString(7);
            lastActive = cursor.getLong(8);

            // For non-text messages the stored content is replaced by a localized summary. File
            // messages use their preview text, flattened to one line, when one exists.
            switch (messageType) {
                case 2: {
                    lastMessage = TTTalkApplication.instance.getResources().getString(R.string.chatt_zoon_summary_photo);
                    break;
                }
                case 4: {
                    ChatFileMessage fileMsg = new ChatFileMessage();
                    fileMsg.setContentText(lastMessage);
                    if (fileMsg.hasPreviewText()) {
                        lastMessage = fileMsg.previewText.replaceAll("\n", " ");
                    } else {
                        lastMessage = TTTalkApplication.instance.getResources().getString(R.string.chatt_zoon_summary_file);
                    }

                    break;
                }
                case 3: {
                    lastMessage = TTTalkApplication.instance.getResources().getString(R.string.chatt_zoon_summary_video);
                    break;
                }
            }

            ChannelStore channelStore = ChannelStore.getInstance();
            // Column 3 holds a group id for type 10 rooms and comma-separated user ids otherwise,
            // mirroring toContentValues. A type 10 room without a group id yields null, so callers
            // must handle a null row.
            if (type == 10) {
                String groupId = cursor.getString(3);
                if (TextUtils.isEmpty(groupId)) {
                    AppLog.error("MTHINK","[ChattRoom] resoter - empty groupId");
                    return null;
                }
                setGroup(channelStore.findGroup(groupId));

            } else {
                String memberIds = cursor.getString(3);
                // A room with no stored members is still returned, with its member list and room
                // name left as they were.
                if (TextUtils.isEmpty(memberIds)) {
                    AppLog.error("MTHINK","[ChattRoom] resoter - empty membrs");
                    return this;
                }

                ArrayList<User> members = new ArrayList<User>();
                // Ids that findUser cannot resolve are dropped, so the member count can be lower
                // than the number of stored ids.
                for (String memberId: memberIds.split(",")) {
                    User user = channelStore.findUser(memberId);
                    if (user != null) {
                        members.add(user);
                    }
                }
                setMembers(members);
            }
            return this;
        }

        @Override
        public int compare(ChattRoomItem lhs, ChattRoomItem rhs) {
            if(rhs.lastActive < lhs.lastActive) {
                return -1;
            }

            if(rhs.lastActive > lhs.lastActive) {
                return 1;
            }
            return 0;
        }
    }

}
