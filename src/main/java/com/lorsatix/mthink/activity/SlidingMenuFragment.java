/*
 * Builds and keeps current a side menu: a header with the user's name, department and photo, then
 * feed rows, then capped sections of notices, base groups, work groups, channels and links, each
 * optionally followed by a "show all" row, then a settings row and an optional logout row.
 * MenuLoadTask reads the lists from the channel store, and its onResult step rebuilds the shared
 * menuItems list, which the adapter renders through MenuViewHolder. Most data-change callbacks
 * either rerun that task or patch one badge through refreshBadge, which finds a visible row by its
 * item's minValue. The fragment registers with ChannelHolder in onCreate and unregisters in
 * onDestroy.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.AsyncTaskWrapper.TaskRegistry;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.view.HeaderSlidingMenu;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.util.DisplayUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuFragment extends SettingsItems {

	static String TAG = "SlidingMenuFragment";
	/**
	 * Receiver for menu actions; it stays null until setListener is called.
	 */
	MenuListener listener = null;
	LayoutInflater mLayoutInflater = null;
	private HeaderSlidingMenu headerView = null;
	TextView qrCodeText = null;

	private UiListView menuList = null;
	private ListItemAdapter menuAdapter = null;
	Activity activity = null;
	/**
	 * Channel store that MenuLoadTask and the header lookup read from.
	 */
	TTTalkContent.ChannelStore content = TTTalkContent.ChannelStore.getInstance();
	UserSettings settings = null;
	private AppSettings accountSettings = null;
	private RequestManager imageLoader = null;
	/**
	 * One registry handed to every MenuLoadTask this fragment starts.
	 */
	private TaskRegistry taskCallback = new TaskRegistry();

	/**
	 * Rows shown in the menu list. Each MenuLoadTask result clears and refills it, and the
	 * item-creating helpers append to it directly.
	 */
	private ArrayList<BaseSettingItem> menuItems = new ArrayList<BaseSettingItem>();

	/**
	 * Source of the global, chat and notice counts that refreshBadge shows.
	 */
	AppConfig.BadgeCounter badgeCounts = AppConfig.BadgeCounter.getInstance();

	private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);

	View.OnClickListener clickListener = new HeaderUserProfileClickListener(this);

	/**
	 * Supplies row views for the menu list; installed on menuList in onCreateView.
	 */
	private ListItemAdapter.RowViewFactory listEventListener = new SlidingMenuListAdapterBinder(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity and both settings objects are captured once here and used by the later
		// lifecycle methods and by MenuLoadTask.
		this.activity = getActivity();
		this.settings = UserSettings.getInstance(activity);
		this.accountSettings = AppSettings.getInstance(activity);
		this.imageLoader = ImageLoader.getManager(this);

		// Subscribes this fragment to ChannelHolder changes; the matching removal is in onDestroy,
		// so the two must stay paired.
		ChannelHolder.getInstance(activity).addChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sliding_menu_fragment, container, false);
		mLayoutInflater = inflater;
		// The header is inflated without a parent and then attached to the list as a header view;
		// clicks on it and on the QR text both go to clickListener.
		headerView = (HeaderSlidingMenu) inflater.inflate(R.layout.header_sliding_menu, null);
		headerView.setOnClickListener(clickListener);

		qrCodeText = (TextView) ViewUtils.findView(headerView, R.id.qr_code_text);
		// The QR code text is shown and clickable only when isOptionEnterUniv is true.
		if (UserSettings.getInstance(activity).isOptionEnterUniv()) {
			qrCodeText.setVisibility(View.VISIBLE);
			qrCodeText.setOnClickListener(clickListener);
		} else
			qrCodeText.setVisibility(View.GONE);
		// A 10 dp white spacer closes the list as its footer and shares the header's click
		// listener.
		View lastView = new View(activity);
		lastView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(10.0F)));
		lastView.setBackgroundResource(R.color.color_white);
		lastView.setOnClickListener(clickListener);

		menuList = (UiListView) ViewUtils.findView(v, R.id.menu_list);
		menuList.setDividerHeight(0);
		menuList.setOnGetListViewEventListener(listEventListener);

		// Header and footer are added here, before any adapter exists; the adapter is set later,
		// in MenuLoadTask.onResult.
		menuList.addHeaderView(headerView);
		menuList.addFooterView(lastView);

		menuList.setOnItemClickListener(itemClickListener);
		if (AppLog.fileLogEnabled) {
			AppLog.info("MTHINK", "onCreateView - create FragmentTemp View");
		}
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration from onCreate, so ChannelHolder stops calling back into a
		// destroyed fragment.
		ChannelHolder.getInstance(activity).removeChangeListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Fills the header from the cached record of the device's user. With no record the header
		// keeps its layout defaults, and a null thumbUrl skips the photo load.
		TTTalkContent.UserInfo userInfo = content.findUser(AppConfig.DeviceInfo.getUserId());

		if (userInfo != null) {
			headerView.userNameText.setText(userInfo.userName);
			headerView.userDeptText.setText(userInfo.deptName);

			String thumbUrl = userInfo.thumbUrl;
			if (thumbUrl != null) {
				String absoluteUrl = ServerApi.getAbsoluteUrl(thumbUrl);
				ImageLoader.loadUserThumb(imageLoader, absoluteUrl, headerView.userPhotoImage);
			}
		}

		// First menu build; later rebuilds come from the change callbacks and use executeTracked.
		MenuLoadTask menuTask = new MenuLoadTask(taskCallback);
		menuTask.execute();

	}

	public static SlidingMenuFragment newInstance() {
		return new SlidingMenuFragment();
	}

	/**
	 * Actions the hosting screen performs for menu selections; the fragment passes itself as
	 * context to each.
	 */
	public interface MenuListener {
		public void onFeedMenuSelected(SlidingMenuFragment context, View view, BaseSettingItem menuItem);

		public void openGroup(SlidingMenuFragment context, int type);

		public void openGroupInfo(SlidingMenuFragment context, TTTalkContent.GroupSummary group);

		public void openChannel(SlidingMenuFragment context, TTTalkContent.Channel channel);

		public void openChannelPage(SlidingMenuFragment context);

		public void openGroupList(SlidingMenuFragment context, BaseSettingItem menuItem);

		public void openExtendMenu(SlidingMenuFragment context, int type);
	}

	/**
	 * Loads the menu data and rebuilds menuItems. The five lists are read in doInBackground and
	 * consumed in onResult, which calls isEmpty on each and so needs all of them non-null.
	 */
	private class MenuLoadTask extends AsyncTaskWrapper<Void, Void, Void> {

		private List<TTTalkContent.GroupSummary> baseGroups;
		private List<TTTalkContent.GroupSummary> workGroups;
		private List<TTTalkContent.Channel> channels;
		private List<TTTalkContent.ExtendMenu> channelMenus;
		private List<TTTalkContent.ExtendMenu> noticeMenus;

		public MenuLoadTask(TaskRegistry taskRegistry) {
			super(taskRegistry);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Groups of type 10 fill the base-group section and type 20 the work-group section;
			// extend menus of type 20 fill the link section and type 10 the notice section.
			baseGroups = content.getGroupsByType(10);
			workGroups = content.getGroupsByType(20);
			channels = content.getChannels();
			channelMenus = content.getExtendMenus(20);
			noticeMenus = content.getExtendMenus(10);

			return null;
		}

		@Override
		protected void onResult(Void result) {

			Resources resources = activity.getResources();

			// The list is rebuilt from empty each time, so repeated runs do not duplicate rows.
			menuItems.clear();

			UserSettings.getInstance(activity);
			BaseSettingItem section = null;
			BaseSettingItem divideItem = null;
			BaseSettingItem settingItem = null;

			// Custom feed entries replace the default feed menu when available.
			ArrayList<BaseSettingItem> feeds = AppConfig.DeviceInfo.getFeedItemsFor(activity);
			if (feeds != null && feeds.size() > 0)
				menuItems.addAll(feeds);
			else {
				section = new TextSettingItem(resources.getString(R.string.side_menu_all_feed));
				// minValue doubles as the row id that findHolder matches: 1 marks the unread row
				// that refreshBadge(1) targets, and 4 the poll row that refreshBadge(4) targets.
				// defaultValue holds the item icon drawn by bindItem.
				section.minValue = 0;
				section.defaultValue = R.drawable.menu_ic_all_feed;
				menuItems.add(section);

				section = new TextSettingItem(resources.getString(R.string.side_menu_sent_feed));
				section.minValue = 2;
				section.defaultValue = R.drawable.menu_ic_my_feed;
				menuItems.add(section);

				section = new TextSettingItem(resources.getString(R.string.side_menu_unread_feed));
				section.minValue = 1;
				section.defaultValue = R.drawable.menu_ic_not_read;
				menuItems.add(section);

				section = new TextSettingItem(resources.getString(R.string.side_menu_bookmark));
				section.minValue = 3;
				section.defaultValue = R.drawable.menu_ic_scrap_feed;
				menuItems.add(section);

				section = new TextSettingItem(resources.getString(R.string.side_menu_poll));
				section.minValue = 4;
				section.defaultValue = R.drawable.menu_ic_poll;
				menuItems.add(section);
			}

			// Each helper call already appends its row, so section only decorates it. The first
			// notice row gets the section title, the section icon and minValue 5, which makes it
			// the row whose section badge refreshBadge(5) fills with the chat count.
			if (!noticeMenus.isEmpty()) {
				for (int i = 0; i < noticeMenus.size(); i++) {
					final TTTalkContent.ExtendMenu menu = noticeMenus.get(i);
					if (menu != null) {
						section = createExtendMenuItem(menu);
						if (i == 0) {
							section.hint = settings.getSectionNotice();
							section.maxValue = R.drawable.menu_ic_notice;
							section.minValue = 5;
						}
					}
					// The cap is checked after the row is added, so at least one row appears. If
					// getSideMenuNoticeCount() returns 3, rows 0, 1 and 2 are added and the loop
					// breaks at i = 2. Null entries are skipped but still use up a slot.
					if (isNoticeLimit(i)) {
						break;
					}
				}
				// The show-all row of type 15 is added only when more than one notice exists.
				if (noticeMenus.size() > 1) {
					section = new TextSettingItem(15, resources.getString(R.string.side_menu_all_show));
					menuItems.add(section);
				}
			}

			if (!baseGroups.isEmpty()) {

				for (int i = 0; i < baseGroups.size(); i++) {
					final TTTalkContent.GroupSummary group = baseGroups.get(i);
					if (group != null) {
						section = createFeedItem(group);
						if (i == 0) {
							section.hint = resources.getString(R.string.group_base_group);
							section.maxValue = R.drawable.menu_ic_section_basic_group;
						}
						// Unlike the notice loop, the cap is checked only for non-null groups, so
						// null entries do not use up a slot.
						if (isGroupLimit(i)) {
							break;
						}
					}
				}
				// The type 3 show-all row needs more than one base group.
				if (baseGroups.size() > 1) {
					section = new TextSettingItem(3, resources.getString(R.string.side_menu_all_show));
					menuItems.add(section);
				}

			}

			if (!workGroups.isEmpty()) {
				for (int i = 0; i < workGroups.size(); i++) {
					final TTTalkContent.GroupSummary group = workGroups.get(i);
					if (group != null) {
						section = createSectionItem(group);
						if (i == 0) {
							section.hint = resources.getString(R.string.group_work_group);
							section.maxValue = R.drawable.menu_ic_section_work_group;
							section.selected = false;
						}
						if (isGroupLimit(i)) {
							break;
						}
					}
				}
				// The type 4 show-all row is added whenever any work group exists, even a single
				// one.
				section = new TextSettingItem(4, resources.getString(R.string.side_menu_all_show));
				menuItems.add(section);
			} else if (AppConfig.FeatureFlags.isOptionCreateWorkgroup()) {
				divideItem = new DividerSettingItem(resources.getString(R.string.group_make_title_work_group));
				divideItem.hint = resources.getString(R.string.group_work_group);
				divideItem.maxValue = R.drawable.menu_ic_section_work_group;
				divideItem.selected = false;
				menuItems.add(divideItem);
			}

			// Channel rows appear only when the channel feature is on; the type 8 show-all row
			// follows any non-empty channel list.
			if (AppConfig.FeatureFlags.isOptionChannel()) {
				if (!channels.isEmpty()) {
					for (int i = 0; i < channels.size(); i++) {
						final TTTalkContent.Channel channel = channels.get(i);
						if (channel != null) {
							section = createChannelItem(channel);
							if (i == 0) {
								section.hint = resources.getString(R.string.channel_channel);
								section.maxValue = R.drawable.menu_ic_section_chanel;
							}
						}
						if (isChannelLimit(i)) {
							break;
						}
					}
					section = new TextSettingItem(8, resources.getString(R.string.side_menu_all_show));
					menuItems.add(section);
				}

			}

			// Link rows take their section title from settings; the type 14 show-all row needs
			// more than one link.
			if (!channelMenus.isEmpty()) {
				for (int i = 0; i < channelMenus.size(); i++) {
					final TTTalkContent.ExtendMenu menu = channelMenus.get(i);
					if (menu != null) {
						section = createExtendMenuItem(menu);
						if (i == 0) {
							section.hint = settings.getSectionLink();
							section.maxValue = R.drawable.menu_ic_section_chanel;
						}
					}
					if (isLinkLimit(i)) {
						break;
					}
				}
				if (channelMenus.size() > 1) {
					section = new TextSettingItem(14, resources.getString(R.string.side_menu_all_show));
					menuItems.add(section);
				}
			} else if (AppConfig.DeviceInfo.getFeedItems() != null && AppConfig.DeviceInfo.getFeedItems().size() > 0) {
				menuItems.addAll(AppConfig.DeviceInfo.getFeedItems());
			}

			// The settings row always follows the sections and carries its own section header
			// (hint, maxValue) and item icon (defaultValue).
			settingItem = new SectionSettingItem(resources.getString(R.string.settings_title));
			settingItem.hint = resources.getString(R.string.settings_title);
			settingItem.maxValue = R.drawable.menu_ic_section_setting;

			settingItem.defaultValue = R.drawable.menu_ic_setting;
			menuItems.add(settingItem);

			if (AppConfig.FeatureFlags.isOptionLogout()) {
				final BaseSettingItem logoutSectionItem = new HeaderSettingItem(resources.getString(R.string.settings_etc_logout));

				logoutSectionItem.defaultValue = R.drawable.menu_ic_logout;
				menuItems.add(logoutSectionItem);
			}

			// The adapter is created once, or again if the list has lost it; otherwise the
			// existing adapter is told to rebind after menuItems was refilled in place.
			if (menuAdapter == null || menuList.getAdapter() == null) {
				menuAdapter = menuList.createListAdapter(activity, menuItems);
				menuList.setAdapter(menuAdapter);
			}
			else {
				menuAdapter.notifyDataSetChanged();
			}

			baseGroups.clear();
			workGroups.clear();
		}

		/**
		 * Each cap check is true at the last allowed index, count - 1; a count of 0 or less makes
		 * it true at i = 0, which still lets one row through.
		 */
		private boolean isGroupLimit(int i) {
			return i >= accountSettings.getSideMenuGroupCount() - 1;
		}

		private boolean isNoticeLimit(int i) {
			return i >= accountSettings.getSideMenuNoticeCount() - 1;
		}

		private boolean isLinkLimit(int i) {
			return i >= accountSettings.getSideMenuLinkCount() - 1;
		}

		private boolean isChannelLimit(int i) {
			return i >= accountSettings.getSideMenuChannelCount() - 1;
		}
	}

	/**
	 * Holds both halves of a menu row: a section header part, shown only for items that carry a
	 * hint, and the item part. findHolder gets it back from the row view's tag.
	 */
	static class MenuViewHolder extends RecyclerView.ViewHolder {
		private View sectionLayout = null;
		private ImageView sectionIcon = null;
		private TextView sectionText = null;
		TextView sectionBadgeText = null;
		TextView plusButton = null;

		private ImageView itemIcon = null;
		private TextView itemText = null;
		TextView itemBadgeText = null;
		private ImageView itemNextIcon = null;
		/**
		 * The item this row shows; findHolder matches its minValue.
		 */
		BaseSettingItem menuItem = null;

		public MenuViewHolder(View v) {
			super(v);

			sectionLayout = ViewUtils.findView(v, R.id.section_layout);
			sectionIcon = (ImageView) ViewUtils.findView(v, R.id.section_icon);
			sectionText = (TextView) ViewUtils.findView(v, R.id.section_text);
			sectionBadgeText = (TextView) ViewUtils.findView(v, R.id.section_item_badge_text);
			plusButton = (TextView) ViewUtils.findView(v, R.id.btn_plus_button);
			itemIcon = (ImageView) ViewUtils.findView(v, R.id.item_icon_image);
			itemText = (TextView) ViewUtils.findView(v, R.id.item_item_text);
			itemBadgeText = (TextView) ViewUtils.findView(v, R.id.item_badge_text);
			itemNextIcon = (ImageView) ViewUtils.findView(v, R.id.item_next_icon);
		}

		public void bindSection(final BaseSettingItem settingItem) {
			// maxValue holds the section icon, and the PhotoPickerFragment.requestCodeDefault
			// value means the row has no icon.
			if (settingItem.maxValue != PhotoPickerFragment.requestCodeDefault) {
				sectionIcon.setVisibility(View.VISIBLE);
				sectionIcon.setImageResource(settingItem.maxValue);
			}
			else {
				sectionIcon.setVisibility(View.GONE);
			}

			// Only items with a hint show the section header, which is why onResult sets hint on
			// the first row of each section only.
			if (!TextUtils.isEmpty(settingItem.hint)) {
				this.sectionText.setText(settingItem.hint);
				this.sectionLayout.setVisibility(View.VISIBLE);
			}
			else {
				this.sectionLayout.setVisibility(View.GONE);
			}
		}

		public void bindItem(BaseSettingItem settingItem) {

			// defaultValue is the item icon and uses the same no-icon value as bindSection.
			if (settingItem.defaultValue != PhotoPickerFragment.requestCodeDefault) {
				itemIcon.setImageResource(settingItem.defaultValue);
				itemIcon.setVisibility(View.VISIBLE);
			}
			else {
				itemIcon.setVisibility(View.GONE);
			}

			itemText.setText(settingItem.label);
			// The colour is reset to black on every bind, so a reused row does not stay red from
			// an earlier show-all item.
			itemText.setTextColor(Color.BLACK);

			int type = settingItem.type;

			// "show all" entries get a next indicator and red text
			if (type == 3
					|| type == 4
					|| type == 8
					|| type == 14
					|| type == 15) {
				itemNextIcon.setVisibility(View.VISIBLE);
				itemNextIcon.setImageResource(R.drawable.ic_next_ind);
				// Margins are zeroed here and set to 5 dp and 10 dp for channel rows; each branch
				// sets them itself because a reused row keeps the previous values.
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) itemNextIcon.getLayoutParams();
				p.setMargins(0, 0, 0, 0);
				itemNextIcon.setLayoutParams(p);

				itemText.setTextColor(Color.RED);
			}
			else if (type == 7) {
				// Type 7 rows are channel rows, and for them the next icon becomes the online
				// indicator.
				itemNextIcon.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) itemNextIcon.getLayoutParams();
				p.setMargins(DisplayUtils.dpToPx(5.0F), 0, DisplayUtils.dpToPx(10.0F), 0);
				itemNextIcon.setLayoutParams(p);

				bindOnlineIcon(((ChannelSettingItem) settingItem).channel);
			}
			else {
				itemNextIcon.setVisibility(View.GONE);
			}

		}

		/**
		 * State 0 always shows offline, whatever the online flag says; any other state lets the
		 * flag choose on or off.
		 */
		private void bindOnlineIcon(TTTalkContent.Channel conf) {
			if (conf.state == 0) {
				itemNextIcon.setImageResource(R.drawable.ic_online_off);
			} else if (conf.online) {
				itemNextIcon.setImageResource(R.drawable.ic_online_on);
			} else {
				itemNextIcon.setImageResource(R.drawable.ic_online_off);
			}
		}
	}

	/**
	 * Updates one badge in place without rebuilding the menu. Type 1 shows the global count on the
	 * unread feed row, 5 shows the chat count on the first notice row's section badge, and 4 shows
	 * the notice count on the poll row. Counts of zero or less hide the badge. Other types, a
	 * detached fragment and rows not on screen are ignored.
	 */
	public void refreshBadge(int type) {
		if (!isAdded()) {
			return;
		}
		MenuViewHolder holder = findHolder(type);
		if (holder != null) {
			if (type == 1) {
				int count = badgeCounts.getGlobalCount();
				if (count > 0) {
					holder.itemBadgeText.setVisibility(View.VISIBLE);
					holder.itemBadgeText.setText(TaskExecutor.formatCount(count));
				}
				else
					holder.itemBadgeText.setVisibility(View.GONE);
			} else if (type == 5) {
				int count = badgeCounts.getChatCount();
				if (count > 0) {
					holder.sectionBadgeText.setVisibility(View.VISIBLE);
					holder.sectionBadgeText.setText(TaskExecutor.formatCount(count));
				}
				else
					holder.sectionBadgeText.setVisibility(View.GONE);
			} else if (type == 4) {
				int count = badgeCounts.getNoticeCount();
				if (count > 0) {
					holder.itemBadgeText.setVisibility(View.VISIBLE);
					holder.itemBadgeText.setText(TaskExecutor.formatCount(count));
				}
				else
					holder.itemBadgeText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onGroupSummariesLoaded(TaskRegistry task, TTTalkContent.GroupSummary[] value0) {
		MenuLoadTask menuTask = new MenuLoadTask(taskCallback);
		menuTask.executeTracked();
	}

	@Override
	public void onExtendMenusLoaded(TaskRegistry taskRegistry, TTTalkContent.ExtendMenu[] menus) {
		MenuLoadTask menuTask = new MenuLoadTask(taskCallback);
		menuTask.executeTracked();
	}

	@Override
	public void onRequestSent(TaskRegistry task, int notiId) {
		MenuLoadTask menuTask = new MenuLoadTask(taskCallback);
		menuTask.executeTracked();
	}

	@Override
	public void onChannelsLoaded(TaskRegistry task, TTTalkContent.Channel[] value0) {
		MenuLoadTask menuTask = new MenuLoadTask(taskCallback);
		menuTask.executeTracked();
	}

	/**
	 * Poll and queued-task events touch only the poll row's badge.
	 */
	@Override
	public void onPollAdded(TaskRegistry task, TTTalkContent.Poll poll) {
		refreshBadge(4);
	}

	@Override
	public void onTaskQueued(TaskRegistry task) {
		refreshBadge(4);
	}

	@Override
	public void onFeedRemoved(TaskRegistry task, String conversationId) {
		refreshBadge(1);
	}

	@Override
	public void onGroupRemoved(TaskRegistry task, String conversationId) {
		refreshBadge(5);
	}

	@Override
	public void onTaskRetried(TaskRegistry task) {
		refreshBadge(5);
	}

	@Override
	public void onTaskFinished(TaskRegistry task) {
		MenuLoadTask menuTask = new MenuLoadTask(taskCallback);
		menuTask.executeTracked();
	}

	@Override
	public void onTaskStarted(TaskRegistry task) {
		refreshBadge(1);
	}

	/**
	 * Each create helper appends its row to menuItems itself and returns it, so the caller can
	 * decorate the first row of a section.
	 */
	private BaseSettingItem createChannelItem(TTTalkContent.Channel channel) {
		ChannelSettingItem conversationItem = new ChannelSettingItem(channel.channelName);
		conversationItem.channel = channel;
		menuItems.add(conversationItem);
		return conversationItem;
	}

	private BaseSettingItem createExtendMenuItem(TTTalkContent.ExtendMenu extendMenu) {
		LimitSettingItem conversationItem = new LimitSettingItem(extendMenu.menuName);
		// Extend menus of type 10 get a limit of 999. Any other type takes its limit from linkType
		// parsed as an int, which throws NumberFormatException when linkType is not a number.
		if (extendMenu.menuType == 10)
			conversationItem.limit = 999;
		else
			conversationItem.limit = Integer.parseInt(extendMenu.linkType);
		conversationItem.detail = extendMenu.linkText;
		conversationItem.summary = extendMenu.menuCode;
		conversationItem.iconName = extendMenu.downloadUrl;
		menuItems.add(conversationItem);
		return conversationItem;
	}

	private BaseSettingItem createFeedItem(TTTalkContent.GroupSummary group) {
		NoticeSettingItem feedItem;

		// With the group-count option on and a positive memberCount, the label carries the count:
		// a group named Sales with 12 members shows as Sales(12). Otherwise the plain name is
		// used. Callers pass only non-null groups.
		if (AppConfig.FeatureFlags.isOptionGroupCount() && group != null) {
			int unreadCount = group.memberCount;
			if (unreadCount > 0) {
				String label = String.format("%s(%d)", group.groupName, unreadCount);

				feedItem = new NoticeSettingItem(label);
				feedItem.notice = group;
				menuItems.add(feedItem);
				return feedItem;
			}
		}

		feedItem = new NoticeSettingItem(group.groupName);
		feedItem.notice = group;
		menuItems.add(feedItem);
		return feedItem;
	}

	private BaseSettingItem createSectionItem(TTTalkContent.GroupSummary group) {
		ProfileSettingItem conversationItem;

		// Same labelling as createFeedItem, but the row is a ProfileSettingItem that keeps the
		// group in profile.
		if (AppConfig.FeatureFlags.isOptionGroupCount() && group != null) {
			int unreadCount = group.memberCount;
			if (unreadCount > 0) {
				String label = String.format("%s(%d)", group.groupName, unreadCount);

				conversationItem = new ProfileSettingItem(label);
				conversationItem.profile = group;
				menuItems.add(conversationItem);
				return conversationItem;
			}
		}

		conversationItem = new ProfileSettingItem(group.groupName);
		conversationItem.profile = group;
		menuItems.add(conversationItem);
		return conversationItem;
	}

	/**
	 * Scans only the list's current child views, so a row scrolled off screen is not found and its
	 * badge is left as it is. Children with a null tag are skipped.
	 */
	private MenuViewHolder findHolder(int id) {
		for (int ix = 0; ix < menuList.getChildCount(); ix++) {
			final MenuViewHolder menuHolder = (MenuViewHolder) menuList.getChildAt(ix).getTag();
			if (menuHolder != null && menuHolder.menuItem.minValue == id) {
				return menuHolder;
			}
		}
		return null;
	}

	public void setListener(MenuListener event) {
		listener = event;
	}

	@Override
	public void onSyncStateChanged(int sectionId) {
		// Only sections 9, 10, 16 and 17 trigger a rebuild; other ids are ignored.
		if (sectionId == 9
		  || sectionId == 10
		  || sectionId == 16
		  || sectionId == 17) {
			MenuLoadTask menuTask = new MenuLoadTask(taskCallback);
			menuTask.executeTracked();
		}
	}

	@Override
	public void onUsersLoaded(TaskRegistry task, TTTalkContent.UserInfo[] userInfos) {
		// Refreshes the header when the loaded users include the account id from settings; the
		// first match wins and stops the scan.
		String accountId = settings.getUserId();
		for (TTTalkContent.UserInfo userInfo : userInfos) {
			if (accountId.equals(userInfo.userId)) {
				headerView.userNameText.setText(userInfo.userName);
				headerView.userDeptText.setText(userInfo.deptName);
				ImageLoader.loadUserThumb(imageLoader, ServerApi.getAbsoluteUrl(userInfo.thumbUrl), headerView.userPhotoImage);
				break;
			}
		}
	}

	public boolean isMenuFragment() {
		return true;
	}

	@Override
	public void onGroupVisibilityChanged(String conversationId, boolean online) {

		if (conversationId == null)
			return;

		// The Channel object is the same one held by its ChannelSettingItem, so setting online and
		// notifying the adapter redraws that row's indicator through bindOnlineIcon.
		final TTTalkContent.Channel conf = findChannel(conversationId);
		if (conf != null) {
			conf.online = online;
			menuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Linear search over the type 7 menu rows, matching channelId. It returns null when the
	 * channel is not in the menu, for example when it fell beyond the channel cap.
	 */
	private TTTalkContent.Channel findChannel(String conversationId) {
		for (BaseSettingItem item : menuItems) {
			if (item.type == 7) {
				TTTalkContent.Channel channel = ((ChannelSettingItem) item).channel;
				if (conversationId.equals(channel.channelId)) {
					return channel;
				}
			}
		}
		return null;
	}

}
