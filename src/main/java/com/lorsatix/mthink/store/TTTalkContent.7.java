package com.lorsatix.mthink.store;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.JsonReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.util.TaskExecutor;

public abstract class TTTalkContent {
	public static final Uri CONTENT_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("");
	public long rowId = -1L;
	public Uri contentUri = null;

	public interface Cacheable {

	}

	public static class ChannelStore {
		private static final char[] EMPTY_CHARS = {};

		private static ChannelStore instance = null;

		private Context context = null;

		public void saveAll(ArrayList<ChatRoom> items) {
			TTTalkDBProvider.dispatchChattRoomBatch(items);
		}

		public HashMap<String, Integer> syncReadCounts(String topic, String senderId, String readerId, long fromTime) throws OperationApplicationException, RemoteException {
			Cursor cursor = null;
			try {
				ContentResolver resolver = context.getContentResolver();
				ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

				cursor = context.getContentResolver().query(TTTalkContent.ChatReadMark.READER_URI, null, "SELECT" + " msg_id, msg_time" + " FROM TTT_CHATT WHERE topic=?" + " AND sender_id=?" + " AND msg_time >= ?" + " AND msg_state=?" + " AND msg_id NOT IN (SELECT msg_id FROM TTT_CHATT_READER WHERE topic=?" + " AND reader_id=?" + " AND msg_time >= ?)", new String[] { topic, senderId, longToText(fromTime), intToText(1), topic, readerId, longToText(fromTime) }, null);

				while (cursor.moveToNext()) {
					TTTalkContent.ChatReadMark inst = new TTTalkContent.ChatReadMark();
					inst.topic = topic;
					inst.readerId = readerId;
					inst.msgId = cursor.getString(0);
					inst.msgTime = cursor.getLong(1);

					ContentProviderOperation oper = ContentProviderOperation.newInsert(TTTalkContent.ChatReadMark.READER_URI).withValues(inst.toContentValues()).build();
					batch.add(oper);

					if (AppLog.fileLogEnabled)
						AppLog.debug("MTHINK", "applyBatchChattReadCounts - [insert] messageId=" + inst.msgId + ", topic=" + topic);
				}

				// no data
				if (batch.isEmpty())
					return null;

				resolver.applyBatch("com.lorsatix.mthink.eumc.store.provider", batch);

				// counting
				ArrayList<ContentProviderOperation> update = new ArrayList<ContentProviderOperation>();

				HashMap<String, Integer> map = null;
				Cursor countCursor = null;
				try {
					countCursor = context.getContentResolver().query(TTTalkContent.ChatReadMark.READER_URI, null, "SELECT C.msg_id, COUNT(DISTINCT reader_id) FROM TTT_CHATT_READER R" + " INNER JOIN TTT_CHATT C ON (R.msg_id = C.msg_id)" + " WHERE C.topic=?" + " AND C.msg_time >= ?" + " GROUP BY R.msg_id", new String[] { topic, longToText(fromTime) }, null);

					map = new HashMap<String, Integer>();
					while (countCursor.moveToNext()) {
						String msgId = countCursor.getString(0);
						int count = countCursor.getInt(1);
						ContentValues values = new ContentValues();
						values.put("count", count);

						ContentProviderOperation oper = ContentProviderOperation.newUpdate(TTTalkContent.ChatMessage.getMessageUriFor(msgId)).withValues(values).build();
						update.add(oper);
						if (AppLog.fileLogEnabled)
							AppLog.debug("MTHINK", "applyBatchChattReadCounts - [update] messageId=" + msgId + ", count=" + count);

						map.put(msgId, count);
					}

					if (!update.isEmpty()) {
						resolver.applyBatch("com.lorsatix.mthink.eumc.store.provider", update);
					}
				} finally {
					if (countCursor != null) {
						countCursor.close();
					}
				}

				return map;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		public int insertReadersAndCount(TTTalkContent.ChatMessage message, String[] readerIds) {
			try {
				ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

				for (String readerId : readerIds) {
					TTTalkContent.ChatReadMark inst = new TTTalkContent.ChatReadMark();
					inst.topic = message.topic;
					inst.msgId = message.messageId;
					inst.msgTime = message.msgTime;
					inst.readerId = readerId;

					ContentProviderOperation oper = ContentProviderOperation.newInsert(TTTalkContent.ChatReadMark.READER_URI).withValues(inst.toContentValues()).build();
					batch.add(oper);
				}

				if (!batch.isEmpty()) {
					ContentResolver resolver = context.getContentResolver();
					resolver.applyBatch("com.lorsatix.mthink.eumc.store.provider", batch);

					// counting
					Cursor cursor = null;
					try {
						cursor = context.getContentResolver().query(TTTalkContent.ChatReadMark.READER_URI, null, "SELECT msg_id, COUNT(reader_id) FROM TTT_CHATT_READER WHERE msg_id=? GROUP BY msg_id", new String[] { message.messageId }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int count = cursor.getInt(1);
							if (AppLog.fileLogEnabled)
								AppLog.debug("MTHINK", "applyBatchChattReadCounts - [update] messageId=" + message.messageId + ", count=" + count);
							ContentValues values = new ContentValues();
							values.put("count", count);
							message.updateRow(this.context, values);
							return count;
						}
					} finally {
						if (cursor != null)
							cursor.close();

					}

				}

				return 0;

			} catch (Exception e) {
				AppLog.warn("MTHINK", "batchReaderCount - Exception=" + e.getMessage(), e);
				return 0;
			}
		}

		public void clearExpiredRecords() {
			UserSettings settings = UserSettings.getInstance(context);
			Date today = new Date();
			Calendar threshold = Calendar.getInstance();

			threshold.setTime(today);
			threshold.set(Calendar.HOUR, 0);
			threshold.set(Calendar.MINUTE, 0);
			threshold.set(Calendar.SECOND, 0);
			threshold.add(Calendar.DAY_OF_MONTH, -10);

			long lastPatchTime = settings.getLastPatchTime();
			if (AppLog.fileLogEnabled) {
				AppLog.info("TTTalkDataSet", "applyBatchDelete - LastPathTime=" + TaskExecutor.formatTimestamp(context, lastPatchTime, true));
			}

			if (threshold.getTimeInMillis() >= lastPatchTime) {
				deleteOldNotifications();

				TTTalkDBProvider.purgeOldData(60);

				SharedPreferences.Editor sharedPrefEditor = settings.openEditor();
				settings.setLastPatchTime(sharedPrefEditor, today.getTime());
				settings.commitEditor(sharedPrefEditor);
			}
		}
	}

	//
	// [ChatReadMark]
	//
	public static final class ChatReadMark extends TTTalkContent implements TTTalkContent.ContentRow {
		public static final Uri READER_URI = Uri.parse(CONTENT_URI + "/reader");
		public static final Uri READER_MESSAGE_ID_URI = Uri.parse(CONTENT_URI + "/readerMessageIdField");
		public String topic;
		public String msgId;
		public String readerId;
		public long msgTime;

		public ChatReadMark() {
			super();

			contentUri = READER_URI;
		}

		// [override ChatReadMark]
		@Override
		public TTTalkContent fromCursor(Cursor cursor) {
			return fillFromCursor(cursor);
		}

		@Override
		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			values.put("topic", this.topic);
			values.put("msg_id", this.msgId);
			values.put("reader_id", this.readerId);
			values.put("msg_time", Long.valueOf(this.msgTime));
			return values;
		}

		public TTTalkContent.ChatReadMark fillFromCursor(Cursor cursor) {
			int c = 0;
			this.rowId = cursor.getLong(c++);
			this.contentUri = TTTalkContent.ChatReadMark.READER_URI;

			this.topic = cursor.getString(c++);
			this.msgId = cursor.getString(c++);
			this.readerId = cursor.getString(c++);
			this.msgTime = cursor.getLong(c++);
			return this;
		}

	}

	//
	// [ChatTextMessage]
	//
	public static final class ChatTextMessage extends TTTalkContent.ChatMessage {
		public CharSequence charText;
		public String text;

		@Override
		public void setContentText(String content) {
			this.text = content;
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

	// Base Content Uploader ....
	public static abstract class ChatUploadMessage extends ChatMessage {
		public int count2;
		public String label;

		protected int level;

		public void setLevel(int level) {
			this.level = level;
		}

		public int getLevel() {
			return level;
		}

		public abstract String getTitle();

		public abstract void execute(Context context, int Index, String imagePath, UploadListener listener);

	}

	public interface Sortable {

	}

	public interface Attachable {

	}

	public interface Exportable {

	}

	public interface Addressable {

	}

	public interface Cell {

	}

	public interface Displayable {

	}

	public interface Marker3 {

	}

	public static class MenuItem extends TTTalkContent.ChatMessage implements MenuContent {
		public int menuType;
		public JSONArray subMenu;
		public String menuName;
		public String message;

		public ArrayList<MenuItem> children;

		public MenuItem fromJson(JSONObject root) {
			try {
				menuName = root.optString("menuName");
				menuType = root.optInt("menuType");

				if (menuType == 1) {
					subMenu = root.optJSONArray("subMenu");
				} else if (menuType == 2) {
					message = root.optString("message");
				}
			} catch (Exception e) {
				AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
				return null;
			}
			return this;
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

		@Override
		public void setContentText(String content) {

		}

	}

	public interface OnToggleListener {
		public void onResult(boolean fetch);
	}

	public static interface MenuContent {

	}

	public static class ApiItem implements Marker2 {
		public int minorCode;
		public String minorName;

		public ApiItem fromJson(JSONObject root) {
			try {
				minorCode = root.optInt("minorCode", 0);
				minorName = root.optString("minorName");
			} catch (Exception e) {
				AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
				return null;
			}
			return this;
		}
	}

	public static class MemberInfo implements Marker, Comparator<MemberInfo> {
		public String userId;
		public int leaderType;
		public String userNameReal;
		public String userName;
		public String sortKey;
		public String deptName;
		public int mbrStatus;
		public String state;
		public String imageUrl;
		public String thumbUrl;
		public String userSortSeq;

		// [MemberInfo] readFromJson
		public MemberInfo readFromJson(JsonReader jsonReader) throws IOException {
			jsonReader.beginObject();

			while (jsonReader.hasNext()) {
				String key = jsonReader.nextName();

				if (key.equals("userId") && isPresent(jsonReader)) {
					userId = jsonReader.nextString();
				} else if (key.equals("") && isPresent(jsonReader)) {
					sortKey = jsonReader.nextString();
				} else if (key.equals("leaderType") && isPresent(jsonReader)) {
					leaderType = Integer.valueOf(jsonReader.nextString()).intValue();
				} else if (key.equals("deptName") && isPresent(jsonReader)) {
					deptName = jsonReader.nextString();
				} else if (key.equals("mbrStatus") && isPresent(jsonReader)) {
					mbrStatus = Integer.valueOf(jsonReader.nextString()).intValue();
				} else if (key.equals("state") && isPresent(jsonReader)) {
					state = jsonReader.nextString();
				} else if (key.equals("userName") && isPresent(jsonReader)) {
					userName = jsonReader.nextString();
				} else if (key.equals("userNameReal") && isPresent(jsonReader)) {
					userNameReal = jsonReader.nextString();
				} else if (key.equals("imageUrl") && isPresent(jsonReader)) {
					imageUrl = jsonReader.nextString();
				} else if (key.equals("thumbUrl") && isPresent(jsonReader)) {
					thumbUrl = jsonReader.nextString();
				} else if (key.equals("userSortSeq") && isPresent(jsonReader)) {
					userSortSeq = jsonReader.nextString();
				} else {
					jsonReader.skipValue();
				}
			}

			jsonReader.endObject();
			return this;
		}

		// [MemberInfo] Comparator
		@Override
		public int compare(MemberInfo lhs, MemberInfo rhs) {
			if (lhs.userSortSeq == null || lhs.userName == null)
				return 0;

			if (rhs.userSortSeq == null || rhs.userName == null)
				return 0;

			String tmpLhs;
			String tmpRhs;

			if (lhs.userSortSeq.compareTo(rhs.userSortSeq) == 0) {
				tmpLhs = lhs.userName;
				tmpRhs = rhs.userName;
			} else {
				tmpLhs = lhs.userSortSeq;
				tmpRhs = rhs.userSortSeq;
			}

			return tmpLhs.compareTo(tmpRhs);
		}
	}

	public static class ChannelRecord {

	}

	public static class Place {
		public String mPlaceId;
		public String mEstablish;
		public String mLocation;

		public Place(String placeId, String establish, String location) {
			mPlaceId = placeId;
			mEstablish = establish;
			mLocation = location;
		}

		@Override
		public String toString() {
			return "mPlaceId = " + mPlaceId + ", mEstablish = " + mEstablish + ", mLocation = " + mLocation;
		}
	}

	//
	// [ChatDraft]
	//
	public static class ChatDraft extends TTTalkContent implements Shareable {
		public static final Uri DRAFT_URI = Uri.parse(CONTENT_URI + "/draft");
		public int type;
		public String parentKey;
		private String message;
		public TTTalkContent content;

		public ChatDraft() {
			super();

			contentUri = DRAFT_URI;
			type = 0;
		}

		// [override ChatDraft]
		@Override
		public TTTalkContent fromCursor(Cursor cursor) {
			return loadFromCursor(cursor);
		}

		@Override
		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			values.put("type", Integer.valueOf(this.type));
			values.put("parent_key", this.parentKey);
			values.put("message", this.message);

			return values;
		}

		// [Draft methods]
		public void setTextDraft(String parentKey, String message) throws JSONException {
			this.type = 4;
			this.parentKey = parentKey;
			this.message = buildTextJson(message);
		}

		private String buildTextJson(String message) throws JSONException {
			JSONObject json = null;

			json = new JSONObject();
			json.put("message", message);

			return json.toString();
		}

		public void setPostDraft(TTTalkContent.ChatMember chat) throws JSONException {
			this.type = 2;
			this.parentKey = "feed_draft_key";
			this.message = buildFeedJson(chat);
		}

		public void setFeedDraft(TTTalkContent.ChatMember chat) throws JSONException {
			this.type = 1;
			this.parentKey = "feed_draft_key";
			this.message = buildFeedJson(chat);
		}

		public void setPostDraftWithKey(String parentKey, TTTalkContent.ChatMember chat) throws JSONException {
			this.type = 2;
			this.parentKey = parentKey;
			this.message = buildFeedJson(chat);

		}

		public void setFeedDraftWithKey(String parentKey, TTTalkContent.ChatMember chat) throws JSONException {
			this.type = 1;
			this.parentKey = parentKey;
			this.message = buildFeedJson(chat);
		}

		private String buildFeedJson(TTTalkContent.ChatMember chat) throws JSONException {
			JSONObject json = null;
			json = new JSONObject();
			json.put("message", chat.message);

			if (!chat.recipients.isEmpty()) {
				JSONArray recipients = new JSONArray();
				for (TTTalkContent.FeedRecipient entry : chat.recipients) {
					JSONObject item = new JSONObject();
					entry.writeTo(item);
					recipients.put(item);
				}

				json.put("recipients", recipients);
			}

			if (chat.hasAttachImages()) {
				JSONArray images = new JSONArray();
				for (TTTalkContent.FeedAttachImage image : chat.attachImages) {
					images.put(image.toJson());
				}
				json.put("attachImages", images);
			}

			if (chat.hasAttachFiles()) {
				JSONArray files = new JSONArray();
				for (TTTalkContent.FeedAttachFile file : chat.attachFiles) {
					files.put(file.toJson());
				}
				json.put("attachFiles", files);
			}

			if (chat.hasPlace()) {
				json.put("attachPlace", chat.place.toJson());
			}

			if (chat.hasEvent()) {
				JSONObject event = new JSONObject();
				event.put("eventStart", chat.eventStart);
				event.put("eventEnd", chat.eventEnd);
				event.put("eventAllday", chat.eventAllDay);
				json.put("event", event);
			}
			return json.toString();
		}

		public void setAttachmentDraft(String parentKey, String message, TTTalkContent.FeedAttachment attachment) throws JSONException {

			this.type = 3;
			this.parentKey = parentKey;
			this.message = buildAttachmentJson(message, attachment);

		}

		private String buildAttachmentJson(String message, TTTalkContent.FeedAttachment attachment) throws JSONException {
			JSONObject json = null;

			json = new JSONObject();
			json.put("message", message);

			if (attachment != null) {
				json.put("attachment", attachment.toJson());
			}

			return json.toString();
		}

		// Restore
		public ChatDraft loadFromCursor(Cursor cursor) {
			int c = 0;
			this.rowId = cursor.getLong(c++);
			this.type = cursor.getInt(c++);
			this.parentKey = cursor.getString(c++);
			this.message = cursor.getString(c++);

			try {
				JSONObject json = new JSONObject(message);

				switch (type) {
					// text
					case 4: {
						TTTalkContent.ChatTextMessage inst = new TTTalkContent.ChatTextMessage();
						inst.text = json.optString("message");

						this.content = inst;
						break;
					}

					// feed / post
					case 1:
					case 2:

					{
						TTTalkContent.ChatMember inst = new TTTalkContent.ChatMember();
						inst.message = json.optString("message");

						JSONArray array = json.optJSONArray("recipients");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								TTTalkContent.FeedRecipient recipient = new TTTalkContent.FeedRecipient().readFrom(array.getJSONObject(i));
								inst.recipients.add(recipient);
							}
						}

						array = json.optJSONArray("attachImages");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								TTTalkContent.FeedAttachImage image = (TTTalkContent.FeedAttachImage) FeedAttachment.create(array.getJSONObject(i));
								if (image.hasLocalFile()) {
									inst.attachImages.add(image);
								}
							}
						}

						array = json.optJSONArray("attachFiles");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								TTTalkContent.FeedAttachFile file = (TTTalkContent.FeedAttachFile) FeedAttachment.create(array.getJSONObject(i));
								if (file.hasLocalFile()) {
									inst.attachFiles.add(file);
								}
							}
						}

						JSONObject jsonItem = json.optJSONObject("attachPlace");
						if (jsonItem != null) {
							TTTalkContent.FeedAttachPlace place = (TTTalkContent.FeedAttachPlace) FeedAttachment.create(jsonItem);
							if (place.hasLocalFile()) {
								inst.place = place;
							}
						}

						jsonItem = json.optJSONObject("event");
						if (jsonItem != null) {
							inst.eventStart = jsonItem.optLong("eventStart", 0);
							inst.eventEnd = jsonItem.optLong("eventEnd", 0);
							inst.eventAllDay = jsonItem.optBoolean("eventAllday", false);

							inst.eventStartDate = normalizeTime(inst.eventStart);
							inst.eventEndDate = normalizeTime(inst.eventEnd);
						}

						this.content = inst;
						break;
					}

					// comment
					case 3: {
						TTTalkContent.FeedComment inst = new TTTalkContent.FeedComment();
						inst.comment = json.optString("message");

						JSONObject jsonItem = json.optJSONObject("attachment");
						if (jsonItem != null) {
							inst.attachment = (TTTalkContent.FeedAttachImage) new TTTalkContent.FeedAttachImage().readBase(jsonItem);
						}

						this.content = inst;
						break;

					}

				}
			} catch (Exception e) {
				AppLog.warn("MTHINK", "restore [Draft] - Exception=" + e.getMessage(), e);
			}

			return this;
		}
	}

	public static interface Shareable {

	}

	public static interface Marker {

	}

	public static interface ChangeListener {
		public void onChange(int type, long value);

	}

	public static interface Selectable2 {

	}

	public static class Contact extends TTTalkContent implements Selectable2, Parcelable {

		private int contactId;
		private String name;
		private String email;
		private String thumbnail;

		public Contact() {
			super();
		}

		public void setContactId(int contactId) {
			this.contactId = contactId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getEmail() {
			return email;
		}

		public String getName() {
			return name;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		@Override
		public String toString() {
			return "contactId=" + contactId + ",name=" + name + ",email=" + email + ",thumnail=" + thumbnail;
		}

		@Override
		public ContentValues toContentValues() {
			return null;
		}

		@Override
		public TTTalkContent.Notice fromCursor(Cursor cursor) {
			return null;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

		}
	}

	public static interface Marker2 {

	}

	//
	// NoticeDetail
	//
	public static class NoticeDetail extends TTTalkContent.Notice {
		public String noticeTitle;
		public ArrayList<TTTalkContent.NoticeDetail.Attachment> items = new ArrayList<Attachment>();

		public boolean pinned;

		public void addItem(TTTalkContent.NoticeDetail.Attachment inst) {
			items.add(inst);
		}

		static public class Attachment {
			public String key;
			public String label;
			public String value;
			public long timestamp;
		}

		@Override
		public int getState() {
			return this.items.size();
		}

		public boolean hasItems() {
			return !this.items.isEmpty();
		}

		public ArrayList<TTTalkContent.NoticeDetail.Attachment> getItems() {
			return this.items;
		}

	}

}
