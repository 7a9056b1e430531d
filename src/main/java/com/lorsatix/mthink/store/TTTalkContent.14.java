package com.lorsatix.mthink.store;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.util.TaskExecutor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TTTalkContent {

	public static final Uri CONTENT_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");

	/**
	 * SimpleDateFormat is not thread-safe. Callers on different threads must not use this shared
	 * instance at the same time.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

	/**
	 * rowId stays -1 until it is set from a cursor or JSON.
	 */
	public long rowId = -1L;
	public Uri contentUri = null;
	public int syncState = -1;

	public interface Addressable {
	}

	public interface Contract {
	}

	public interface Cell {
	}

	public interface Dated {
	}

	public interface Marker {
	}

	public interface Marker2 {
	}

	public interface Sortable {
	}

	public interface Selectable {
	}

	public interface Selectable2 {
	}

	public interface Sendable {
	}

	public interface Exportable {
	}

	public interface Attachable {
	}

	public interface Shareable {
	}

	public interface Cacheable {
	}

	public interface MenuContent {
	}

	public static class Attachment extends TTTalkContent implements Dated {

		public static final Uri USER_GROUP_URI = Uri.parse(CONTENT_URI + "/userGroup");
		public static final Uri USER_GROUP_USER_ID_URI = Uri.parse(CONTENT_URI + "/userGroupUserIdField");

		public String groupId;
		public String userId;
		public int state;
		public int member;

		public Attachment() {
			super();
			contentUri = USER_GROUP_URI;
		}

		public static Uri buildUri(long id) {
			return ContentUris.withAppendedId(USER_GROUP_URI, id);
		}

		@Override
		public TTTalkContent fromCursor(Cursor cursor) {
			fillFromCursor(cursor);

			return this;
		}

		public Attachment fillFromCursor(Cursor cursor) {
			contentUri = USER_GROUP_URI;
			rowId = cursor.getLong(0);
			groupId = cursor.getString(1);
			userId = cursor.getString(2);
			state = cursor.getInt(3);
			member = cursor.getInt(4);

			return this;
		}

		@Override
		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();

			values.put("group_id", groupId);
			values.put("user_id", userId);
			values.put("state", state);
			values.put("member", member);

			return values;
		}

		/**
		 * Requires a persisted row for getUri(). The field is updated locally first, then only the
		 * state column is written.
		 */
		public void updateState(Context context, int state) {
			if (!isPersisted())
				throw new UnsupportedOperationException();
			this.state = state;
			ContentValues values = new ContentValues();

			values.put("state", state);
			context.getContentResolver().update(getUri(), values, null, null);
		}

		/**
		 * Requires a persisted row for getUri(). Only the member column is written.
		 */
		public void updateMember(Context context, int member) {
			if (!isPersisted())
				throw new UnsupportedOperationException();
			this.member = member;
			ContentValues values = new ContentValues();

			values.put("member", member);
			context.getContentResolver().update(getUri(), values, null, null);
		}

		@Override
		public String toString() {
			StringBuffer out = new StringBuffer("toString - GroupUser=");

			out.append("mId=" + rowId).append("mUserId=" + userId + ", ").append("mGroupId=" + groupId);

			return out.toString();
		}
	}

	public static class UserInfo extends TTTalkContent implements Contract {

		public static final Uri USER_URI = Uri.parse(CONTENT_URI + "/user");
		public static final Uri USER_USER_ID_URI = Uri.parse(CONTENT_URI + "/userUserIdField");

		public static final String[] COLUMNS = new String[] { "_id", "user_id", "user_name", "cell_phone", "email",
				"dept_name", "thumb_url", "image_url", "open_cell_phone", "chatt_allow", "app_install", "user_state",
				"user_sort", "user_name_real" };

		public String userId;
		public String userName;
		public String userNameReal;
		public String cellPhone;
		public String email;
		public String deptName;
		public String thumbUrl;
		public String imageUrl;
		public boolean openCellPhone;
		public boolean chattAllowed;
		public boolean appInstalled;
		public int userState;
		public String userSort;
		public int userLevel;

		/**
		 * Defaults for a new user: phone open, userState 1, userLevel 1. userLevel has no column
		 * and is never saved.
		 */
		public UserInfo() {
			super();
			contentUri = USER_URI;
			openCellPhone = true;
			userState = 1;
			userLevel = 1;
		}

		/**
		 * appendPath encodes the id as a single path segment.
		 */
		public static Uri buildUserIdUri(String userId) {
			return USER_USER_ID_URI.buildUpon().appendPath(userId).build();
		}

		/**
		 * users must be non-null. An empty list gives a zero-length array, never null.
		 */
		public static String[] toUserIdArray(ArrayList<UserInfo> users) {
			String[] userIdArray = null;

			if (!users.isEmpty()) {
				userIdArray = new String[users.size()];
				for (int i = 0; i < users.size(); i++) {

					userIdArray[i] = users.get(i).userId;
				}
			} else {
				userIdArray = new String[0];
			}

			return userIdArray;
		}

		@Override
		public TTTalkContent fromCursor(Cursor cursor) {
			return fillFromCursor(cursor);
		}

		public UserInfo fillFromCursor(Cursor cursor) {
			contentUri = USER_URI;
			rowId = cursor.getLong(0);
			userId = cursor.getString(1);
			userName = cursor.getString(2);
			cellPhone = cursor.getString(3);
			email = cursor.getString(4);
			deptName = cursor.getString(5);
			thumbUrl = cursor.getString(6);
			imageUrl = cursor.getString(7);
			openCellPhone = cursor.getInt(8) == 1;
			chattAllowed = cursor.getInt(9) == 1;
			appInstalled = cursor.getInt(10) == 1;
			userState = cursor.getInt(11);
			userSort = cursor.getString(12);
			userNameReal = cursor.getString(13);

			return this;
		}

		public static ArrayList<String> extractUserIds(ArrayList<UserInfo> users) {
			ArrayList<String> ret = new ArrayList<String>();
			Iterator<UserInfo> itr = users.iterator();

			while (itr.hasNext()) {
				UserInfo user = itr.next();
				ret.add(user.userId);
			}

			return ret;
		}

		@Override
		public ContentValues toContentValues() {
			/* DB 에 저장할 값을 매핑한다 */
			ContentValues values = new ContentValues();

			values.put("user_id", userId);
			values.put("user_name", userName);
			values.put("cell_phone", cellPhone);
			values.put("email", email);
			values.put("dept_name", deptName);
			values.put("thumb_url", thumbUrl);
			values.put("image_url", imageUrl);
			values.put("open_cell_phone", openCellPhone ? 1 : 0);
			values.put("chatt_allow", chattAllowed ? 1 : 0);
			values.put("app_install", appInstalled ? 1 : 0);
			values.put("user_state", userState);
			values.put("user_sort", userSort);
			values.put("user_name_real", userNameReal);

			return values;
		}

		public String getDisplayName() {
			return TaskExecutor.joinNames(userName, userNameReal);
		}

		@Override
		public String toString() {
			StringBuffer out = new StringBuffer("toString - User=");

			out.append("mId=" + rowId + ", ").append("mUserId=" + userId + ", ").append("mUserName=" + userName + ", ")
					.append("mAppInstall=" + appInstalled + ", ").append("mThumbUrl=" + thumbUrl + ", ")
					.append("mSort=" + userSort);

			return out.toString();
		}

		/**
		 * False when target or either userId is null, so two null ids never count as the same
		 * user.
		 */
		public boolean isSameUser(UserInfo target) {
			boolean result = false;

			if (userId != null && target != null && target.userId != null) {
				result = userId.equals(target.userId);
			}

			return result;
		}

		@Override
		public int saveWithValues(Context context, ContentValues values) {
			// The user cache is cleared after the save so later lookups for this userId re-read
			// the changed row.
			int affectedRow = super.saveWithValues(context, values);

			/* Users 정보가 변경되었으므로 캐시삭제 */
			ChannelStore.getInstance().clearUserCache(userId);

			return affectedRow;
		}

		public boolean isMemberRow() {
			return false;
		}
	}

	public static class GroupInfo extends UserInfo implements Dated, Contract {

		public static final String[] COLUMNS = new String[] { "_id", "user_id", "user_name", "cell_phone", "email",
				"dept_name", "thumb_url", "image_url", "open_cell_phone", "chatt_allow", "app_install", "user_state",
				"group_id", "state", "member" };

		public String groupId;
		public String groupName;
		public int leaderType;
		public int mbrStatus;

		@Override
		public TTTalkContent fromCursor(Cursor cursor) {
			bindCursor(cursor);

			return this;
		}

		/**
		 * Overridden so a GroupInfo handled as a UserInfo still uses the group column layout. The
		 * UserInfo version would read group_id into userSort.
		 */
		@Override
		public UserInfo fillFromCursor(Cursor cursor) {
			bindCursor(cursor);

			return this;
		}

		/**
		 * Reads the GroupInfo.COLUMNS layout, not UserInfo's. Column 12 is group_id, column 13
		 * ("state") goes to mbrStatus and column 14 ("member") goes to leaderType. userSort and
		 * userNameReal are left untouched.
		 */
		public GroupInfo bindCursor(Cursor cursor) {
			contentUri = USER_URI;
			rowId = cursor.getLong(0);
			userId = cursor.getString(1);
			userName = cursor.getString(2);
			cellPhone = cursor.getString(3);
			email = cursor.getString(4);
			deptName = cursor.getString(5);
			thumbUrl = cursor.getString(6);
			imageUrl = cursor.getString(7);
			openCellPhone = cursor.getInt(8) == 1;
			chattAllowed = cursor.getInt(9) == 1;
			appInstalled = cursor.getInt(10) == 1;
			userState = cursor.getInt(11);
			groupId = cursor.getString(12);
			mbrStatus = cursor.getInt(13);
			leaderType = cursor.getInt(14);

			return this;
		}

		/**
		 * Returns null instead of throwing when readJson fails, and logs the failure.
		 */
		public static GroupInfo fromJson(JSONObject jsonObj) {
			GroupInfo model = null;

			try {
				model = new GroupInfo();
				model.readJson(jsonObj);
			} catch (Exception e) {
				AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
				model = null;
			}

			return model;
		}

		/**
		 * Missing keys come back from the opt calls as "" or 0, not null. Without a nested "user"
		 * object this throws, and fromJson turns the failure into null. The Yn flags count as true
		 * only when exactly 1. userSort falls back to "999999" when absent. email and userNameReal
		 * are not read.
		 */
		public GroupInfo readJson(JSONObject jsonObj) throws Exception {
			JSONObject userJson = null;
			this.groupId = jsonObj.optString("grpId");
			this.groupName = jsonObj.optString("grpName");
			this.userId = jsonObj.optString("userId");
			this.leaderType = jsonObj.optInt("leaderType");
			this.mbrStatus = jsonObj.optInt("mbrStatus");
			userJson = jsonObj.optJSONObject("user");
			if (userJson != null) {
				this.userName = userJson.optString("userName");
				this.deptName = userJson.optString("deptName");
				this.cellPhone = userJson.optString("tel");
				this.thumbUrl = userJson.optString("thumbUrl");
				this.imageUrl = userJson.optString("imageUrl");
				this.openCellPhone = userJson.optInt("telOpenYn") == 1;
				this.chattAllowed = userJson.optInt("chattingAllowYn") == 1;
				this.appInstalled = userJson.optInt("appInstallYn") == 1;
				this.userSort = userJson.optString("userSortSeq", "999999");
			} else {
				throw new Exception("Not found User !!!");
			}

			return this;
		}

		@Override
		public boolean isMemberRow() {
			return true;
		}

		/**
		 * Copies one row in GroupInfo.COLUMNS order. These positions must stay in step with
		 * bindCursor, which reads by index.
		 */
		public static void copyToMatrix(MatrixCursor out, Cursor in) {
			MatrixCursor.RowBuilder row;

			row = out.newRow();
			row.add(in.getLong(0));
			row.add(in.getString(1)); // user_id
			row.add(in.getString(2)); // user_name
			row.add(in.getString(3)); // cell_phone
			row.add(in.getString(4)); // email
			row.add(in.getString(5)); // dept_name
			row.add(in.getString(6)); // thumb_url
			row.add(in.getString(7)); // image_url
			row.add(in.getInt(8)); // open_cell_phone
			row.add(in.getInt(9)); // chatt_allow
			row.add(in.getInt(10)); // app_install
			row.add(in.getInt(11)); // user_state
			row.add(in.getString(12)); // group_id
			row.add(in.getInt(13)); // state
			row.add(in.getInt(14)); // member
		}

		/**
		 * Reverses bindCursor's mapping: leaderType becomes member and mbrStatus becomes state,
		 * matching the Attachment columns of the same names.
		 */
		public Attachment toAttachment() {
			Attachment attach = new Attachment();

			attach.groupId = this.groupId;
			attach.userId = this.userId;
			attach.member = this.leaderType;
			attach.state = this.mbrStatus;

			return attach;
		}
	}

	public static final class ChatTextMessage extends ChatMessage {

		public CharSequence charText;

		public String text;

		@Override
		public void setContentText(String contentText) {
			this.text = contentText;
		}

		/**
		 * Returns the raw text, not JSON. toRemoteJson and getSummary return the same value.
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

		public abstract void execute(Context context, int nth, String to, UploadListener postMan);

		public abstract String getTitle();

	}

	public static class Channel extends TTTalkContent implements Cell, Parcelable, Comparator<Channel> {
		public static final Uri CHANNEL_URI = Uri.parse(CONTENT_URI + "/channel");
		public static final Uri CHANNEL_ID_URI = Uri.parse(CONTENT_URI + "/channelIdField");

		public String channelId;
		public String channelName;
		public String thumbUrl;
		public String imageUrl;
		public boolean subscribed;
		public int channelOrder;
		public boolean enableComment;

		public int type;

		public int state;

		public Channel() {
			super();
			contentUri = CHANNEL_URI;
			channelOrder = 0;
			enableComment = true;
		}

		public static Uri buildUri(long id) {
			return ContentUris.withAppendedId(CHANNEL_URI, id);
		}

		public static Uri buildIdUri(String channelId) {
			return CHANNEL_ID_URI.buildUpon().appendPath(channelId).build();
		}

		/**
		 * Equality rests on channelId alone, and this channel's channelId must be non-null.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Channel)) {
				return false;
			} else {
				Channel channel = (Channel) o;

				return channel.channelId.equals(channelId);
			}
		}

		/**
		 * Requires a persisted row for getUri(). Only the subscribed column is written.
		 */
		public void setSubscribed(Context context, boolean subscribe) {
			if (!isPersisted())
				throw new UnsupportedOperationException();
			this.subscribed = subscribe;
			ContentValues values = new ContentValues();
			ContentResolver resolver = context.getContentResolver();

			values.put("subscribed", subscribe);
			resolver.update(getUri(), values, null, null);
		}

		@Override
		public ContentValues toContentValues() {
			/* DB 에 저장할 값을 매핑한다 */
			ContentValues values = new ContentValues();

			values.put("channel_id", channelId);
			values.put("channel_name", channelName);
			values.put("thumb_url", thumbUrl);
			values.put("image_url", imageUrl);
			values.put("type", type);
			values.put("state", state);
			values.put("channel_order", channelOrder);
			values.put("subscribed", subscribed);
			values.put("enable_cmnt", enableComment);

			return values;
		}

		/**
		 * Field order must match writeToParcel. this() restores the URI and the defaults first.
		 * rowId is not parceled and stays -1.
		 */
		public Channel(Parcel in) {
			this();
			channelId = in.readString();
			channelName = in.readString();
			thumbUrl = in.readString();
			imageUrl = in.readString();
			type = in.readInt();
			state = in.readInt();
			channelOrder = in.readInt();
			subscribed = (in.readInt() == 1);
			enableComment = (in.readInt() == 1);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(channelId);
			dest.writeString(channelName);
			dest.writeString(thumbUrl);
			dest.writeString(imageUrl);
			dest.writeInt(type);
			dest.writeInt(state);
			dest.writeInt(channelOrder);
			dest.writeInt(subscribed ? 1 : 0);
			dest.writeInt(enableComment ? 1 : 0);
		}

		public static final Parcelable.Creator<Channel> CREATOR = new ChannelCreator();

		/**
		 * channelId and channelName must be non-null on both sides. For the URLs, two nulls count
		 * as equal and a null against a value counts as different. channelOrder is not compared.
		 */
		public boolean isSameAs(Channel dst) {
			return channelId.equals(dst.channelId) && channelName.equals(dst.channelName) && state == dst.state
					&& type == dst.type && subscribed == dst.subscribed && enableComment == dst.enableComment
					&& !((thumbUrl == null && dst.thumbUrl != null) || (thumbUrl != null && dst.thumbUrl == null))
					&& !(thumbUrl != null && !thumbUrl.equals(dst.thumbUrl))
					&& !((imageUrl == null && dst.imageUrl != null) || (imageUrl != null && dst.imageUrl == null))
					&& !(imageUrl != null && !imageUrl.equals(dst.imageUrl));
		}

		/**
		 * contentUri is not set here; it keeps the value from the constructor.
		 */
		@Override
		public Channel fromCursor(Cursor cursor) {
			rowId = cursor.getLong(0);
			channelId = cursor.getString(1);
			channelName = cursor.getString(2);
			thumbUrl = cursor.getString(3);
			imageUrl = cursor.getString(4);
			type = cursor.getInt(5);
			state = cursor.getInt(6);
			channelOrder = cursor.getInt(7);
			subscribed = (cursor.getInt(8) == 1);
			enableComment = (cursor.getInt(9) == 1);

			return this;
		}

		/**
		 * Sorts by ascending channelOrder. For example, orders 3 and 5 give -2, so 3 sorts first.
		 */
		@Override
		public int compare(Channel lhs, Channel rhs) {
			return lhs.channelOrder - rhs.channelOrder;
		}
	}

	public static class ExtendMenu extends TTTalkContent implements Cacheable, Parcelable, Comparator<ExtendMenu> {

		public static final Uri EXTEND_MENU_URI = Uri.parse(CONTENT_URI + "/extendMenu");
		public static final Uri EXTEND_MENU_CODE_URI = Uri.parse(CONTENT_URI + "/extendMenuCodeField");

		public String menuCode;
		public String menuName;
		public String linkText;
		public String linkType;
		public String downloadUrl;
		public int menuOrder;
		public int menuType;
		public String menuId;
		public String menuIcon;

		public ExtendMenu() {
			super();
			contentUri = EXTEND_MENU_URI;
			menuOrder = 0;
		}

		public static Uri buildUri(long id) {
			return ContentUris.withAppendedId(EXTEND_MENU_URI, id);
		}

		public static Uri buildCodeUri(String menuCode) {
			return EXTEND_MENU_CODE_URI.buildUpon().appendPath(menuCode).build();
		}

		@Override
		public ContentValues toContentValues() {
			/* DB 에 저장할 값을 매핑한다 */
			ContentValues values = new ContentValues();

			values.put("menu_code", menuCode);
			values.put("menu_name", menuName);
			values.put("link_text", linkText);
			values.put("link_type", linkType);
			values.put("download_url", downloadUrl);
			values.put("menu_type", menuType);
			values.put("extend_menu_order", menuOrder);

			return values;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();

			builder.append("mMenuName = ").append(menuName).append(", mLinkText = ").append(linkText)
					.append(", mOrder = ").append(menuOrder).append(", mMenuCode = ").append(menuCode);

			return builder.toString();
		}

		/**
		 * Field order must match writeToParcel. menuId and menuIcon are neither parceled nor
		 * stored, and rowId stays -1.
		 */
		public ExtendMenu(Parcel in) {
			this();
			menuCode = in.readString();
			menuName = in.readString();
			linkText = in.readString();
			linkType = in.readString();
			downloadUrl = in.readString();
			menuType = in.readInt();
			menuOrder = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(menuCode);
			dest.writeString(menuName);
			dest.writeString(linkText);
			dest.writeString(linkType);
			dest.writeString(downloadUrl);
			dest.writeInt(menuType);
			dest.writeInt(menuOrder);
		}

		/**
		 * Compares only code, name, link text, link type and download URL. menuType and menuOrder
		 * do not count.
		 */
		public boolean isSameAs(ExtendMenu target) {
			return equalsNullable(menuCode, target.menuCode) && equalsNullable(menuName, target.menuName)
					&& equalsNullable(linkText, target.linkText) && equalsNullable(linkType, target.linkType)
					&& equalsNullable(downloadUrl, target.downloadUrl);
		}

		/**
		 * True when both are null or both hold equal strings.
		 */
		private boolean equalsNullable(String v1, String v2) {
			boolean ret = false;

			if (((v1 == null) && (v2 != null)) || ((v1 != null) && (v2 == null))) {
			} else if ((v1 != null) && !v1.equals(v2)) {
			} else {
				ret = true;
			}

			return ret;
		}

		@Override
		public ExtendMenu fromCursor(Cursor cursor) {
			rowId = cursor.getLong(0);
			menuCode = cursor.getString(1);
			menuName = cursor.getString(2);
			linkText = cursor.getString(3);
			linkType = cursor.getString(4);
			downloadUrl = cursor.getString(5);
			menuType = cursor.getInt(6);
			menuOrder = cursor.getInt(7);

			return this;
		}

		public static final Parcelable.Creator<ExtendMenu> CREATOR = new ExtendMenuCreator();

		/**
		 * Sorts by ascending menuOrder, the same rule as Channel.
		 */
		@Override
		public int compare(ExtendMenu lhs, ExtendMenu rhs) {
			return lhs.menuOrder - rhs.menuOrder;
		}
	}

	public static class FeedRecipient extends TTTalkContent implements Addressable, Parcelable {
		public String recptId;
		public int recptType;
		public String recptName;
		public String recptDept;
		public String thumbUrl;

		public FeedRecipient() {
			super();
		}

		public FeedRecipient fromJson(JSONObject jsonObj) {
			try {
				// A missing "id" leaves rowId at -1.
				rowId = jsonObj.optLong("id", -1L);
				recptId = jsonObj.optString("recpt_id");
				recptDept = jsonObj.optString("recpt_dept");
				recptType = jsonObj.optInt("recpt_type");
				recptName = jsonObj.optString("recpt_name");
				thumbUrl = jsonObj.optString("thumb_url");

				// Type 0 is looked up as a user and any other type as a group. A cached match
				// overrides the name and thumbnail from the JSON.
				if (recptType == 0) {
					UserInfo user = ChannelStore.getInstance().findUser(recptId);
					if (user != null) {
						recptName = user.userName;
						thumbUrl = user.thumbUrl;
					}
				} else {
					GroupSummary group = ChannelStore.getInstance().findGroup(recptId);
					if (group != null) {
						recptName = group.groupName;
						thumbUrl = group.thumbUrl;
					}
				}

				// Labels exist only for types 10 and 20. Other types keep an empty department.
				if (TextUtils.isEmpty(recptDept)) {
					Resources res = TTTalkApplication.instance.getResources();
					if (recptType == 10) {
						recptDept = res.getString(R.string.group_base_group);
					} else if (recptType == 20) {
						recptDept = res.getString(R.string.group_work_group);
					}
				}
			} catch (Exception e) {
				// Any failure is only logged. The partly filled object is still returned, never
				// null.
				AppLog.warn("MTHINK", "restore - ChattFile Exception=" + e.getMessage(), e);
			}

			return this;
		}

		public JSONObject writeToJson(JSONObject out) throws JSONException {
			out.put("id", rowId);
			out.put("recpt_id", recptId);
			out.put("recpt_dept", recptDept);
			out.put("recpt_type", recptType);
			out.put("recpt_name", recptName);
			out.put("thumb_url", thumbUrl);

			return out;
		}

		@Override
		public ContentValues toContentValues() {
			return null;
		}

		public boolean isSameRecipient(FeedRecipient recipient) {
			return recptId.equals(recipient.recptId) && recptType == recipient.recptType;
		}

		/**
		 * Reads in writeToParcel order: id, name, dept, type, thumb. rowId is not parceled, so it
		 * stays -1, and contentUri stays null.
		 */
		public FeedRecipient(Parcel in) {
			super();
			this.recptId = in.readString();
			this.recptName = in.readString();
			this.recptDept = in.readString();
			this.recptType = in.readInt();
			this.thumbUrl = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(recptId);
			dest.writeString(recptName);
			dest.writeString(recptDept);
			dest.writeInt(recptType);
			dest.writeString(thumbUrl);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<FeedRecipient> CREATOR = new FeedRecipientCreator();

		@Override
		public FeedRecipient fromCursor(Cursor cursor) {
			rowId = cursor.getLong(0);
			recptId = cursor.getString(1);
			recptName = cursor.getString(2);
			recptDept = cursor.getString(3);
			recptType = cursor.getInt(4);
			thumbUrl = cursor.getString(5);

			// Only recipients without a stored department are decorated. When enabled and above
			// zero, the member count is appended to the group's own name. For example, group
			// "Team" with 5 members gives "Team(5)", replacing the stored name.
			if (TextUtils.isEmpty(recptDept)) {
				Resources res = TTTalkApplication.instance.getResources();
				GroupSummary group = ChannelStore.getInstance().findGroup(recptId);
				// 그룹인 경우 인원수도 표시
				if (AppConfig.isMemberCountEnabled() && group != null) {
					int memberCount = group.memberCount;
					if (memberCount > 0)
						recptName = String.format("%s(%d)", group.groupName, memberCount);
				}
				if (recptType == 10) {
					recptDept = res.getString(R.string.group_base_group);
				} else if (recptType == 20) {
					recptDept = res.getString(R.string.group_work_group);
				}

			}
			return this;
		}

	}

	public static class ApiItem implements Marker2 {
		public int minorCode;
		public String minorName;

		/**
		 * The opt calls do not throw on missing keys, so null is returned only after an exception,
		 * such as a null jsonObj.
		 */
		public ApiItem fromJson(JSONObject jsonObj) {
			try {
				minorCode = jsonObj.optInt("minorCode", 0);
				minorName = jsonObj.optString("minorName");

			} catch (Exception e) {
				AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
				jsonObj = null;
			}

			return jsonObj != null ? this : null;
		}
	}
	
	public static class MenuItem extends ChatMessage implements MenuContent {
		public int menuType;
		public String menuName;
		public String message;
		public JSONArray subMenu;
		public ArrayList<MenuItem> children;

		/**
		 * menuType 1 keeps the raw subMenu array and 2 reads message; other types set only name
		 * and type. children is not filled here. A null jsonObj makes this return null.
		 */
		public MenuItem fromJson(JSONObject jsonObj) {
			try {
				menuName = jsonObj.optString("menuName");
				menuType = jsonObj.optInt("menuType");
				if (menuType == 1) {
					subMenu = jsonObj.optJSONArray("subMenu");
				} else if (menuType == 2) {
					message = jsonObj.optString("message");
				}
			} catch (Exception e) {
				AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
				jsonObj = null;
			}

			return jsonObj != null ? this : null;
		}

		@Override
		public void setContentText(String text) {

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
}
