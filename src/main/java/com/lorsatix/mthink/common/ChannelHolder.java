package com.lorsatix.mthink.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.JsonReader;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseLogin;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the local cache of users, groups, group members, channels and menus in step with the
 * server's data sync, and tells the registered listeners on the main thread what changed.
 */
public class ChannelHolder {
	static final String TAG = "ChannelHolder";
	static final String FIRST_SYNC_TIME = "19700101000000";

	private static ChannelHolder instance = null;

	final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());
	final ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
	ChatEventListener syncListener = null;
	final TTTalkContent.ChannelStore dataStore = TTTalkContent.ChannelStore.getInstance();
	/** Sync requests run under this registry; listeners receive it with each report. */
	final AsyncTaskWrapper.TaskRegistry registry = new AsyncTaskWrapper.TaskRegistry();

	private ChannelHolder(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ChannelHolder getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelHolder(context);
		}
		return instance;
	}

	/**
	 * Cancels every sync request still running, so a new start begins from a clean state.
	 */
	public void initialize() {
		registry.cancelAll();
	}

	public void addChangeListener(ChangeListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) listeners.add(listener);
		}
	}

	public void removeChangeListener(ChangeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * One listener at a time hears the outcome of a group member sync.
	 */
	public void addChatEventListener(ChatEventListener listener) {
		syncListener = listener;
	}

	public void removeChatEventListener(ChatEventListener listener) {
		if (syncListener == listener) syncListener = null;
	}

	// ---------------------------------------------------------------- data sync

	/**
	 * Requests the data sync from the last cache time. clearCache also empties the in-memory
	 * user and group caches before the reply is stored. The outcome reaches onUserCacheLoaded or
	 * onError of every change listener.
	 */
	public void setPushEnabled(boolean clearCache) {
		UserSettings settings = UserSettings.getInstance(context);
		String updateTime = settings.getLastCacheTime();
		if (updateTime == null || updateTime.length() == 0) updateTime = FIRST_SYNC_TIME;
		ServerApi.requestAppCache(registry, settings.getUserId(), updateTime, 0,
				new DataSyncResponseHandler(this, clearCache, updateTime, settings)).execute();
	}

	/**
	 * Requests the members of one group changed since lastUpdate. The outcome reaches the
	 * ChatEventListener, and the new cache time is kept under the group's id.
	 */
	public void refreshMembers(String groupId, String lastUpdate) {
		UserSettings settings = UserSettings.getInstance(context);
		ServerApi.requestGroupMemberAsync(registry, settings.getUserId(), lastUpdate, groupId,
				new GroupDataSyncResponseHandler(this, lastUpdate, settings, groupId)).execute();
	}

	boolean isFullSync(String updateTime) {
		return FIRST_SYNC_TIME.equals(updateTime);
	}

	boolean isValueNotNull(JsonReader reader) throws IOException {
		return TTTalkContent.hasNonNullValue(reader);
	}

	void parseGroups(JsonReader reader, String updateTime) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		boolean full = isFullSync(updateTime);
		reader.beginArray();
		while (reader.hasNext()) {
			JSONObject json = readObject(reader);
			TTTalkContent.GroupSummary group = UserJsonParser.parseGroup(json);
			if (group == null || group.groupId.length() == 0) continue;
			if (!full) {
				resolver.delete(TTTalkContent.GroupSummary.groupUri, "group_id=?", new String[] { group.groupId });
				dataStore.evictGroup(group.groupId);
			}
			// A group marked deleted ("D") only leaves the table.
			if (!"D".equalsIgnoreCase(json.optString("state"))) group.insert(context);
		}
		reader.endArray();
	}

	/**
	 * Returns how many member rows were stored.
	 */
	int parseGroupMembers(JsonReader reader, String updateTime) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		int count = 0;
		reader.beginArray();
		while (reader.hasNext()) {
			JSONObject json = readObject(reader);
			TTTalkContent.Attachment member = new TTTalkContent.Attachment();
			member.groupId = json.optString("grpId");
			member.userId = json.optString("userId");
			member.member = json.optInt("leaderType");
			member.state = json.optInt("mbrStatus");
			if (member.groupId.length() == 0 || member.userId.length() == 0) continue;
			resolver.delete(TTTalkContent.Attachment.USER_GROUP_URI, "group_id=? AND user_id=?",
					new String[] { member.groupId, member.userId });
			if (!"D".equalsIgnoreCase(json.optString("state"))) {
				member.insert(context);
				count++;
			}
		}
		reader.endArray();
		return count;
	}

	/**
	 * Returns how many users were stored.
	 */
	int parseUsers(JsonReader reader, String updateTime) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		boolean full = isFullSync(updateTime);
		int count = 0;
		reader.beginArray();
		while (reader.hasNext()) {
			JSONObject json = readObject(reader);
			TTTalkContent.UserInfo user = UserJsonParser.parseUser(json);
			if (user == null || user.userId.length() == 0) continue;
			if (!full) {
				resolver.delete(TTTalkContent.UserInfo.USER_URI, "user_id=?", new String[] { user.userId });
				dataStore.evictUser(user.userId);
			}
			if (!"D".equalsIgnoreCase(json.optString("state"))) {
				user.insert(context);
				count++;
			}
		}
		reader.endArray();
		return count;
	}

	void parseMenus(JsonReader reader, String updateTime) throws Exception {
		parseMenuByType(reader, updateTime, -1);
	}

	/**
	 * menuType -1 takes each menu's own "menuType"; otherwise every menu of the section gets
	 * menuType, and the section replaces the stored menus of that type. Each menu carries its
	 * section's name ("sectionName"), kept as the notice (10) or link (20) section's title.
	 */
	void parseMenuByType(JsonReader reader, String updateTime, int menuType) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		UserSettings settings = UserSettings.getInstance(context);
		SharedPreferences.Editor editor = settings.openEditor();
		if (menuType != -1) {
			resolver.delete(TTTalkContent.ExtendMenu.EXTEND_MENU_URI, "menu_type=?", new String[] { Integer.toString(menuType) });
		}
		reader.beginArray();
		while (reader.hasNext()) {
			JSONObject json = readObject(reader);
			TTTalkContent.ExtendMenu menu = new TTTalkContent.ExtendMenu();
			menu.menuCode = json.optString("menuCode");
			menu.menuName = json.optString("menuName");
			menu.linkText = json.optString("linkText");
			menu.linkType = json.optString("linkType");
			menu.downloadUrl = json.optString("downloadUrl");
			menu.menuOrder = json.optInt("menuOrder");
			menu.menuType = menuType != -1 ? menuType : json.optInt("menuType");
			if (menu.menuCode.length() == 0) continue;
			if (menu.menuType == 10) settings.setSectionNotice(editor, json.optString("sectionName"));
			else if (menu.menuType == 20) settings.setSectionLink(editor, json.optString("sectionName"));
			resolver.delete(TTTalkContent.ExtendMenu.EXTEND_MENU_URI, "menu_code=?", new String[] { menu.menuCode });
			if (!"D".equalsIgnoreCase(json.optString("state"))) menu.insert(context);
		}
		reader.endArray();
		settings.commitEditor(editor);
	}

	void parseChannels(JsonReader reader, String updateTime) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		reader.beginArray();
		while (reader.hasNext()) {
			JSONObject json = readObject(reader);
			TTTalkContent.Channel channel = new TTTalkContent.Channel();
			channel.channelId = json.optString("channelId");
			channel.channelName = json.optString("channelName");
			channel.thumbUrl = json.optString("thumbUrl");
			channel.imageUrl = json.optString("imageUrl");
			channel.type = json.optInt("channelType");
			channel.state = json.optInt("state");
			channel.channelOrder = json.optInt("channelOrder");
			channel.subscribed = json.optInt("subscribeYn") == 1;
			channel.enableComment = json.optInt("cmntYn", 1) == 1;
			if (channel.channelId.length() == 0) continue;
			resolver.delete(TTTalkContent.Channel.CHANNEL_URI, "channel_id=?", new String[] { channel.channelId });
			dataStore.evictFlag(channel.channelId);
			channel.insert(context);
		}
		reader.endArray();
	}

	/**
	 * The app keeps no hashtag table, so the section is read past.
	 */
	void parseHashtags(JsonReader reader, String updateTime) throws IOException {
		reader.skipValue();
	}

	/**
	 * Each entry is an optCode/optValue pair, applied the same way as at sign-in.
	 */
	void parseCustomOptions(JsonReader reader) throws Exception {
		ResponseLogin login = new ResponseLogin();
		reader.beginArray();
		while (reader.hasNext()) {
			login.applyCustomOption(readObject(reader));
		}
		reader.endArray();
	}

	/**
	 * Reads one flat object of the stream; nested objects and arrays are kept as their JSON.
	 */
	private static JSONObject readObject(JsonReader reader) throws Exception {
		JSONObject json = new JSONObject();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (reader.peek()) {
			case NULL:
				reader.nextNull();
				break;
			case BOOLEAN:
				json.put(name, reader.nextBoolean());
				break;
			case NUMBER:
			case STRING:
				json.put(name, reader.nextString());
				break;
			case BEGIN_OBJECT:
				json.put(name, readObject(reader));
				break;
			default:
				reader.skipValue();
				break;
			}
		}
		reader.endObject();
		return json;
	}

	// ---------------------------------------------------------------- change reports

	/**
	 * A setting with the given code changed; listeners get the code in onSyncStateChanged.
	 */
	public void notifySettingChanged(int code) {
		handler.post(new NotifyListenersWithCount(this, code));
	}

	/**
	 * Stored data changed in a way listeners should reload; they get onTaskFinished.
	 */
	public void notifyChanged() {
		handler.post(new NotifyListenersWithField(this));
	}

	public void onUpdateFailed() {
		handler.post(new StateNotifier(this));
	}

	public void update(TTTalkContent.GroupSummary group) {
		dataStore.evictGroup(group.groupId);
		handler.post(new NotifyListenersItems(this, group));
	}

	public void update(TTTalkContent.ChatRoom room) {
		handler.post(new ItemChangedNotifier(this, room));
	}

	public void addRoom(TTTalkContent.ChatRoom room) {
		handler.post(new ItemAddedNotifier(this, room));
	}

	public void removeRoom(TTTalkContent.ChatRoom room) {
		handler.post(new ItemNotifier(this, room));
	}

	/**
	 * A poll arrived; listeners get onTaskQueued and refresh what counts polls.
	 */
	public void refreshPolls() {
		handler.post(new NotifyListenersE(this));
	}

	/**
	 * A notice arrived; listeners get onTaskRetried and refresh what counts notices.
	 */
	public void refreshNotices() {
		handler.post(new PostDoneNotifier(this));
	}

	public void update(TTTalkContent.UserInfo user) {
		dataStore.evictUser(user.userId);
		handler.post(new ContentNotifier(this, user));
	}

	public void update(TTTalkContent.Feed feed) {
		handler.post(new NotifyListenersContent(this, feed));
	}

	/**
	 * A feed was deleted; listeners get it in onFeedDeleted.
	 */
	public void removeFeed(TTTalkContent.Feed feed) {
		handler.post(new NotifyListenersPair(this, feed));
	}

	public void update(TTTalkContent.Poll poll) {
		handler.post(new PollUpdatedNotifier(this, poll));
	}

	public void removePoll(TTTalkContent.Poll poll) {
		handler.post(new PollVoteNotifier(this, poll));
	}

	/**
	 * A feed post was queued or answered under token; listeners get it in onFeedPosted.
	 */
	public void register(String token, ServerApi.FeedPost feed) {
		handler.post(new ResultNotifier(this, token, feed));
	}

	/**
	 * The channel order was saved; listeners get the stored channel list.
	 */
	public void saveChannels() {
		handler.post(new ChannelListNotifier(this, dataStore.getChannels()));
	}

	/**
	 * The order of one menu type was saved; listeners get that type's stored menus.
	 */
	public void applyChannelOrder(int menuType) {
		handler.post(new ExtendMenuListNotifier(this, dataStore.getExtendMenus(menuType)));
	}

	// ---------------------------------------------------------------- listener types

	public interface ChatEventListener {
		/** 0 after a first sync that brought no member, 1 after a stored sync, 2 after a failed one. */
		void onStateChanged(int state);
		void onError(ErrorResponse error);
	}

	public interface ChangeListener {
		void onUserCacheLoaded(int state);
		void onTaskStarted(AsyncTaskWrapper.TaskRegistry task);
		void onRequestSent(AsyncTaskWrapper.TaskRegistry task, int requestId);
		void onMessageRead(AsyncTaskWrapper.TaskRegistry task, int requestId, String tempId, long seq, int count);
		void onMessageSent(AsyncTaskWrapper.TaskRegistry task, int requestId, String tempId, boolean newItem);
		void onPollAdded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Poll poll);
		void onChatRoomAdded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ChatRoom channel);
		void onFeedDeleted(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Feed feed);
		void onGroupRemoved(AsyncTaskWrapper.TaskRegistry task, String groupId);
		void onFeedPosted(AsyncTaskWrapper.TaskRegistry task, String taskName, ServerApi.FeedPost feedInfo);
		void onFeedReplaced(AsyncTaskWrapper.TaskRegistry task, String taskName, TTTalkContent.Feed feedInfo);
		void onGroupLoaded(AsyncTaskWrapper.TaskRegistry task, String taskName, boolean isFeed, int total);
		void onFeedsLoaded(AsyncTaskWrapper.TaskRegistry task, String taskName, TTTalkContent.Feed[] feeds);
		void onAttachmentsLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Attachment[] attachments);
		void onChannelsLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Channel[] channels);
		void onExtendMenusLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ExtendMenu[] menus);
		void onGroupSummariesLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.GroupSummary[] groups);
		void onUsersLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.UserInfo[] users);
		void onError(ErrorResponse error);
		void onGroupVisibilityChanged(String key, boolean forced);
		void onSyncStateChanged(int state);
		void onTaskFinished(AsyncTaskWrapper.TaskRegistry task);
		void onPollUpdated(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Poll poll);
		void onChatRoomUpdated(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ChatRoom channel);
		void onFeedUpdated(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Feed feed);
		void onFeedRemoved(AsyncTaskWrapper.TaskRegistry task, String id);
		void onMoreFeedsLoaded(AsyncTaskWrapper.TaskRegistry task, String taskName, TTTalkContent.Feed[] feeds);
		void onConnectionStateChanged(int state);
		void onTaskCancelled(AsyncTaskWrapper.TaskRegistry task);
		void onPollRemoved(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Poll poll);
		void onChatRoomRemoved(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ChatRoom channel);
		void onChannelRemoved(AsyncTaskWrapper.TaskRegistry task, String id);
		void onTaskFailed(AsyncTaskWrapper.TaskRegistry task);
		void onChannelLeft(AsyncTaskWrapper.TaskRegistry task, String leaverId);
		void onTaskQueued(AsyncTaskWrapper.TaskRegistry task);
		void onTaskRetried(AsyncTaskWrapper.TaskRegistry task);
	}

	/**
	 * Builds users and groups from the server's JSON, as the sync and the notifications carry
	 * them. Missing keys read as "" or 0; the Yn flags are true only for 1.
	 */
	public static class UserJsonParser {
		public static TTTalkContent.UserInfo parseUser(JSONObject json) {
			TTTalkContent.UserInfo user = new TTTalkContent.UserInfo();
			user.userId = json.optString("userId");
			user.userName = json.optString("userName");
			user.userNameReal = json.optString("userNameReal");
			user.cellPhone = json.optString("tel");
			user.email = json.optString("email");
			user.deptName = json.optString("deptName");
			user.thumbUrl = json.optString("thumbUrl");
			user.imageUrl = json.optString("imageUrl");
			user.openCellPhone = json.optInt("telOpenYn") == 1;
			user.chattAllowed = json.optInt("chattingAllowYn") == 1;
			user.appInstalled = json.optInt("appInstallYn") == 1;
			user.userState = json.optInt("userState", 1);
			user.userSort = json.optString("userSortSeq", "999999");
			return user;
		}

		public static TTTalkContent.GroupSummary parseGroup(JSONObject json) {
			TTTalkContent.GroupSummary group = new TTTalkContent.GroupSummary();
			group.groupId = json.optString("grpId");
			group.groupName = json.optString("grpName");
			group.groupType = json.optInt("grpType");
			group.groupOrder = json.optInt("grpOrder");
			group.groupColor = json.optInt("skinColor");
			group.thumbUrl = json.optString("thumbUrl");
			group.imageUrl = json.optString("imageUrl");
			group.groupChat = json.optInt("grpChatYn", 1) == 1;
			group.memberCount = json.optInt("mbrCnt", 0);
			group.leaderYn = json.optInt("leaderYn", 1) == 1;
			return group;
		}
	}
}
