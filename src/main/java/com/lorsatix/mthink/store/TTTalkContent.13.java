package com.lorsatix.mthink.store;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.util.TaskExecutor;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for stored content rows. rowId stays -1 until restore() loads a row id from the cursor.
 */
public abstract class TTTalkContent {

	public static interface Countable {
	}

	public static interface Dated {
	}

	public static interface Archivable {
	}

	public static interface Marker2 {
	}

	public static interface Alarmable {
	}

	public static interface Sortable {
	}

	public static interface Addressable {
	}

	public static interface Attachable {
	}

	public static interface Cacheable {
	}

	public static interface Checkable {
	}

	public static interface Sendable {
	}

	public static interface Selectable {
	}

	public static interface Shareable {
	}
	
	public static interface Exportable {
	}

	public static interface Listable {
	}

	public static final Uri CONTENT_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");

	/**
	 * One shared instance. SimpleDateFormat is not thread-safe, so concurrent use needs outside
	 * synchronization.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

	public long rowId = -1;
	public Uri contentUri = null;
	public int syncState = -1;

	public interface ChangeListener {
		void onChange(int contentType, long id);
	}

	public static class ApiItem implements Marker2 {
		public int minorCode;
		public String minorName;

		/**
		 * Missing keys fall back to 0 and "" (org.json defaults), so this returns this for any
		 * JSON object.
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

	public static class ChatMember extends TTTalkContent implements Shareable, Comparator<ChatMember> {

		public static final Uri FEED_URI = Uri.parse(CONTENT_URI + "/feed");
		public static final Uri FEED_MESSAGE_ID_URI = Uri.parse(CONTENT_URI + "/feedMessageIdField");

		public String senderId;
		public int feedType;
		public int contentType;
		public int flags;
		public String title;
		public String message;
		public String sumupText;
		public int state;
		public boolean bookmark;
		public int likes;
		public boolean like;
		public int comments;
		public int reads;
		public boolean read;
		public long eventStart;
		public long eventEnd;
		public long eventStartDate;
		public long eventEndDate;

		public int eventRepeat;
		public boolean eventAllDay;
		public long dateCreate;
		public long dateUpdate;
		public String feedId;

		public FeedShare share = null;
		public ArrayList<FeedRecipient> recipients = new ArrayList<>();

		protected ArrayList<FeedAttachFile> attachFiles = new ArrayList<>();
		protected ArrayList<FeedAttachImage> attachImages = new ArrayList<>();
		protected FeedAttachPlace place = null;
		public HashSet<String> hashTags = new HashSet<>();
		public String hashTagsText = null;

		public String sourceTitle;
		public String sourceUrl;
		public String userNameReal;

		/**
		 * The event id goes in as one encoded path segment under FEED_MESSAGE_ID_URI.
		 */
		public static Uri buildMessageIdUri(String eventId) {
			return FEED_MESSAGE_ID_URI.buildUpon().appendPath(eventId)
					.build();
		}

		public boolean isHashTagsEmpty() {
			return hashTags.isEmpty();
		}

		public List<FeedAttachFile> getAttachFiles() {
			return attachFiles;
		}

		/**
		 * New instances count as read; event times stay 0, so hasEvent() is false until eventStart
		 * is set.
		 */
		public ChatMember(){
			contentUri = FEED_URI;
			feedType = 0;
			contentType = 0;
			flags = 0;
			state = 0;
			bookmark = false;
			like = false;
			read = true;
			eventStart = 0;
			eventEnd = 0;
			eventStartDate = 0;
			eventEndDate = 0;
			eventRepeat = 0;
		}

		public List<FeedAttachImage> getAttachImages() {
			return attachImages;
		}

		/**
		 * A recipient is active when its status is non-zero. The result is a new list, so changing
		 * it leaves this.recipients as it was.
		 */
		public ArrayList<FeedRecipient> getActiveRecipients() {
			ArrayList<FeedRecipient> recipients = new ArrayList<>();
			for (FeedRecipient recipient : this.recipients) {
				if (recipient.status != 0) {
					recipients.add(recipient);
				}
			}
			return recipients;
		}

		public ArrayList<FeedRecipient> getRecipients() {
			return recipients;
		}

		// Joins the non-empty hash tags with single spaces.
		protected String joinHashTags() {
			// Returns null for an empty set. HashSet order is unspecified, so {"a","b"} may give
			// "a b" or "b a".
			if (!hashTags.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				Iterator<String> iterator = hashTags.iterator();
				int count = 0;
				while (iterator.hasNext()) {
					String tag = iterator.next();
					if (TextUtils.isEmpty(tag)) {
						continue;
					}
					if (count++ == 0) {
						sb.append(tag);
					} else {
						sb.append(" ");
						sb.append(tag);
					}
				}
				return sb.toString();
			}
			return null;
		}

		public int getAttachFileCount() {
			return attachFiles.size();
		}

		public int getAttachImageCount() {
			return attachImages.size();
		}

		/**
		 * The place counts as one item even without a location. For example, 2 images, 1 file and
		 * a place give 4.
		 */
		public int getAttachmentCount() {
			return attachImages.size() + attachFiles.size()
					+ (place == null ? 0 : 1);
		}

		/**
		 * The title is sent only for feed type 1 with a non-empty title; otherwise sumupText goes
		 * instead. fromNotiJson reads the same keys.
		 */
		public String toJsonString() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("feedId", feedId);
			jsonObject.put("feedType", feedType);
			jsonObject.put("senderId", senderId);
			if (feedType == 1 && !TextUtils.isEmpty(title)){
				jsonObject.put("title", title);
			} else {
				jsonObject.put("sumupText", sumupText);
			}
			jsonObject.put("dateCreate", dateCreate);
			jsonObject.put("dateUpdate", dateUpdate);
			return jsonObject.toString();
		}

		@Override
		public TTTalkContent fromCursor(Cursor cursor) {
			return restore(cursor);
		}

		/**
		 * Only active recipients (status non-zero) match. An empty or null senderId never matches.
		 */
		public boolean hasRecipient(String senderId) {
			if (!TextUtils.isEmpty(senderId)) {
				for (FeedRecipient recipient : recipients) {
					if (recipient.status != 0 && recipient.userId.equals(senderId)) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Splits on spaces only. Repeated tags collapse in the set. hashTagsText is left
		 * untouched, because restore() sets it from the stored column.
		 */
		protected void addHashTags(String hashTagsText) {
			if (!TextUtils.isEmpty(hashTagsText)) {
				StringTokenizer stringTokenizer = new StringTokenizer(hashTagsText, " ");
				while (stringTokenizer.hasMoreElements()) {
					String hash = stringTokenizer.nextToken();
					if (!TextUtils.isEmpty(hash)) {
						hashTags.add(hash);
					}
				}
			}
		}

		public String getAddress() {
			return TaskExecutor.formatName(sourceTitle, userNameReal);
		}

		@Override
		public ContentValues toContentValues() {
			ContentValues contentValues = new ContentValues();
			try {
				// The share JSON is written only for feed type 2 with a valid share; other rows
				// get no "share" key.
				if (feedType == 2 && hasShare()) {
					contentValues.put("share", share.toJsonString());
				}

				contentValues.put("feed_id", feedId);
				contentValues.put("sender_id", senderId);
				contentValues.put("feed_type", feedType);
				contentValues.put("content_type", contentType);
				contentValues.put("title", title);
				contentValues.put("message", message);
				contentValues.put("sumuptext", sumupText);
				contentValues.put("bookmark", bookmark ? 1 : 0);
				contentValues.put("state", state);
				contentValues.put("likes", likes);
				contentValues.put("like", like ? 1 : 0);
				contentValues.put("comments", comments);
				contentValues.put("reads", reads);
				contentValues.put("read", read ? 1 : 0);
				contentValues.put("event_start", eventStart);
				contentValues.put("event_end", eventEnd);
				contentValues.put("event_start_date", eventStartDate);
				contentValues.put("event_end_date", eventEndDate);
				contentValues.put("event_repeat", eventRepeat);
				contentValues.put("event_allday", eventAllDay);
				contentValues.put("create_date", dateCreate);
				contentValues.put("update_date", dateUpdate);

				JSONArray recipientData = new JSONArray();
				JSONObject jsonObject;
				for (FeedRecipient recipient : recipients) {
					jsonObject = new JSONObject();
					recipient.writeJson(jsonObject);
					recipientData.put(jsonObject);
				}
				contentValues.put("recipients", recipientData.toString());


				// Order is files, then images, then place, matching how restore() sorts entries by
				// content type. A place without a location is counted by hasAttachments() but
				// skipped here, so that case alone stores "[]".
				if (hasAttachments()) {
					JSONArray jsonArray = new JSONArray();
					for (FeedAttachFile attachFile : attachFiles) {
						jsonArray.put(attachFile.toJson());
					}
					for (FeedAttachImage attachImage : attachImages) {
						jsonArray.put(attachImage.toJson());
					}
					if (hasPlace()) {
						jsonArray.put(place.toJson());
					}
					contentValues.put("attachments", jsonArray.toString());
				}
				contentValues.put("hash_tags", hashTagsText);
			} catch (Exception e) {
				AppLog.warn("MTHINK", "toContentValues - Exception=" + e.getMessage(), e);
			}
			return contentValues;
		}

		public FeedAttachImage getPhotoImage() {
			for (FeedAttachImage attachImage : attachImages) {
				if (attachImage.getContentType() == 20) {
					return attachImage;
				}
			}
			return null;
		}

		public FeedAttachPlace getPlace() {
			return place;
		}

		/**
		 * Assumes every type-30 entry in attachImages is a FeedAttachVideo; any other class there
		 * throws ClassCastException.
		 */
		public FeedAttachVideo getVideo() {
			for (FeedAttachImage attachImage : attachImages) {
				if (attachImage.getContentType() == 30) {
					return (FeedAttachVideo) attachImage;
				}
			}
			return null;
		}

		/**
		 * Prefers the first recipient with a stored row id. Otherwise falls back to the first
		 * entry, which throws IndexOutOfBoundsException on an empty list.
		 */
		public FeedRecipient getPrimaryRecipient() {
			for (FeedRecipient recipient : recipients) {
				if (recipient.rowId != -1L) {
					return recipient;
				}
			}
			return recipients.get(0);
		}

		public FeedShare getShare() {
			return share;
		}

		public boolean hasAttachFiles() {
			return !attachFiles.isEmpty();
		}

		public boolean hasAttachImages() {
			return !attachImages.isEmpty();
		}

		public boolean hasPlace() {
			return place != null && place.hasLocation();
		}

		/**
		 * Differs from hasPlace(): a place with no location still counts here.
		 */
		public boolean hasAttachments() {
			return !attachImages.isEmpty() || !attachFiles.isEmpty()
					|| place != null;
		}

		public boolean hasEvent() {
			return eventStart != 0;
		}

		public boolean hasActiveRecipient() {
			for (FeedRecipient recipient : recipients) {
				if (recipient.status != 0) {
					return true;
				}
			}
			return false;
		}

		public boolean hasShare() {
			return share != null && share.isValid();
		}

		public HashSet<String> getHashTags() {
			return hashTags;
		}

		/**
		 * Reuses an existing share object, so earlier holders of getShare() see the new values.
		 */
		public void setShare(String shareFeedId, int shareFeedType,
							 String shareSenderId, String shareSenderName, String shareThumbUrl,
							 long timestamp) {
			if (share == null) {
				share = new FeedShare();
			}

			share.feedId = shareFeedId;
			share.feedType = shareFeedType;
			share.senderId = shareSenderId;
			share.senderName = shareSenderName;
			share.thumbUrl = shareThumbUrl;
			share.timestamp = timestamp;
		}

		/**
		 * Fails with UnsupportedOperationException for unsaved items. The field changes before the
		 * provider write, so a failed update leaves memory and store out of step.
		 */
		public void updateState(Context context, int itemState) {
			if (!isSaved()) {
				throw new UnsupportedOperationException();
			}


			state = itemState;

			ContentValues values = new ContentValues();
			ContentResolver resolver = context.getContentResolver();
			values.put("state", itemState);
			resolver.update(getUri(), values, null, null);
		}

		public void addHashTag(String hashTag) {
			if (!TextUtils.isEmpty(hashTag)) {
				hashTags.add(hashTag);
				hashTagsText = joinHashTags();
			}
		}

		/**
		 * Copies the known keys from values into the fields, then adds the attachment JSON built
		 * from the in-memory lists. The caller's values object is changed in place. Any failure is
		 * rethrown as the same UnsupportedOperationException used for unsaved items.
		 */
		public void updateAttachments(Context context,
									  ContentValues values) {
			if (!isSaved()) {
				throw new UnsupportedOperationException();
			}

			try {
				ContentResolver resolver = context.getContentResolver();

				if (values.containsKey("state")) {
					state = values.getAsInteger("state");
				}

				if (values.containsKey("feed_id")) {
					feedId = values.getAsString("feed_id");
				}

				if (values.containsKey("create_date")) {
					dateCreate = values.getAsLong("create_date");
				}

				if (values.containsKey("update_date")) {
					dateUpdate = values.getAsLong("update_date");
				}

				if (hasAttachments()) {
					JSONArray jsonArray = new JSONArray();
					if (hasAttachments()) {
						for (FeedAttachFile attachFile : attachFiles) {
							jsonArray.put(attachFile.toJson());
						}

						for (FeedAttachImage attachImage : attachImages) {
							jsonArray.put(attachImage.toJson());
						}

						if (hasPlace()) {
							jsonArray.put(place.toJson());
						}
					}
					values.put("attachments", jsonArray.toString());
				}

				resolver.update(getUri(), values, null, null);
			} catch (Exception e) {
				AppLog.warn("MTHINK", "updateFeedAttachment - Exception=" + e.getMessage(), e);
				throw new UnsupportedOperationException();
			}
		}

		/**
		 * Replaces the whole set. A null or empty array leaves hashTagsText null, because
		 * joinHashTags() returns null for an empty set.
		 */
		public void setHashTags(String[] hash) {
			hashTags.clear();
			if (hash != null && hash.length > 0) {
				for (String token : hash) {
					if (!TextUtils.isEmpty(token)) {
						hashTags.add(token);
					}
				}
			}

			hashTagsText = joinHashTags();
		}

		/**
		 * Missing keys give "" and 0. The title is read only for feed type 1, mirroring
		 * toJsonString().
		 */
		public static ChatMember fromNotiJson(JSONObject jsonObject) {
			try {
				ChatMember feedContent = new ChatMember();
				feedContent.feedId = jsonObject.optString("feedId");
				feedContent.feedType = jsonObject.optInt("feedType", 0);
				feedContent.senderId = jsonObject.optString("senderId");
				feedContent.sumupText = jsonObject.optString("sumupText");
				feedContent.dateCreate = jsonObject.optLong("dateCreate");
				feedContent.dateUpdate = jsonObject.optLong("dateUpdate");
				if (feedContent.feedType == 1){
					feedContent.title = jsonObject.optString("title");
				}
				return feedContent;
			} catch (Exception e) {
				AppLog.warn("MTHINK", "toNotiRestore - Exception=" + e.getMessage(), e);
			}
			return null;
		}


		@Override
		public int delete2(Context context) {
			// The row is deleted first. Its count is returned even when the cleanup below fails,
			// since those failures are only logged.
			int rowCount = super.delete2(context);
			try {
				// Channel type 1 for plain feeds, 2 for feed type 1 and 15 for feed type 2.
				int channelType = 1;
				ArrayList<ContentProviderOperation> operations = new ArrayList<>();
				if (feedType == 1) {
					channelType = 2;
				} else if (feedType == 2){
					channelType = 15;
				}

				Uri channelUri = Channel.buildUri(String.valueOf(channelType), feedId);
				ContentProviderOperation op = ContentProviderOperation.newDelete(channelUri).build();
				operations.add(op);
                ContentResolver contentResolver = context.getContentResolver();
                contentResolver.applyBatch("com.lorsatix.mthink.eumc.store.provider", operations);

				NotificationController.getInstance(context).cancelFeedNotification(feedId);
				// Marks this instance as deleted for sync; the value 2 is set only here.
				syncState = 2;
				if (!TextUtils.isEmpty(feedId)){

					// Remove the feed's comments (channel type 3) and their attachments.
					ContentStore store = ContentStore.getInstance();
					// The comment channel and comment rows go in one batch. Each comment's
					// attachment files are removed from disk as the batch is built.
					ArrayList<FeedComment> comments = store.getFeedComments(feedId);
					if (!comments.isEmpty()){
						operations = new ArrayList<>();
						op = ContentProviderOperation.newDelete(Channel.buildUri(String.valueOf(3), feedId)).build();
						operations.add(op);
						FeedAttachImage attachment;
						for (FeedComment comment : comments){
							op = ContentProviderOperation.newDelete(FeedComment.buildCommentUri(comment.commentId)).build();
							operations.add(op);

							attachment = comment.getAttachment();
							if (attachment != null){
								attachment.deleteFiles();
							}
						}
						contentResolver.applyBatch("com.lorsatix.mthink.eumc.store.provider", operations);
					}
					// Local files of images and the place are removed. File attachments are left
					// in place.
					for (FeedAttachImage attachImage : attachImages) {
						attachImage.deleteFiles();
					}
					if (place != null) {
						place.deleteFiles();
					}
				}
			} catch (Exception e) {
				AppLog.warn("MTHINK", "delete - [FEED] Exception=" + e.getMessage(), e);
			}
			return rowCount;
		}

		public void addAttachImage(FeedAttachImage attachImage) {
			attachImages.add(attachImage);
		}

		public void addAttachImage(int index, FeedAttachImage attachImage) {
			attachImages.add(index, attachImage);
		}

		public void addAttachFile(FeedAttachFile attachFile) {
			attachFiles.add(attachFile);
		}

		public void addAttachFile(int index, FeedAttachFile attachFile) {
			attachFiles.add(index, attachFile);
		}

		public void setPlace(FeedAttachPlace attachPlace) {
			place = attachPlace;
		}

		public void updateBookmark(Context context, boolean isBookmark) {
			if (!isSaved()) {
				throw new UnsupportedOperationException();
			}

			bookmark = isBookmark;

			ContentValues values = new ContentValues();
			ContentResolver resolver = context.getContentResolver();
			values.put("bookmark", isBookmark);
			resolver.update(getUri(), values, null, null);
		}

		/**
		 * The local count is clamped at 0, but the store receives itemLikes as given.
		 */
		public void updateLike(Context context, boolean itemLike, int itemLikes) {
			if (!isSaved()) {
				throw new UnsupportedOperationException();
			}

			this.like = itemLike;
			this.likes = itemLikes < 0 ? 0 : itemLikes;
			ContentValues values = new ContentValues();
			ContentResolver resolver = context.getContentResolver();
			values.put("like", itemLike);
			values.put("likes", itemLikes);
			resolver.update(getUri(), values, null, null);
		}

		public void updateComments(Context context, int itemComments) {
			if (!isSaved()) {
				throw new UnsupportedOperationException();
			}

			this.comments = itemComments;

			ContentValues values = new ContentValues();
			ContentResolver resolver = context.getContentResolver();
			values.put("comments", itemComments);
			resolver.update(getUri(), values, null, null);
		}

		/**
		 * Lists and the hash-tag set are appended to, not replaced, so copying into an instance
		 * that already holds entries keeps both. Attachments, recipients and place are shared by
		 * reference. share, flags and hashTagsText are not copied.
		 */
		public void copyFrom(ChatMember chatMember) {
			recipients.addAll(chatMember.recipients);
			rowId = chatMember.rowId;
			feedId = chatMember.feedId;
			state = chatMember.state;
			senderId = chatMember.senderId;
			feedType = chatMember.feedType;
			contentType = chatMember.contentType;
			title = chatMember.title;
			message = chatMember.message;
			sumupText = chatMember.sumupText;
			bookmark = chatMember.bookmark;
			likes = chatMember.likes;
			like = chatMember.like;
			comments = chatMember.comments;
			reads = chatMember.reads;
			read = chatMember.read;
			eventStart = chatMember.eventStart;
			eventEnd = chatMember.eventEnd;
			eventStartDate = chatMember.eventStartDate;
			eventEndDate = chatMember.eventEndDate;
			eventRepeat = chatMember.eventRepeat;
			eventAllDay = chatMember.eventAllDay;
			dateCreate = chatMember.dateCreate;
			dateUpdate = chatMember.dateUpdate;

			attachFiles.addAll(chatMember.getAttachFiles());
			attachImages.addAll(chatMember.getAttachImages());
			place = chatMember.getPlace();
			hashTags.addAll(chatMember.getHashTags());

			sourceTitle = chatMember.sourceTitle;
			sourceUrl = chatMember.sourceUrl;
			userNameReal = chatMember.userNameReal;
		}

		/**
		 * Column positions are fixed, and message sits at 28 after the source columns. On any
		 * exception the rest is skipped, and this instance is returned partly filled.
		 */
		public ChatMember restore(Cursor cursor) {
			try {
				String shareData = cursor.getString(6);
				if (!TextUtils.isEmpty(shareData)) {
					share = FeedShare.fromJson(shareData);
				}
				rowId = cursor.getLong(0);
				feedId = cursor.getString(1);
				senderId = cursor.getString(2);
				feedType = cursor.getInt(4);
				contentType = cursor.getInt(5);
				title = cursor.getString(7);
				message = cursor.getString(28);
				sumupText = cursor.getString(8);
				state = cursor.getInt(10);
				bookmark = cursor.getInt(9) == 1;
				likes = cursor.getInt(11);
				like = cursor.getInt(12) == 1;
				comments = cursor.getInt(13);
				reads = cursor.getInt(14);
				read = cursor.getInt(15) == 1;
				eventStart = cursor.getLong(16);
				eventEnd = cursor.getLong(17);
				eventStartDate = cursor.getLong(18);
				eventEndDate = cursor.getLong(19);
				eventRepeat = cursor.getInt(20);
				eventAllDay = cursor.getInt(21) == 1;
				dateCreate = cursor.getLong(24);
				dateUpdate = cursor.getLong(25);
				sourceTitle = cursor.getString(26);
				sourceUrl = cursor.getString(27);
				sumupText = TaskExecutor.normalizeText(sumupText);

				// The sender's real name is only present when the query joined the user table.
				int index = cursor.getColumnIndex("user_name_real");
				if (index != -1){
					userNameReal = cursor.getString(index);
				}

				// Lists are cleared so the same instance can be restored again from another row
				// without keeping old entries.
				recipients.clear();
				attachFiles.clear();
				attachImages.clear();
				hashTags.clear();

				String recipientsData = cursor.getString(3);
				if (!TextUtils.isEmpty(recipientsData)) {
					JSONObject jsonObject;
					FeedRecipient feedRecipient;
					JSONArray jsonData = new JSONArray(recipientsData);
					for (int i = 0; i < jsonData.length(); i++) {
						jsonObject = jsonData.getJSONObject(i);
						feedRecipient = new FeedRecipient();
						// Keeps whatever fromJson returns, so a null result becomes a null list
						// entry.
						feedRecipient = feedRecipient.fromJson(jsonObject);
						recipients.add(feedRecipient);
					}
				}
				String attachmentData = cursor.getString(22);
				if (!TextUtils.isEmpty(attachmentData)) {
					JSONArray jsonData = new JSONArray(attachmentData);
					FeedAttachment attachment;
					for (int i = 0; i < jsonData.length(); i++) {
						attachment = FeedAttachment.create(jsonData
								.getJSONObject(i));
						// Entries FeedAttachment.create cannot build, and unlisted content types,
						// are dropped. A later type-50 entry replaces an earlier place.
						if (attachment == null) {
							continue;
						}
						// 10 file, 20 photo, 30 video, 50 place
						switch (attachment.getContentType()) {
							case 20:
							case 30: {
								attachImages.add((FeedAttachImage) attachment);
							}
							break;
							case 50: {
								place = (FeedAttachPlace) attachment;
							}
							break;
							case 10: {
								attachFiles.add((FeedAttachFile) attachment);
							}
							break;
						}
					}
				}

				hashTagsText = cursor.getString(23);
				addHashTags(hashTagsText);

			} catch (Exception e) {
				AppLog.warn("MTHINK", "restore - Exception=" + e.getMessage(), e);
			}

			return this;
		}

		@Override
		public int compare(ChatMember item1,
						   ChatMember item2) {
			// A higher state on item1 sorts it after item2. In every other case the order falls
			// through to dateCreate.
			if (item1.state - item2.state > 0) {
				return 1;
			}
			// newest first
			if (item1.dateCreate < item2.dateCreate) {
				return 1;
			} else if (item1.dateCreate > item2.dateCreate) {
				return -1;
			}
			return 0;
		}
	}

	/**
	 * Every serialized form is the raw text.
	 */
	public static final class ChatTextMessage extends ChatMessage {
		public String text;
		public CharSequence charText;

		@Override
		public void setContentText(String contentText) {
			text = contentText;
		}

		@Override
		public String getSummary() {
			return text;
		}

		@Override
		public String toRemoteJson() {
			return text;
		}

		@Override
		public String toFullJson() {
			return text;
		}
	}

	public static class FeedShare implements Serializable {

		public String feedId = null;
		public int feedType = 0;
		public String senderId = null;
		public String senderName = null;
		public String thumbUrl = null;
		public long timestamp = 0;

		public boolean isValid() {
			return !TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(senderId);
		}

		public String toJsonString() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("feedId", feedId);
			jsonObject.put("feedType", feedType);
			jsonObject.put("senderId", senderId);
			if (senderName != null) {
				jsonObject.put("senderName", senderName);
			}
			if (thumbUrl != null) {
				jsonObject.put("thumbUrl", thumbUrl);
			}

			// This key spelling is also read by fromJson(), and stored rows depend on it, so both
			// must stay the same.
			jsonObject.put("timeStampe", timestamp);
			return jsonObject.toString();
		}

		/**
		 * Unparseable JSON is logged and yields a FeedShare with default fields, for which
		 * isValid() is false. Missing senderName and thumbUrl come back as "", not null.
		 */
		public static FeedShare fromJson(String json) {
			FeedShare feedShare = new FeedShare();
			try {
				JSONObject jsonObject = new JSONObject(json);
				feedShare.feedId = jsonObject.optString("feedId");
				feedShare.feedType = jsonObject.optInt("feedType");
				feedShare.senderId = jsonObject.optString("senderId");
				feedShare.senderName = jsonObject.optString("senderName");
				feedShare.thumbUrl = jsonObject.optString("thumbUrl");
				feedShare.timestamp = jsonObject.optLong("timeStampe", 0);
			} catch (Exception e) {
				AppLog.warn("MTHINK", "FeedShare.toRestroeContent - Exception=" + e.getMessage(), e);
			}
			return feedShare;
		}
	}

	public static class MenuItem extends ChatMessage implements MenuContent {
		public String menuName;
		public int menuType;
		public JSONArray subMenu;
		public ArrayList<MenuItem> children;
		public String message;

		@Override
		public void setContentText(String contentText) {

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

		public MenuItem fromJson(JSONObject jsonObject) {
			try {
				menuName = jsonObject
						.optString("menuName");
				menuType = jsonObject.optInt("menuType");
				// type 1 carries a sub menu, type 2 a text message
				if (menuType == 1) {
					subMenu = jsonObject
							.optJSONArray("subMenu");
				} else if (menuType == 2) {
					message = jsonObject
							.optString("message");
				}
				return this;
			} catch (Exception e) {
				AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
			}
			return null;
		}
	}

	/**
	 * Level is stored here and only read back through getLevel(); subclasses supply the title and
	 * upload steps.
	 */
	public abstract static class ChatUploadMessage extends ChatMessage {
		public String label;
		public int count2;
		protected int level;

		abstract public String getTitle();

		abstract public void execute(Context context, int contentType,
									 String keyColumn, UploadListener uploadListener);

		public void setLevel(int level) {
			this.level = level;
		}

		public int getLevel() {
			return level;
		}
	}
}
