package com.lorsatix.mthink.store;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TTTalkContent {

		public static final Uri PROVIDER_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");
		public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("");
		public long rowId = -1;
		public Uri contentUri = null;
		private Uri ownUri = null;
		public int syncState = -1;
		
		public interface ChangeListener {
			void onChange(int syncCode, long rowId);
		}
		
		public interface OnToggleListener {
			void onResult(boolean bResult);
		}
		
		public static class MenuItem extends ChatMessage implements Menuable {
			public String menuName;
			public int menuType;
			public String message;
			public JSONArray subMenu;
			public ArrayList<MenuItem> children;
			
			public MenuItem fromJson(JSONObject src) {
				try {
					menuName = src.optString("menuName");
					menuType = src.optInt("menuType");
					
					// type 1 carries a sub menu, type 2 a message
					if(menuType == 1) {
						subMenu = src.optJSONArray("subMenu");
					}
					else if(menuType == 2) {
						message = src.optString("message");
					}
					
					return this;
				}
				catch(Exception e) {
					AppLog.warn("MTHINK", "toRestore - Exception="+e.getMessage(), e);
					return null;
				}
			}

			@Override
			public void setContentText(String text) {}

			@Override
			public String getContentText() {
				return null;
			}

			@Override
			public String getPreviewText() {
				return null;
			}

			@Override
			public String getCopyText() {
				return null;
			}
		}
		
		public static class Place {
			public String mPlaceId;
			public String mEstablish;
			public String mLocation;
			
			public Place(String placeId, String establish, String location) {
				this.mPlaceId = placeId;
				this.mEstablish = establish;
				this.mLocation = location;
			}
			
			@Override
			public String toString() {
				return "mPlaceId = "+mPlaceId+", mEstablish = "+mEstablish+", mLocation = "+mLocation;
			}
		}

		static public interface PollContract {
			
		}
		
		static public class ApiItem implements PollContract {
			public int minorCode;
			public String minorName;
			
			public ApiItem fromJson(JSONObject src) {
				try {
					minorCode = src.optInt("minorCode", 0);
					minorName = src.optString("minorName");
					
					return this;
				}
				catch(Exception e) {
					AppLog.warn("MTHINK", "toRestore - Exception="+e.getMessage(), e);
					return null;
				}
			}
		}
		
		static public interface Checkable {
			
		}
		
		static public interface Selectable2 { }
		
		static public interface Marker { }
		
		static public interface Marker2 { }
		
		static public interface Shareable {
			
		}
		
		static public interface Cacheable {
			
		}
		
		public abstract static class UploadableMessage extends ChatMessage {
			public int code;
			public String name;
			protected int state;
			
			public void setState(int state) {
				this.state = state;
			}
			
			public int getState() {
				return state;
			}
			
			public abstract void upload(Context context, int code, String target, UploadListener listener);
			
			public abstract String getTitle();
		}
		
		public static final class TextMessage extends ChatMessage {
			public String text;
			public CharSequence styledText;
			
			@Override
			public void setContentText(String text) {
				this.text = text;
			}
			
			@Override
			public String getContentText() {
				return text;
			}
			
			@Override
			public String getPreviewText() {
				return text;
			}
			
			@Override
			public String getCopyText() {
				return text;
			}
		}
		
		static public interface Selectable {}
		
		static public interface Archivable {
			
		}
		
		static public interface Sortable {}
		
		static public interface Attachable {
			
		}
		
		static public interface Sendable {
			
		}
		
		static public interface Exportable {
		
		}
		
		static public interface ContentRow {}
		

		public static class ChannelStore {	
			private static final char[] EMPTY_CHARS = new char[0];
			
			private Context context = null;
			private static ChannelStore instance;
			private ConcurrentHashMap<String, UserInfo> userCache = new ConcurrentHashMap<String, UserInfo>();
			private ConcurrentHashMap<String, Group> groupCache = new ConcurrentHashMap<String, Group>();
			
			private ConcurrentHashMap<String, Boolean> flagCache = new ConcurrentHashMap<String, Boolean>();
			
			public UserInfo findUser(String userId) {
				if(userCache.containsKey(userId))
					return userCache.get(userId);
				
				UserInfo owner = null;
				Cursor cursor = null;			
				try {				
					cursor = context.getContentResolver().query(UserInfo.CONTENT_URI, null,
										"SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_id=?",
										new String[]{ userId }, null);
					if(cursor != null && cursor.moveToFirst()) {
						if((owner = TTTalkContent.fromCursor(cursor, UserInfo.class)) == null)
							return null;

						userCache.put(userId, owner);
					}
					
					return owner;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}
			
			public boolean isCommentEnabled(String channelId) {
				if(flagCache.containsKey(channelId))
					return flagCache.get(channelId);
				
				Cursor cursor = null;
				
				boolean bResult = true;
				
				try {
					cursor = context.getContentResolver().query(Attachment.CONTENT_URI, null, 
							               "SELECT enable_cmnt FROM TTT_CHANNEL WHERE channel_id=?", new String[] { channelId }, null);
					
					if(cursor != null && cursor.moveToFirst()) {
						bResult = cursor.getInt(0) == 1;
						flagCache.put(channelId, bResult);
					}
					else
						bResult = true;
					
					return bResult;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}

			public ArrayList<ChatMessage> loadAllChatMessages(String topic) {
				if(AppLog.fileLogEnabled)
					AppLog.debug("TTTalkDataSet", "loadChattMessage - all message");
				
				Cursor rsCursor = null;
				try {			
					ArrayList<ChatMessage> items = new ArrayList<ChatMessage>();
					rsCursor = context.getContentResolver().query(ChatMessage.chattUri, null, 
							"SELECT C._id, topic, C.msg_id, C.sender_id, U.user_name, U.thumb_url, msg_type, content_type, content, msg_time, msg_state, count, msg_read FROM TTT_CHATT C LEFT OUTER JOIN TTT_USER U ON(C.sender_id=U.user_id) WHERE topic=? AND msg_state=?ORDER BY msg_time",
							new String[] { topic, intToText(1) }, null);
					while(rsCursor.moveToNext()) {
						ChatMessage row = ChatMessage.create(rsCursor.getInt(7));
					
						row.rowId = rsCursor.getLong(0);
						row.topic = rsCursor.getString(1);
						row.messageId = rsCursor.getString(2);
						row.senderId = rsCursor.getString(3);
					    row.cachedText = rsCursor.getString(4);
					    row.tag = rsCursor.getString(5);
						row.msgType = rsCursor.getInt(6);
						row.contentType = rsCursor.getInt(7);
						row.msgTime = rsCursor.getLong(9);
						row.msgState = rsCursor.getInt(10);
						row.count = rsCursor.getInt(11);
						row.read = rsCursor.getInt(12) == 1;					
						
						row.setContentText(rsCursor.getString(8));
						
						if(containsMessage(items, row.rowId)) {
							if(AppLog.fileLogEnabled)
								AppLog.warn("TTTalkDataSet", "loadChattMessages - Already Exist message=" + rsCursor.getString(8));
						}
						else
							items.add(row);
					}
					
					if(AppLog.fileLogEnabled)
						AppLog.info("TTTalkDataSet", "loadChattSearch - rsCursor count=[" + rsCursor.getCount() + "]");
			
					return items;
				}
				finally {
					rsCursor.close();
				}
			}
			
			public ArrayList<ChatMember> getFeedsOfChannel(String channelId) {
				Cursor cursor = null;
				try {
					ArrayList<ChatMember> items = new ArrayList<ChatMember>();
					cursor = context.getContentResolver().query(ChatMember.FEED_URI, null, 
							"SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, title, sumuptext, bookmark, F.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U.channel_name, U.thumb_url FROM TTT_FEED F LEFT JOIN TTT_CHANNEL U ON(F.sender_id=U.channel_id) WHERE U.channel_id=? AND feed_type=? ",
							new String[] { channelId, intToText(1) }, null);
					while(cursor.moveToNext())
						items.add(TTTalkContent.fromCursor(cursor, FeedRow.class));
			
					return items;					
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}		

			public ArrayList<FeedComment> getCommentsOfFeed(String feedId) {
				Cursor cursor = null;
				
				try {
					ArrayList<FeedComment> items = new ArrayList<FeedComment>();
					cursor = context.getContentResolver().query(FeedComment.CONTENT_URI, null,
							"SELECT C._id, feed_id, comment_id, sender_id, state, comment, attachments, create_date, update_date, temporary, U.user_name, U.thumb_url, U.user_name_real FROM TTT_FEED_COMMENT C LEFT JOIN TTT_USER U ON(C.sender_id=U.user_id) WHERE feed_id=? ORDER BY create_date ASC",
							new String[] { feedId }, null);
					while(cursor.moveToNext())
						items.add(TTTalkContent.fromCursor(cursor, FeedComment.class));
			
					return items;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}		
			
			public ArrayList<Long> getActiveCommentIds(String feedId) {
				Cursor cursor = null;
				try {
					ArrayList<Long> items = new ArrayList<Long>();
					cursor = context.getContentResolver().query(FeedComment.CONTENT_URI, null, 
							"SELECT _id FROM TTT_FEED_COMMENT WHERE feed_id=? AND state=?", new String[] { feedId, Long.toString(1) }, null);
					while(cursor.moveToNext())
						items.add(cursor.getLong(0));
			
					return items;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}
			
			public ArrayList<ChatMember> getEventFeeds(String otherUser) {
				Cursor cursor = null;
				try {
					ArrayList<ChatMember> items = new ArrayList<ChatMember>();
					cursor = context.getContentResolver().query(ChatMember.FEED_URI, null,
							"SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, title, sumuptext, bookmark, state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U.user_name, U.thumb_url, U.user_name_real FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) WHERE event_start != 0 AND state=? ORDER BY create_date ASC",
					                 new String[] { intToText(0) }, null);
					while(cursor.moveToNext()) {
						ChatMember source = TTTalkContent.fromCursor(cursor, FeedRow.class);
						if(otherUser != null) {							
							if(source.hasRecipient(otherUser))
								items.add(source);
						}
						else
							items.add(source);
					}					
					return items;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}
			
			public ArrayList<ChatMember> getUnreadFeeds(String currentUser) {
				Cursor cursor = null;
				ArrayList<ChatMember> items = null;
				
				try {
					items = new ArrayList<ChatMember>();
					cursor = context.getContentResolver().query(ChatMember.FEED_URI, null,
							"SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, title, sumuptext, bookmark, F.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U.user_name, U.thumb_url, U.user_name_real FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) WHERE feed_type IN (0, 2) AND read=0 AND bookmark=0 AND sender_id != ? UNION SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, title, sumuptext, bookmark, F.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U.channel_name, U.thumb_url, '' AS user_name_real FROM TTT_FEED F LEFT JOIN TTT_CHANNEL U ON(F.sender_id=U.channel_id) WHERE feed_type=1 AND read=0 AND bookmark=0 ORDER BY create_date DESC",
							new String[] { currentUser }, null);

					while(cursor.moveToNext())
						items.add(TTTalkContent.fromCursor(cursor, FeedRow.class));
					
					return items;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}
			
			public void evictGroup(String groupId) {
				if(groupId == null)
					return;
				
				if(groupCache.containsKey(groupId))
					groupCache.remove(groupId);
			}
			
			public void evictFlag(String channelId) {
				if(channelId == null)
					return;
				
				if(flagCache.containsKey(channelId))
					flagCache.remove(channelId);
			}
			
			public void evictUser(String userId) {
				if(userId == null)
					return;
				
				if(userCache.containsKey(userId))
					userCache.remove(userId);
			}

			public ArrayList<UserInfo> getActiveUsers() {
				Cursor cursor = null;
				try {
					ArrayList<UserInfo> items = new ArrayList<UserInfo>();
					cursor = context.getContentResolver().query(UserInfo.CONTENT_URI, null,
							"SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_state=1 AND email IS NOT NULL ORDER BY user_sort ASC, user_name ASC",
							null, null);
					while(cursor.moveToNext()) {
						items.add(TTTalkContent.fromCursor(cursor, UserInfo.class));
					}

					return items;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}		
			}
			
			// the user matching the given id is sorted first
			public Cursor getSelfSortedUsers() {
				String deviceToken = AppConfig.deviceInfo.getDeviceToken();
				return context.getContentResolver().query(UserInfo.CONTENT_URI, null,
						"SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_state=1 ORDER BY CASE WHEN user_id=? THEN 1 ELSE 2 END, user_sort ASC, user_name ASC",
						new String[] { deviceToken }, null);
			}

			public ArrayList<Channel> getChannels() {
				Cursor cursor = null;
				
				try {
					ArrayList<Channel> items = new ArrayList<Channel>();
					cursor = context.getContentResolver().query(Channel.CONTENT_URI, null,
							"SELECT _id, channel_id, channel_name, thumb_url, image_url, type, state, channel_order, subscribed, enable_cmnt FROM TTT_CHANNEL WHERE NOT(type=? AND subscribed=?) AND state!=? ORDER BY channel_order ASC, channel_name ASC",
							new String[] { intToText(30), intToText(0), intToText(2) }, null);
					
					while (cursor.moveToNext()) {
						items.add(TTTalkContent.fromCursor(cursor, Channel.class));
					}
					Collections.sort(items, new Channel());				
				
					return items;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}

			public boolean hasPushId(String pushId) {
				boolean bResult = false;
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(ChatMessage.chattUri, null,
							"SELECT push_id FROM TTT_NOTIFICATION WHERE push_id=?", new String[] { pushId }, null);
					if(cursor != null && cursor.moveToFirst())
						bResult = true;
					
					return bResult;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}

			public Attachment findUserGroup(String userId, String groupId) {
				Cursor cursor = null;		
				try {
					cursor = context.getContentResolver().query(Attachment.CONTENT_URI, null,
												"SELECT _id, group_id, user_id, state, member FROM TTT_USER_GROUP WHERE user_id=? AND group_id=?",
												new String[] { userId, groupId }, null);
					if(cursor != null && cursor.moveToFirst())
						return TTTalkContent.fromCursor(cursor, Attachment.class);
					else
						return null;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}	
			}

			public boolean hasUser(String senderId) {
				boolean bResult = false;
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(UserInfo.CONTENT_URI, null,
							"SELECT _id FROM TTT_USER WHERE user_id=?", new String[] { senderId }, null);
					if(cursor != null && cursor.moveToFirst())
						bResult = true;
					
					return bResult;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}				
			}

			public int countChatMessages(String topic) {
				Cursor cursor = null;
				
				try {
					cursor = context.getContentResolver().query(ChatMessage.chattUri, null,
							"SELECT COUNT(_id) FROM TTT_CHATT WHERE topic=?", new String[] { topic }, null);
					if(cursor != null && cursor.moveToFirst())
						return cursor.getInt(0);
					else
						return 0;
				}
				finally {
					 cursor.close();
				}			
			}

			public long findEarliestUnreadTime(String topic, String senderId) {
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(ChatMessage.chattUri, null,
							"SELECT MIN(msg_time) FROM TTT_CHATT WHERE topic=? AND sender_id != ? AND msg_read=?",
							new String[] { topic, senderId, String.valueOf(0) }, null);
					if(cursor != null && cursor.moveToFirst())
						return cursor.getLong(0);
					else
						return 0;
				}
				finally {
					cursor.close();
				}	
			}

			public ChatRoom findRoomByMembers(String memberList) {
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(ChatRoom.ROOM_URI, null, 
							"SELECT _id, topic, type, members, create_date, update_date, 0 as content_type, '' as content, 0 as msg_time FROM TTT_CHATT_ROOM WHERE members=? AND type=?",
							new String[] { memberList, intToText(10) }, null);
					if(cursor != null && cursor.moveToFirst())
						return TTTalkContent.fromCursor(cursor, ChatRoom.class);
					else
						return null;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}

			public ArrayList<Long> getPendingFeedIds() {
				Cursor cursor = null;
				try {
					ArrayList<Long> items = new ArrayList<Long>();
					cursor = context.getContentResolver().query(ChatMember.FEED_URI, null, "SELECT _id FROM TTT_FEED WHERE state=?",
							                new String[] { Long.toString(1) }, null);
					while(cursor.moveToNext())
						items.add(cursor.getLong(0));
			
					return items;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}

			public HashSet<String> getNotificationPushIds() {
				Cursor cursor = null;
				HashSet<String> pushIds = null;
				try {
					pushIds = new HashSet<String>();
					cursor = context.getContentResolver().query(Notification2.CONTENT_URI_NOTIFICATION, null,
													"SELECT id_key FROM TTT_NOTIFICATION WHERE type <> ?",
													new String[] { intToText(8) }, null);
					while(cursor.moveToNext()) {
						String pushId = cursor.getString(0);
						if(!TextUtils.isEmpty(pushId))
							pushIds.add(pushId);
					}
					
					return pushIds;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}		
			}

			public void markAllFeedsRead() {
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(FeedComment.CONTENT_URI, null,
							"UPDATE TTT_FEED SET read=1 WHERE read=?", new String[] { intToText(0) }, null);
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}

			public void markAllNotificationsRead() {
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(FeedComment.CONTENT_URI, null,
							"UPDATE TTT_NOTIFICATION SET read=1 WHERE read=?", new String[] { intToText(0) }, null);
				}
				finally {
					if(cursor != null)
						cursor.close();
				}			
			}

			public ExtendMenu findExtendMenu(String pageId) {
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(Attachment.CONTENT_URI, null,
							"SELECT _id, menu_code, menu_name, link_text, link_type, download_url, menu_type, extend_menu_order FROM TTT_EXTEND_MENU WHERE menu_code=? ORDER BY extend_menu_order ASC, menu_name ASC",
							new String[] { pageId }, null);
					if(cursor != null && cursor.moveToFirst())
						return TTTalkContent.fromCursor(cursor, ExtendMenu.class);
					else
						return null;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}

			public FeedComment findCommentById(String commentId) {
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(FeedComment.CONTENT_URI, null,
							"SELECT C._id, feed_id, comment_id, sender_id, state, comment, attachments, create_date, update_date, temporary, U.user_name, U.thumb_url, U.user_name_real FROM TTT_FEED_COMMENT C LEFT JOIN TTT_USER U ON(C.sender_id=U.user_id) WHERE comment_id=?",
							new String[] { commentId }, null);
					if(cursor != null && cursor.moveToFirst())
						return TTTalkContent.fromCursor(cursor, FeedComment.class);
					else
						return null;
				}
				finally {
					if(cursor != null)
						cursor.close();
				}
			}

			public int countFeedComments(String feedId) {
               	Cursor cursor = null;
               	try {
					cursor = context.getContentResolver().query(ChatMember.FEED_URI, null, "SELECT comments FROM TTT_FEED WHERE feed_id=?",
							                new String[] { feedId }, null);
					if(cursor != null && cursor.moveToFirst())
						return cursor.getInt(0);
					else
						return 0;
               	}
               	finally {
               		if(cursor != null)
               			cursor.close();
               	}
			}

			// users other than the given one, followed by all groups
			public Cursor getRecipientCursor(String userId) {
				return context.getContentResolver().query(Attachment.CONTENT_URI, null,
						"SELECT _id, user_id as recpt_id, user_name as recpt_name, dept_name as recpt_dept, 0 as recpt_type, thumb_url as thumb_url, user_sort AS sort_seq FROM TTT_USER WHERE user_id != ? AND user_state=1 UNION SELECT _id, group_id as recpt_id, group_name as recpt_name, '' as recpt_dept, group_type as recpt_type, thumb_url as thumb_url, '999999' AS sort_seq FROM TTT_GROUP ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC",
						new String[] { userId }, null);
			}
		}
		
}
