package com.lorsatix.mthink.store;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.log.Logger;
import com.lorsatix.mthink.net.UploadListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TTTalkContent {
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("");
	public long rowId = -1L;

	public interface Cell {}

	public interface ChangeListener {
		void onChange(int size, final long rowId);
	}
	public interface ContentRow {}

	public interface Marker2 {}

	public interface Selectable  {}

	public interface Selectable2 {}

	public interface Sendable {}

	public interface Shareable {}

	public interface Sortable {}

	public static abstract class ChatUploadMessage extends ChatMessage {

		protected int level;

		public int count2;
		public String label;

		public void setLevel(final int level) {
			this.level = level;
		}

		public int getLevel() {
			return level;
		}

		public abstract void execute(Context context, final int vltype, final String range, final UploadListener listener);

		public abstract String getTitle();
	}
	public static final class ChatTextMessage extends ChatMessage {

		public CharSequence charText;

		public String text;

		@Override
		public void setContentText(final String text) {
			this.text = text;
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
	public static class ChannelStore {

		private static ChannelStore instance;
		private static final char[] EMPTY_CHARS = {};
		private Context context = null;

		public Channel findChannelById(final String channelId) {
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(GenericQuery.queryUri, null,
						"SELECT _id, channel_id, channel_name, thumb_url, image_url, type, state, channel_order, "
								+ "subscribed, enable_cmnt FROM TTT_CHANNEL WHERE channel_id=?",
						new String[] { channelId }, null);
				if (cur == null) {
					return null;
				}
				if (!cur.moveToFirst()) {
					return null;
				}
				final Channel bean = fromCursor(cur, Channel.class);
				return bean;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public int countUnreadMessages() {
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(ChatMember.FEED_URI, null,
						"SELECT COUNT(_id) FROM TTT_FEED WHERE read=? AND bookmark=0 AND sender_id != ?",
						new String[] { intToText(0), AppConfig.DeviceInfo.getDeviceToken() }, null);
				if (cur == null) {
					return 0;
				}
				if (!cur.moveToFirst()) {
					return 0;
				}
				return cur.getInt(0);
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public boolean hasUserInGroup(final String userId, final String groupId) {
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(GenericQuery.queryUri, null,
						"SELECT _id FROM TTT_USER_GROUP WHERE user_id=? AND group_id=?",
						new String[] { userId, groupId }, null);
				if (cur == null) {
					return false;
				}
				if (!cur.moveToFirst()) {
					return false;
				}
				return true;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public ChatDraft findDraftByParentKey(final String parentKey) {
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(ChatDraft.CONTENT_URI, null,
						"SELECT _id, type, parent_key, message FROM TTT_DRAFT WHERE parent_key=? AND type=?",
						new String[] { parentKey, intToText(1) }, null);
				if (cur == null) {
					return null;
				}
				if (!cur.moveToFirst()) {
					return null;
				}
				final ChatDraft draft = fromCursor(cur, ChatDraft.class);
				return draft;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public boolean hasChatMessage(final String id) {
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(GroupSummary.groupUri, null,
						"SELECT msg_id FROM TTT_CHATT WHERE msg_id=?", new String[] { id }, null);
				if (cur == null) {
					return false;
				}
				if (!cur.moveToFirst()) {
					return false;
				}
				return true;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public ArrayList<Long> searchChatMessageIds(final String topic, final String query) {
			final String sql = "SELECT _id FROM TTT_CHATT WHERE topic=? "
					+ "AND content_type=? AND msg_state=? AND content like ? "
					+ "ORDER BY msg_time DESC";
			Cursor cur = null;
			try {
				final ArrayList<Long> rowIds = new ArrayList<Long>();
				cur = context.getContentResolver().query(ChatMessage.chattUri, 
						null, sql, new String [] { topic, String.valueOf(1), 
							intToText(1), "%" + query + "%" }, null); 
				while (cur.moveToNext()) {
					rowIds.add(cur.getLong(0));
				}
				return rowIds;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public ArrayList<UserInfo> findUsersByIds(final ArrayList<String> userIds) {
			final String sql = String.format("SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url,"
					+ " image_url, open_cell_phone, chatt_allow, app_install, user_state, "
					+ "user_sort, user_name_real FROM TTT_USER "
					+ "WHERE user_state=1 AND user_id IN ( %s ) ORDER BY user_sort ASC, user_name ASC",
					listToInList(userIds));
			Cursor cur = null;
			try {
				final ArrayList<UserInfo> contacts = new ArrayList<UserInfo>();
				cur = context.getContentResolver().query(UserInfo.CONTENT_URI, null, sql, null, null);
				while (cur.moveToNext()) {
					final UserInfo info = fromCursor(cur, UserInfo.class);
					contacts.add(info);
					userIds.remove(info.userId);
				}
				return contacts;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}

		public Cursor queryRecipients(final String tbName, final String hrotok) {
			if (TextUtils.isEmpty(hrotok)) {
				return queryGroupsById(tbName);
			}
			final String sql = "SELECT _id, group_id as recpt_id, group_name as recpt_name, '' as recpt_dept, "
					+ "group_type as recpt_type, thumb_url as thumb_url, '999999' AS sort_seq FROM TTT_GROUP WHERE "
					+ "group_name like ?"
					+ " ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC";
			return context.getContentResolver().query(GenericQuery.queryUri, null, sql,
					new String[] { "%" + hrotok + "%" }, null);
		}

		public ArrayList<GroupSummary> getGroupsByType(final int groupType) {
			final String sql;
			if (TTTalkApplication.AppSession.getSession().isFeatureOn(13)) {
				sql = "SELECT _id, group_id, group_name, group_type, group_order, "
						+ "group_color, thumb_url, image_url, group_chat, "
						+ "member_count, leaderYn FROM TTT_GROUP WHERE group_type=? "
						+ "ORDER BY group_order ASC, _id ASC";
			} else {
				sql = "SELECT _id, group_id, group_name, group_type, group_order, "
						+ "group_color, thumb_url, image_url, group_chat, "
						+ "member_count, leaderYn FROM TTT_GROUP WHERE group_type=? "
						+ "ORDER BY group_order ASC, group_name ASC";
			}
			Cursor cur = null;
			try {
				final ArrayList<GroupSummary> groups = new ArrayList<GroupSummary>();
				cur = context.getContentResolver().query(GroupSummary.groupUri, null, sql,
						new String[] { Integer.toString(groupType) }, null);
				while (cur.moveToNext()) {
					final GroupSummary summary = fromCursor(cur, GroupSummary.class);
					groups.add(summary);
				}
				return groups;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public Cursor queryAllRecipients() {
			final String sql = "SELECT _id, user_id as recpt_id, user_name as recpt_name, "
					+ "dept_name as recpt_dept, 0 as recpt_type, thumb_url as thumb_url, "
					+ "user_sort AS sort_seq FROM TTT_USER WHERE user_state=1 "
					+ "UNION SELECT _id, group_id as recpt_id, group_name as recpt_name, "
					+ "'' as recpt_dept, group_type as recpt_type, thumb_url as thumb_url, "
					+ "'999999' AS sort_seq FROM TTT_GROUP "
					+ "ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC";
			return context.getContentResolver().query(GenericQuery.queryUri, null, sql, new String[0], null);
		}
		public boolean hasGroupNameConflict(final String groupId, final String groupName) {
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(GroupSummary.groupUri, null,
						"SELECT _id FROM TTT_GROUP WHERE group_Id != ? AND group_name=?",
						new String[] { groupId, groupName }, null);
				if (cur == null) {
					return false;
				}
				if (!cur.moveToFirst()) {
					return false;
				}
				return true;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public ChatDraft findFeedDraft2() {
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(ChatDraft.CONTENT_URI, null,
						"SELECT _id, type, parent_key, message FROM TTT_DRAFT WHERE parent_key=? AND type=?",
						new String[] { "feed_draft_key", intToText(2) }, null);
				if (cur == null) {
					return null;
				}
				if (!cur.moveToFirst()) {
					return null;
				}
				final ChatDraft draft = fromCursor(cur, ChatDraft.class);
				return draft;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public ArrayList<ExtendMenu> getExtendMenus(final int menuType) {
			Cursor cur = null;
			try {
				final ArrayList<ExtendMenu> menuList = new ArrayList<ExtendMenu>();
				cur = context.getContentResolver().query(GenericQuery.queryUri, null,
						"SELECT _id, menu_code, menu_name, link_text, link_type, "
								+ "download_url, menu_type, extend_menu_order FROM TTT_EXTEND_MENU "
								+ "WHERE menu_type=? ORDER BY extend_menu_order ASC, menu_name ASC",
						new String[] { intToText(menuType) }, null);
				while (cur.moveToNext()) {
					final ExtendMenu dtoExtendMenu = fromCursor(cur, ExtendMenu.class);
					menuList.add(dtoExtendMenu);
				}
				Collections.sort(menuList, new ExtendMenu());
				return menuList;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public ArrayList<ChatMember> getFeedsByTag(final String hashTag, final int limit) {
			Cursor cur = null;
			try {
				final ArrayList<ChatMember> feeds = new ArrayList<ChatMember>();
				final String sql = "SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, "
						+ "title, sumuptext, bookmark, F.state, likes, "
						+ "like, comments, reads, read, event_start, "
						+ "event_end, event_start_date, event_end_date, "
						+ "event_repeat, event_allday, attachments, hash_tags, "
						+ "create_date, update_date, U.user_name, U.thumb_url, "
						+ "U.user_name_real FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) "
						+ "WHERE feed_type IN (?, ?) AND (hash_tags like ?"
						+ ") ORDER BY create_date DESC LIMIT ?";
				cur = context.getContentResolver().query(ChatMember.FEED_URI, null, sql,
						new String[] { intToText(0), intToText(2), "%" + hashTag + "%", intToText(limit) }, null);
				while (cur.moveToNext()) {
					// the LIKE match is loose; keep only feeds that really carry the tag
					if (FeedRow.containsToken(cur.getString(23), hashTag)) {
						final ChatMember feed = fromCursor(cur, FeedRow.class);
						feeds.add(feed);
					}
				}
				return feeds;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public boolean hasChatRoom(final String topic) {
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(ChatRoom.ROOM_URI, null,
						"SELECT _id FROM TTT_CHATT_ROOM WHERE topic=?", new String[] { topic }, null);
				if (cur.moveToNext()) {
					return true;
				}
				return false;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public Cursor queryGroupMembers(final boolean online, final String tbName) {
			Cursor cur = null;
			try {
				final String devid = AppConfig.DeviceInfo.getDeviceToken();
				if (online) {
					cur = context.getContentResolver().query(GenericQuery.queryUri, null,
							"SELECT U._id, U.user_id, user_name, cell_phone, email, "
									+ "dept_name, thumb_url, image_url, open_cell_phone, "
									+ "chatt_allow, app_install, user_state, "
									+ "G.group_id, G.state, G.member, user_sort FROM TTT_USER U INNER JOIN TTT_USER_GROUP G ON(U.user_id=G.user_id) "
									+ "WHERE group_id=? AND user_state=1 ORDER BY user_sort ASC, "
									+ "CASE WHEN U.user_id=? THEN user_name END DESC, "
									+ "CASE WHEN member=0 THEN user_name END ASC, "
									+ "CASE WHEN member>=1 THEN user_name END ASC",
							new String[] { tbName, devid }, null);
				} else {
					cur = context.getContentResolver().query(GenericQuery.queryUri, null,
							"SELECT U._id, U.user_id, user_name, cell_phone, email, "
									+ "dept_name, thumb_url, image_url, open_cell_phone, "
									+ "chatt_allow, app_install, user_state, "
									+ "G.group_id, G.state, G.member, user_sort FROM TTT_USER U INNER JOIN TTT_USER_GROUP G ON(U.user_id=G.user_id) "
									+ "WHERE group_id=? AND G.state=? AND user_state=1 "
									+ "ORDER BY user_sort  ASC, "
									+ "CASE WHEN U.user_id=? THEN user_name END DESC, "
									+ "CASE WHEN member=0 THEN user_name END ASC, "
									+ "CASE WHEN member>=1 THEN user_name END ASC",
							new String[] { tbName, intToText(1), devid }, null);
				}
				final MatrixCursor populated = new MatrixCursor(GroupInfo.columns);
				while (cur.moveToNext()) {
					GroupInfo.addRow(populated, cur);
				}
				return populated;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public ArrayList<ChatMember> getFeedsBySender(final String senderId, final int limit) {
			Cursor cur = null;
			try {
				final ArrayList<ChatMember> feeds = new ArrayList<ChatMember>();
				cur = context.getContentResolver().query(ChatMember.FEED_URI, null,
						"SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, "
								+ "title, sumuptext, bookmark, state, "
								+ "likes, like, comments, reads, read, event_start, "
								+ "event_end, event_start_date, event_end_date, event_repeat, "
								+ "event_allday, attachments, hash_tags, create_date, "
								+ "update_date, U.user_name, U.thumb_url, U.user_name_real "
								+ "FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) "
								+ "WHERE sender_id=? ORDER BY create_date DESC LIMIT ?",
						new String[] { senderId, intToText(limit) }, null);
				while (cur.moveToNext()) {
					final FeedRow feed = fromCursor(cur, FeedRow.class);
					feeds.add(feed);
				}
				return feeds;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}

		public ArrayList<GroupSummary> getGroups() {
			final String sql;
			if (TTTalkApplication.AppSession.getSession().isFeatureOn(13)) {
				sql = "SELECT _id, group_id, group_name, group_type, group_order, "
						+ "group_color, thumb_url, image_url, group_chat, "
						+ "member_count, leaderYn FROM TTT_GROUP "
						+ "ORDER BY group_order ASC, _id ASC";
			} else {
				sql = "SELECT _id, group_id, group_name, group_type, group_order, "
						+ "group_color, thumb_url, image_url, group_chat, "
						+ "member_count, leaderYn FROM TTT_GROUP "
						+ "ORDER BY group_order ASC, group_name ASC";
			}
			Cursor cur = null;
			try {
				final ArrayList<GroupSummary> summaries = new ArrayList<GroupSummary>();
				cur = context.getContentResolver().query(GroupSummary.groupUri, null, sql, null, null);
				while (cur.moveToNext()) {
					final GroupSummary summary = fromCursor(cur, GroupSummary.class);
					summaries.add(summary);
				}
				return summaries;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}

		public ArrayList<ChatMessage> getChatMessages(final String topic, final ChangeListener listener) {
			Cursor cur = null;
			try {
				final ArrayList<ChatMessage> rows = new ArrayList<ChatMessage>();
				cur = context.getContentResolver().query(ChatMessage.chattUri, null,
						"SELECT C._id, topic, C.msg_id, C.sender_id, U.user_name, "
								+ "U.thumb_url, msg_type, content_type, content, "
								+ "msg_time, msg_state, count, msg_read "
								+ "FROM TTT_CHATT C LEFT OUTER JOIN TTT_USER U ON(C.sender_id=U.user_id) "
								+ "WHERE topic=? ORDER BY msg_time DESC LIMIT 200", new String[] { topic }, null);
				AppConfig.DeviceInfo.getDeviceToken();
				boolean hasUnread = false;
				while (cur.moveToNext()) {
					final ChatMessage row = ChatMessage.create(cur.getInt(7));
					row.rowId = cur.getLong(0);
					row.topic = cur.getString(1);
					row.messageId = cur.getString(2);
					row.senderId = cur.getString(3);
					row.cachedText = cur.getString(4);
					row.tag = cur.getString(5);
					row.msgType = cur.getInt(6);
					row.contentType = cur.getInt(7);
					row.msgTime = cur.getLong(9);
					row.msgState = cur.getInt(10);
					row.count = cur.getInt(11);
					row.read = (cur.getInt(12) == 1);
					row.setContentText(cur.getString(8));
					rows.add(row);
					if (!hasUnread) {
						if (!row.read) {
							hasUnread = true;
						}
					}
				}
				Collections.sort(rows, new ChatTextMessage());
				int reads = 0;
				long updateTo = -1;
				if (hasUnread) {
					// count the unread rows at the end of the list; report the oldest of them only if there are 10 or more
					for (int i = rows.size() - 1; i >= 0; --i) {
						final ChatMessage r = rows.get(i);
						if (r.read) {
							break;
						}
						++reads;
						updateTo = r.rowId;
					}
					if (reads < 10) {
						updateTo = -1;
					}
				}
				if (listener != null) {
					listener.onChange(reads, updateTo);
				}
				return rows;
			} finally {
				cur.close();
			}
		}
		public boolean hasComment(final String feedId, final String commentId) {
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(ChatMember.FEED_URI, null,
						"SELECT _id FROM TTT_FEED_COMMENT WHERE comment_id=? AND feed_id=?",
						new String[] { commentId, feedId }, null);
				if (cur == null) {
					return false;
				}
				if (!cur.moveToFirst()) {
					return false;
				}
				return true;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public void deleteAllNotifications() {
			try {
				context.getContentResolver().delete(Notification2.CONTENT_URI_NOTIFICATION, " state != ? ",
						new String[] { intToText(1) });
			} catch (Exception e) {
				Logger.warn("TTTalkDataSet", "deleteNotificaionAll - Exception=" + e.getMessage(), e);
			}
		}
		public boolean hasGroupMember(final String groupId, final String userId) {
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(UserInfo.CONTENT_URI, null,
						"SELECT user_id FROM TTT_USER_GROUP WHERE group_id=? AND state=?",
						new String[] { groupId, intToText(1) }, null);
				if (cur == null) {
					return false;
				}
				if (!cur.moveToFirst()) {
					return false;
				}
				return true;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}

		public HashMap<String, ChatMember> getFeedsByIds(final String[] feedIds) {
			Cursor cur = null;
			try {
				final String sql = String.format("SELECT F._id, feed_id, sender_id, recipients, feed_type, "
						+ "content_type, share, title, sumuptext, bookmark, F.state, likes, like, "
						+ "comments, reads, read, event_start, event_end, event_start_date, "
						+ "event_end_date, event_repeat, event_allday, attachments, hash_tags, "
						+ "create_date, update_date, U.user_name, U.thumb_url, "
						+ "U.user_name_real FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) "
						+ "WHERE feed_type IN (?, ?) AND feed_id IN (%s) ORDER BY create_date DESC", toInList(feedIds));
				cur = context.getContentResolver().query(ChatMember.FEED_URI, null, sql,
						new String[] { intToText(0), intToText(2) }, null);
				final HashMap<String, ChatMember> feeds = new HashMap<String, ChatMember>();
				while (cur.moveToNext()) {
					final FeedRow feed = fromCursor(cur, FeedRow.class);
					feeds.put(feed.feedId, feed);
				}
				return feeds;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		public boolean hasFeed(final String findId) {
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(ChatMember.FEED_URI, null,
						"SELECT _id FROM TTT_FEED WHERE feed_id=?", new String[] { findId }, null);
				if (cur == null) {
					return false;
				}
				if (!cur.moveToFirst()) {
					return false;
				}
				return true;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
	}
	public static class MenuItem extends ChatMessage implements MenuContent {

		public int menuType;
		public String menuName;
		public String message;
		public JSONArray subMenu;

		public ArrayList<MenuItem> children;

		public MenuItem fromJson(final JSONObject obj) {
			try {
				menuName = obj.optString("menuName");
				menuType = obj.optInt("menuType");
				if (menuType == 1) {
					subMenu = obj.optJSONArray("subMenu");
				} else if (menuType == 2) {
					message = obj.optString("message");
				}
				return this;
			} catch (final Exception e) {
				Logger.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
			}
			return null;
		}

		@Override
		public void setContentText(final String text) {
			// ignored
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

	}
	public static class ApiItem implements Marker2 {

		public int minorCode;
		public String minorName;

		public ApiItem fromJson(final JSONObject obj) {
			try {
				minorCode = obj.optInt("minorCode", 0);
				minorName = obj.optString("minorName");
				return this;
			} catch (final Exception e) {
				Logger.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
			}
			return null;
		}


	}
}
