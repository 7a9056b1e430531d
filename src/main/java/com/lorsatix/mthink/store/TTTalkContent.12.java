package com.lorsatix.mthink.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.TextUtils;
import com.lorsatix.mthink.common.BackHandler;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.MultipartUploader;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.ui.hashtag.TagParser;
import com.lorsatix.mthink.util.TaskExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TTTalkContent
{
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");

    /**
     * -1 means no row has been read into this object yet. FeedRow and FeedComment set it from
     * column 0 when restored.
     */
    public long rowId = -1L;
    public Uri contentUri = null;
    public int position = -1;

    public interface ContentRow { }
    public interface Marker { }
    public interface ApiEntry { }

    public interface Cacheable { }
    public interface Selectable { }
    public interface Checkable { }
    public interface Sendable { }

    public interface Dated { }
    public interface Countable { }
    public interface Sortable { }

    public interface Addressable { }
    public interface Archivable { }
    public interface Alarmable { }
    public interface Shareable { }
    public interface Attachable { }

    public interface ChangeListener
    {
        void onChange(int type, long id);
    }

    public interface Image { }
    public interface Thumb { }

    public static class ApiItem implements ApiEntry
    {
        public int minorCode;
        public String minorName;

        /**
         * Fills this instance and returns it, or returns null if reading fails. optInt and
         * optString fall back to 0 and "" for missing keys.
         */
        public ApiItem fromJson(JSONObject object)
        {
            try
            {
                minorCode = object.optInt("minorCode", 0);
                minorName = object.optString("minorName");
            }
            catch (Exception e)
            {
                AppLog.warn("MTHINK", "toRestore" + " - " + "Exception=" + e.getMessage(), e);
                return null;
            }

            return this;
        }

    }

    public static class MenuItem extends ChatMessage implements MenuContent
    {
        public int menuType;
        public String menuName;
        public String message;
        public JSONArray subMenu;

        public ArrayList<MenuItem> children;

        /**
         * Only the field matching menuType is read: 1 reads subMenu, 2 reads message. Fields from
         * an earlier call on the same object are not reset. A missing menuType becomes 0.
         */
        public MenuItem fromJson(JSONObject object)
        {
            try
            {
                menuName = object.optString("menuName");
                menuType = object.optInt("menuType");
                if (menuType == 1) //  parent
                {
                    subMenu = object.optJSONArray("subMenu");
                }
                else if (menuType == 2) //  sends a message
                {
                    message = object.optString("message");
                }
            }
            catch (Exception e)
            {
                AppLog.warn("MTHINK", "toRestore" + " - " + "Exception=" + e.getMessage(), e);
                return null;
            }

            return this;
        }

        @Override
        public void setContentText(String text)
        {

        }

        @Override
        public String toFullJson()
        {
            return null;
        }

        @Override
        public String toRemoteJson()
        {
            return null;
        }

        @Override
        public String getSummary()
        {
            return null;
        }
    }

    public static abstract class ChatUploadMessage extends ChatMessage
    {
        public String label;

        public int count;

        protected int level;
        public void setLevel(int level)
        {
            this.level = level;
        }
        public int getLevel()
        {
            return level;
        }

        public abstract String getTitle();
        public abstract void execute(Context context, int resId, String label, UploadListener listener);
    }

    public static final class ChatTextMessage extends ChatMessage
    {
        public String text;
        public CharSequence charText;


        @Override
        public void setContentText(String text)
        {
            this.text = text;
        }

        /**
         * The full, remote and summary forms are all the raw text. charText is not touched by
         * setContentText.
         */
        @Override
        public String toFullJson()
        {
            return text;
        }

        @Override
        public String toRemoteJson()
        {
            return text;
        }

        @Override
        public String getSummary()
        {
            return text;
        }
    }

    public static class FeedRow extends ChatMember
    {
        /**
         * This is a whole-word match on space-separated tokens: ("a bc", "bc") is true, but ("a
         * bc", "b") is false. Tabs and other whitespace do not split tokens. It returns false for
         * a null or empty argument.
         */
        public static boolean containsToken(String str, String token)
        {
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(token))
            {
                return false;
            }

            StringTokenizer st = new StringTokenizer(str, " ");
            while (st.hasMoreElements())
            {
                String nextToken = st.nextToken();
                if (!TextUtils.isEmpty(nextToken) && nextToken.equals(token))
                {
                    return true;
                }
            }

            return false;
        }

        /**
         * Both restore methods fill this instance rather than allocating a new one.
         */
        @Override
        public ChatMember restoreRow(Cursor cursor)
        {
            FeedRow item = this;
            item.readFromCursor(cursor);
            return item;
        }

        @Override
        public TTTalkContent restore(Cursor cursor)
        {
            FeedRow item = this;
            item.readFromCursor(cursor);
            return item;
        }

        /**
         * Columns are read by fixed index, so the query projection must keep this exact order;
         * only user_name_real is looked up by name. Any exception is logged and swallowed, leaving
         * the fields read before the failure set and the rest unchanged.
         */
        public FeedRow readFromCursor(Cursor cursor)
        {
            FeedRow item = this;

            try
            {
                String jsonShare = cursor.getString(6);
                if (!TextUtils.isEmpty(jsonShare))
                {
                    item.share = FeedShare.fromJson(jsonShare);
                }

                item.rowId = cursor.getLong(0);
                item.feedId = cursor.getString(1);
                item.senderId = cursor.getString(2);

                item.feedType = cursor.getInt(4);
                item.contentType = cursor.getInt(5);
                item.title = cursor.getString(7);
                item.sumupText = cursor.getString(8);
                item.state = cursor.getInt(10);
                item.bookmark = (cursor.getInt(9) == 1);

                item.likes = cursor.getInt(11);
                item.liked = (cursor.getInt(12) == 1);

                item.comments = cursor.getInt(13);
                item.reads = cursor.getInt(14);
                item.read = (cursor.getInt(15) == 1);
                item.eventStart = cursor.getLong(16);
                item.eventEnd = cursor.getLong(17);
                item.eventStartDate = cursor.getLong(18);
                item.eventEndDate = cursor.getLong(19);
                item.eventRepeat = cursor.getInt(20);
                item.eventAllDay = (cursor.getInt(21) == 1);
                item.dateCreate = cursor.getLong(24);
                item.dateUpdate = cursor.getLong(25);
                item.sourceTitle = cursor.getString(26);
                item.sourceUrl = cursor.getString(27);

                // This runs after the raw column value is assigned, so the stored text is never
                // shown unnormalized.
                item.sumupText = TaskExecutor.normalizeText(item.sumupText);

                // getColumnIndex returns -1 when the projection has no such column, and the field
                // then keeps its previous value.
                int columnNameReal = cursor.getColumnIndex("user_name_real");
                if (columnNameReal != -1)
                {
                    item.userNameReal = cursor.getString(columnNameReal);
                }

                // The lists are cleared before refilling so that restoring into a reused instance
                // does not pile up entries from an earlier row.
                item.recipients.clear();
                item.attachFiles.clear();
                item.attachImages.clear();
                item.hashTags.clear();

                String recipients = cursor.getString(3);
                if (!TextUtils.isEmpty(recipients))
                {
                    JSONArray array = new JSONArray(recipients);
                    for (int i = 0; i < array.length(); ++i)
                    {
                        JSONObject jsonRecipient = array.getJSONObject(i);
                        FeedRecipient recipient = new FeedRecipient().fromJson(jsonRecipient);
                        item.recipients.add(recipient);
                    }
                }

                String attachments = cursor.getString(22);
                if (!TextUtils.isEmpty(attachments))
                {
                    JSONArray array = new JSONArray(attachments);
                    for (int i = 0; i < array.length(); ++i)
                    {
                        JSONObject jsonAttachment = array.getJSONObject(i);

                        // create() returns null for an unknown or missing content_type, and such
                        // entries are skipped. Type 30 goes into attachImages because
                        // FeedAttachVideo extends FeedAttachImage.
                        FeedAttachment attachment = FeedAttachment.create(jsonAttachment);
                        if (attachment != null)
                        {
                            // 10: file, 20: image, 30: video, 50: place
                            switch (attachment.getContentType())
                            {
                                case 10:
                                    item.attachFiles.add((TTTalkContent.FeedAttachFile)attachment);
                                    break;
                                case 20:
                                case 30:
                                    item.attachImages.add((TTTalkContent.FeedAttachImage)attachment);
                                    break;
                                case 50:
                                    item.place = (TTTalkContent.FeedAttachPlace)attachment;
                                    break;
                            }
                        }
                    }
                }

                item.hashTagsText = cursor.getString(23);
                item.addHashTags(item.hashTagsText);
            }
            catch (Exception e)
            {
                AppLog.warn("MTHINK", "restore" + " - " + "Exception=" + e.getMessage(), e);
            }

            return this;
        }
    }

    public static abstract class FeedAttachment implements Attachable, Parcelable
    {
        public String parentId;
        public String fileId;
        public int fileSeq = 0;
        public String fileName;
        public long fileSize;
        public String localPath;

        public FeedAttachment() {}

        @Override
        public int describeContents()
        {
            return 0;
        }

        // Creates the attachment subclass matching "content_type"
        public static FeedAttachment create(JSONObject jsonAttachment)
        {
            switch (jsonAttachment.optInt("content_type"))
            {
                case 10: return new FeedAttachFile().readBase(jsonAttachment);
                case 20: return new FeedAttachImage().readBase(jsonAttachment);
                case 30: return new FeedAttachVideo().readBase(jsonAttachment);
                case 50: return new FeedAttachPlace().readBase(jsonAttachment);
            }

            return null;
        }

        /**
         * Base fields are read first and readExtras runs last, so a subclass can overwrite any of
         * them. FeedAttachImage rereads file_name for this reason. Missing string keys come back
         * as "" from optString, not null.
         */
        protected FeedAttachment readBase(JSONObject jsonAttachment)
        {
            parentId = jsonAttachment.optString("parent_id");
            fileId = jsonAttachment.optString("file_id");
            fileSeq = jsonAttachment.optInt("file_seq", 0);
            fileName = jsonAttachment.optString("file_name");
            fileSize = jsonAttachment.optLong("file_size", 0);

            readExtras(jsonAttachment);

            return this;
        }

        protected abstract void readExtras(JSONObject jsonAttachment);
        protected abstract void writeExtras(JSONObject jsonAttachment) throws JSONException;

        /**
         * The base class only logs and keeps the file; subclasses that own local copies override
         * this.
         */
        public void deleteFiles()
        {
            if (!TextUtils.isEmpty(localPath) && AppLog.fileLogEnabled)
            {
                AppLog.debug("MTHINK", "delete" + " - [FeedAttachment] not allow detete, type=" + getContentType() + ", mLocalPath=" + localPath);
            }
        }

        public boolean hasLocalFile()
        {
            if (!TextUtils.isEmpty(localPath))
            {
                File file = FileLoader.getFileFromPath(localPath);
                return file.exists();
            }

            return false;
        }

        public File getLocalFile()
        {
            File localFile = null;

            if (!TextUtils.isEmpty(localPath))
            {
                localFile = FileLoader.getFileFromPath(localPath);
            }

            return localFile;
        }

        /**
         * parent_id and file_id are left out when empty, but readBase turns a missing key into "".
         * A round trip therefore gives "" where the field was null.
         */
        public JSONObject toJson() throws JSONException
        {
            JSONObject jsonFeedAttach = new JSONObject();

            jsonFeedAttach.put("content_type", getContentType());
            if (!TextUtils.isEmpty(parentId))
            {
                jsonFeedAttach.put("parent_id", parentId);
            }
            if (!TextUtils.isEmpty(fileId))
            {
                jsonFeedAttach.put("file_id", fileId);
            }
            jsonFeedAttach.put("file_seq", fileSeq);
            jsonFeedAttach.put("file_name", fileName);
            jsonFeedAttach.put("file_size", fileSize);

            writeExtras(jsonFeedAttach);

            return jsonFeedAttach;
        }

        public abstract int getContentType();
        public abstract String getUrl();


        /**
         * The Parcel constructor reads these fields in the same order. Subclasses must call super
         * first and then append their own fields.
         */
        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            out.writeString(parentId);
            out.writeString(fileId);
            out.writeInt(fileSeq);
            out.writeString(fileName);
            out.writeLong(fileSize);
            out.writeString(localPath);
        }

        public FeedAttachment(Parcel in)
        {
            parentId = in.readString();
            fileId = in.readString();
            fileSeq = in.readInt();
            fileName = in.readString();
            fileSize = in.readLong();
            localPath = in.readString();
        }
    }

    public static abstract class FeedAttachUpload extends FeedAttachment
    {
        public MultipartUploader.UploadTask uploadState = null;

        public FeedAttachUpload() { super(); }

        public FeedAttachUpload(Parcel in)
        {
            super(in);
        }

    }

    public static class FeedAttachImage extends FeedAttachUpload implements BackHandler.ImageRequest
    {
        public String mediaName;
        public String remoteThumbUrl;
        public String remotePathUrl;
        public int width;
        public int height;
        public long mediaSize;
        public String thumbnailName;
        public String previewName;

        public FeedAttachImage() { super(); }

        @Override
        protected void readExtras(JSONObject jsonAttachment)
        {
            width = jsonAttachment.optInt("width", 0);
            height = jsonAttachment.optInt("height", 0);
            fileName = jsonAttachment.optString("file_name");
            if (jsonAttachment.has("local_cache_path"))
            {
                localPath = jsonAttachment.optString("local_cache_path");
            }
            if (jsonAttachment.has("remote_thumb_url"))
            {
                remoteThumbUrl = jsonAttachment.optString("remote_thumb_url");
            }
            if (jsonAttachment.has("remote_path_url"))
            {
                remotePathUrl = jsonAttachment.optString("remote_path_url");
            }
        }

        @Override
        protected void writeExtras(JSONObject jsonAttachment) throws JSONException
        {
            if (!TextUtils.isEmpty(localPath))
            {
                jsonAttachment.put("local_cache_path", localPath);
            }
            jsonAttachment.put("remote_thumb_url", remoteThumbUrl);
            jsonAttachment.put("remote_path_url", remotePathUrl);
            jsonAttachment.put("width", width);
            jsonAttachment.put("height", height);
        }

        @Override
        public String getPreviewName()
        {
            return previewName;
        }

        @Override
        public int getHeight()
        {
            return height;
        }

        @Override
        public String getMediaName()
        {
            return mediaName;
        }

        @Override
        public int getWidth()
        {
            return width;
        }

        @Override
        public String getFileName() { return fileName; }

        @Override
        public long getMediaSize()
        {
            return mediaSize;
        }

        @Override
        public String getUrl()
        {
            String previewUrl = null;
            if (hasLocalFile())
            {
                previewUrl = localPath;
                if (!previewUrl.startsWith("file:///"))
                {
                    previewUrl = "file:///" + localPath;
                }
            }
            else
            {
                previewUrl = ServerApi.getAbsoluteUrl(remotePathUrl);
            }

            return previewUrl;
        }

        @Override
        public String getThumbnailName()
        {
            return thumbnailName;
        }

        /**
         * If delete() fails, the file is queued for removal at VM exit instead, so the call never
         * reports failure.
         */
        @Override
        public void deleteFiles()
        {
            if (!TextUtils.isEmpty(localPath))
            {
                File file = FileLoader.getFileFromPath(localPath);
                if (file.exists())
                {
                    if (AppLog.fileLogEnabled)
                    {
                        AppLog.debug("MTHINK", "delete" + " - [FeedAttachImage] mLocalPath=" + localPath);
                    }
                    if (!file.delete())
                    {
                        file.deleteOnExit();
                    }
                }
            }
        }

        /**
         * This differs from getUrl: without a local file it resolves remoteThumbUrl, not
         * remotePathUrl.
         */
        public String getPlayableUrl()
        {
            String previewUrl = null;
            if (hasLocalFile())
            {
                previewUrl = localPath;
                if (!previewUrl.startsWith("file:///"))
                {
                    previewUrl = "file:///" + localPath;
                }
            }
            else
            {
                previewUrl = ServerApi.getAbsoluteUrl(remoteThumbUrl);
            }

            return previewUrl;
        }

        public static final Parcelable.Creator<FeedAttachImage> CREATOR = new FeedAttachImageCreator();

        /**
         * Only these four extras are parcelled. mediaName, mediaSize, thumbnailName and
         * previewName come back as null or 0 after unparcelling.
         */
        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);

            out.writeString(remoteThumbUrl);
            out.writeString(remotePathUrl);
            out.writeInt(width);
            out.writeInt(height);
        }

        public FeedAttachImage(Parcel in)
        {
            super(in);

            remoteThumbUrl = in.readString();
            remotePathUrl = in.readString();
            width = in.readInt();
            height = in.readInt();
        }

        @Override
        public int getContentType() { return 20; }

    }

    public static class FeedAttachVideo extends FeedAttachImage
    {
        public String localThumbPath;

        /**
         * This does not call super. The video path is kept under local_video_path, not
         * local_cache_path, and file_name comes only from readBase.
         */
        @Override
        protected void readExtras(JSONObject jsonAttachment)
        {
            width = jsonAttachment.optInt("width", 0);
            height = jsonAttachment.optInt("height", 0);
            if (jsonAttachment.has("local_thumb_path"))
            {
                localThumbPath = jsonAttachment.optString("local_thumb_path");
            }
            if (jsonAttachment.has("local_video_path"))
            {
                localPath = jsonAttachment.optString("local_video_path");
            }

            if (jsonAttachment.has("remote_thumb_url"))
            {
                remoteThumbUrl = jsonAttachment.optString("remote_thumb_url");
            }
            if (jsonAttachment.has("remote_path_url"))
            {
                remotePathUrl = jsonAttachment.optString("remote_path_url");
            }
        }

        @Override
        protected void writeExtras(JSONObject jsonAttachment) throws JSONException
        {
            if (!TextUtils.isEmpty(localThumbPath))
            {
                jsonAttachment.put("local_thumb_path", localThumbPath);
            }
            if (!TextUtils.isEmpty(localPath))
            {
                jsonAttachment.put("local_video_path", localPath);
            }
            jsonAttachment.put("remote_thumb_url", remoteThumbUrl);
            jsonAttachment.put("remote_path_url", remotePathUrl);
            jsonAttachment.put("width", width);
            jsonAttachment.put("height", height);
        }

        /**
         * Only the local thumbnail is removed. The video file at localPath is left in place.
         */
        @Override
        public void deleteFiles()
        {
            if (!TextUtils.isEmpty(localThumbPath))
            {
                File file = new File(localThumbPath);
                if (file.exists())
                {
                    if (AppLog.fileLogEnabled)
                    {
                        AppLog.debug("MTHINK", "delete" + " - [FeedAttachVideo] mLocalThumbFile=" + localThumbPath);
                    }
                    if (!file.delete())
                    {
                        file.deleteOnExit();
                    }
                }
            }
        }

        /**
         * A video plays back from its thumbnail: the local thumb if present, otherwise
         * remoteThumbUrl.
         */
        @Override
        public String getPlayableUrl()
        {
            String previewUrl = null;
            if (hasLocalThumb())
            {
                previewUrl = localThumbPath;
                if (!previewUrl.startsWith("file:///"))
                {
                    previewUrl = "file:///" + localThumbPath;
                }
            }
            else
            {
                previewUrl = ServerApi.getAbsoluteUrl(remoteThumbUrl);
            }

            return previewUrl;
        }

        /**
         * Unlike hasLocalFile, this builds the File directly from the path and does not go through
         * FileLoader.
         */
        public boolean hasLocalThumb()
        {
            if (!TextUtils.isEmpty(localThumbPath))
            {
                File file = new File(localThumbPath);
                return file.exists();
            }

            return false;
        }

        @Override
        public int getContentType() { return 30; }
    }

    public static class FeedComment extends TTTalkContent implements Sendable
    {
        public static final Uri COMMENT_URI = Uri.parse(CONTENT_URI + "/feedComment");
        public static final Uri COMMENT_MESSAGE_ID_URI = Uri.parse(CONTENT_URI + "/feedCommentMessageIdField");

        public String feedId;
        public String commentId;
        public String senderId;
        public String userName;
        public String userNameReal;
        public String temporary;
        public String extra;

        public long createDate;
        public long updateDate;

        public int flag;
        public int count;
        public int state;
        public String comment;

        private Spanned spannedComment;
        private TagParser hashtagParser = new TagParser();

        private FeedAttachImage attachment;


        /**
         * attachments is written as an explicit null so that an update also clears a previously
         * stored attachment. userName, userNameReal, extra, flag and count are not stored. If the
         * attachment cannot be serialized, the values collected so far are still returned.
         */
        @Override
        public ContentValues toContentValues()
        {
            ContentValues values = new ContentValues();

            try
            {
                values.put("feed_id", feedId);
                values.put("comment_id", commentId);
                values.put("sender_id", senderId);
                values.put("state", state);
                values.put("comment", comment);
                values.put("create_date", createDate);
                values.put("update_date", updateDate);
                values.put("temporary", temporary);

                if (hasAttachment())
                {
                    values.put("attachments", attachment.toJson().toString());
                }
                else
                {
                    values.putNull("attachments");
                }
            }
            catch (Exception e)
            {
                AppLog.warn("MTHINK", "toContentValues" + " - " + "Exception=" + e.getMessage(), e);
            }

            return values;
        }

        public FeedAttachImage getAttachment()
        {
            return attachment;
        }

        /**
         * The span is built lazily from comment on first use and then cached. Later changes to
         * comment are not reflected until readFromCursor or setCommentText sets it again.
         */
        public Spanned getSpannedComment()
        {
            if (spannedComment == null)
            {
                spannedComment = hashtagParser.parseSpannedClickable(comment);
            }

            return spannedComment;
        }

        public boolean hasAttachment()
        {
            return (attachment != null);
        }

        /**
         * For a feedId of "f1" this gives CONTENT_URI + "/feedCommentMessageIdField/f1".
         */
        public static Uri buildCommentUri(String feedId)
        {
            return COMMENT_MESSAGE_ID_URI.buildUpon().appendPath(feedId).build();
        }

        /**
         * These keys follow the remote API naming, not the column names used by toContentValues.
         */
        public String toJson() throws JSONException
        {
            JSONObject jsonComment = new JSONObject();

            jsonComment.put("feedId", feedId);
            jsonComment.put("feedCmntId", commentId);
            jsonComment.put("commentContent", comment);

            jsonComment.put("regUserId", senderId);
            jsonComment.put("regUserName", userName);

            jsonComment.put("regDatetime", createDate);
            jsonComment.put("updDatetime", updateDate);

            return jsonComment.toString();
        }

        /**
         * The URI is fixed here so that later provider calls on this object target the comment
         * table.
         */
        public FeedComment() { super(); contentUri = COMMENT_URI; count = 0; state = 0; }

        @Override
        public TTTalkContent restore(Cursor cursor)
        {
            FeedComment item = this;

            item.readFromCursor(cursor);

            return item;
        }

        /**
         * Keys present in the given values are mirrored into the fields first. The caller's
         * ContentValues is modified: attachments is always added or nulled. Any failure, including
         * a null state or date value during unboxing, is logged and rethrown as
         * UnsupportedOperationException.
         */
        public void updateValues(Context context, ContentValues value)
        {
            if (!isPersisted())
            {
                throw new UnsupportedOperationException();
            }

            try
            {
                ContentResolver resolver = context.getContentResolver();
                if (value.containsKey("state"))
                {
                    state = value.getAsInteger("state");
                }
                if (value.containsKey("comment_id"))
                {
                    commentId = value.getAsString("comment_id");
                }
                if (value.containsKey("create_date"))
                {
                    createDate = value.getAsLong("create_date");
                }
                if (value.containsKey("update_date"))
                {
                    updateDate = value.getAsLong("update_date");
                }

                if (hasAttachment())
                {
                    value.put("attachments", attachment.toJson().toString());
                }
                else
                {
                    value.putNull("attachments");
                }

                resolver.update(getUri(), value, null, null);
            }
            catch (Exception e)
            {
                AppLog.warn("MTHINK", "updateFeedAttachment" + " - " + "Exception=" + e.getMessage(), e);
                throw new UnsupportedOperationException();
            }
        }

        public void setAttachment(FeedAttachImage attachment)
        {
            this.attachment = attachment;
        }

        /**
         * The field changes before the write, and only the state column is sent.
         */
        public void setState(Context context, int state)
        {
            if (!isPersisted())
            {
                throw new UnsupportedOperationException();
            }

            this.state = state;

            ContentValues value = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            value.put("state", state);
            resolver.update(getUri(), value, null, null);
        }

        /**
         * Attachment files are removed before the row. If the provider deletes nothing, the files
         * are already gone.
         */
        @Override
        public int delete(Context context)
        {
            if (!isPersisted())
            {
                throw new UnsupportedOperationException();
            }

            if (attachment != null)
            {
                attachment.deleteFiles();
            }

            ContentResolver resolver = context.getContentResolver();
            return resolver.delete(getUri(), null, null);
        }


        /**
         * Only the displayed span changes; comment keeps its old text, so toJson and
         * toContentValues still send the previous value.
         */
        public void setCommentText(String text)
        {
            spannedComment = hashtagParser.parseSpannedClickable(text);
        }

        /**
         * The attachment reference is shared, not copied. spannedComment, userNameReal, flag and
         * count are not taken from the source.
         */
        public void copyFrom(FeedComment source)
        {
            FeedComment target = this;
            target.rowId = source.rowId;
            target.feedId = source.feedId;
            target.commentId = source.commentId;
            target.senderId = source.senderId;
            target.state = source.state;
            target.comment = source.comment;
            target.createDate = source.createDate;
            target.updateDate = source.updateDate;
            target.temporary = source.temporary;
            target.attachment = source.attachment;

            target.userName = source.userName;
            target.extra = source.extra;
        }

        public FeedComment readFromCursor(Cursor cursor)
        {
            FeedComment item = this;

            try
            {
                item.rowId = cursor.getLong(0);
                item.feedId = cursor.getString(1);
                item.commentId = cursor.getString(2);
                item.senderId = cursor.getString(3);
                item.state = cursor.getInt(4);
                item.comment = cursor.getString(5);
                item.createDate = cursor.getLong(7);
                item.updateDate = cursor.getLong(8);
                item.temporary = cursor.getString(9);
                item.userName = cursor.getString(10);
                item.extra = cursor.getString(11);

                // The stored object is cast to FeedAttachImage, so a content_type of 10 or 50
                // throws here; the catch below logs it and skips the rest of this block. Type 30
                // yields a FeedAttachVideo, and an unknown type yields null.
                String attachments = cursor.getString(6);
                if (!TextUtils.isEmpty(attachments))
                {
                    JSONObject jsonAttachment = new JSONObject(attachments);
                    FeedAttachImage attachment = (FeedAttachImage)FeedAttachment.create(jsonAttachment);
                    item.attachment = attachment;
                }

                item.spannedComment = hashtagParser.parseSpannedClickable(item.comment);

                // When the query supplies no name, the temporary value is shown as the sender
                // name.
                if (TextUtils.isEmpty(item.userName))
                {
                    item.userName = item.temporary;
                }
            }
            catch (Exception e)
            {
                AppLog.warn("MTHINK", "restore" + " - " + "Exception=" + e.getMessage(), e);
            }

            return item;
        }
    }
}
