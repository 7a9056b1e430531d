/*
 * Builds the settings screen: a title bar with a back button, a profile header shown in one layout
 * only, and setting rows gathered into settingItems from AppSettings and UserSettings for the
 * list's adapter. When AppConfig.DeviceInfo.isFeatureFourEnabled() is true, the list is short and
 * has no header; otherwise it is the full list with the header. onCreate sets activity,
 * settingsManager and glideManager, which onCreateView needs. Clicks and row drawing go to
 * HeaderClickListener2, SettingsItemClickListener and SettingListItemRenderer, each given this
 * fragment. updateNotificationState and updateProfileImage let outside code refresh rows and the
 * photo once the view exists.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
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
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.ui.view.UiListView;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class SettingsFragment extends SettingsItems {
	
	private static String logTag = "SettingsFragment";

	/**
	 * Only builds the fragment; the callback is attached separately with setListener.
	 */
	public static SettingsFragment newInstance() {
		SettingsFragment fragment = new SettingsFragment();
		return fragment;
	}

    public SettingsFragment() {
        super();
    }

    /**
     * Receives the SettingsCallback events; stays null until setListener is called.
     */
    SettingsCallback listener = null;
    LayoutInflater mLayoutInflater = null;
    Activity activity = null;
    private View titleLayout = null;
    private TextView titleText = null;
    private Button leftButton = null;
    private Button rightButton = null;
    private CircleImageView userPhotoView = null;
    private TextView userNameView = null;
    
    UiListView listView = null;
    ListItemAdapter settingsAdapter = null;
    /**
     * The rows the adapter shows; onCreateView rebuilds them, and updateNotificationState edits
     * them in place.
     */
    private ArrayList<ListSettingItem> settingItems =  new ArrayList<ListSettingItem>();
    private TTTalkContent.ChannelStore chatStore = TTTalkContent.ChannelStore.getInstance();
    private RequestManager glideManager = null;
    AppSettings settingsManager = null;
    Calendar calendar = Calendar.getInstance();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// These three are fetched here, before onCreateView reads all of them.
    	activity = getActivity();
    	settingsManager = AppSettings.getInstance(activity);
        glideManager = ImageLoader.getManager(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        mLayoutInflater = inflater;

    	if (AppLog.fileLogEnabled) {
            AppLog.debug(logTag, "onCreateView - create view of ChattListFragment");
    	}
    	
		titleLayout = ViewUtils.findView(view, R.id.layout_title);
		titleLayout.setVisibility(View.VISIBLE);
        titleText = (TextView) ViewUtils.findView(titleLayout, R.id.title_title_text);
        leftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
        rightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);
        
        // Only the left button is used, as back; INVISIBLE hides the right one but keeps its space
        // in the title bar.
        rightButton.setVisibility(View.INVISIBLE);
        // The same clickListener is also set on the profile header below.
        leftButton.setOnClickListener(clickListener);
        leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
        
        titleText.setText(R.string.settings_title);
		
		View profileHeaderView = null;
		// Inflated with no parent because the list attaches it as a header view.
		profileHeaderView = inflater.inflate(R.layout.header_setting_profile, null);
		userPhotoView = (CircleImageView) ViewUtils.findView(profileHeaderView, R.id.user_photo_image);
		userNameView = (TextView) ViewUtils.findView(profileHeaderView, R.id.user_name_text);
		userNameView.setText(R.string.settings_my_profile);
		profileHeaderView.setOnClickListener(clickListener);

		listView = (UiListView) ViewUtils.findView(view, R.id.list_view);
		listView.setOnGetListViewEventListener(listViewEventListener);

		// The header is added only when feature four is off, but userPhotoView and userNameView
		// are looked up either way.
		if (AppConfig.DeviceInfo.isFeatureFourEnabled() == false) {
			listView.addHeaderView(profileHeaderView);
		}

		listView.setOnItemClickListener(itemClickListener);
		
		Resources res = activity.getResources();
		ListSettingItem item = null;
		// settingItems is a field that outlives the view, so clearing it first keeps rows from
		// doubling when the view is created again.
		settingItems.clear();

		// Feature-four list: the do-not-disturb toggle, its from and to times, then the program,
		// change-password and logout rows.
		if (AppConfig.DeviceInfo.isFeatureFourEnabled() == true) {
			boolean notificationEnabled = settingsManager.isNotifySound();
			// 알림 on/off
			item = new ListSettingItem(1,
					0,
					res.getString(R.string.settings_notification_onoff));

			if (notificationEnabled == true) {
				item.setText(res.getString(R.string.settings_value_on));
			} else {
				item.setText(res.getString(R.string.settings_value_off));
			}

			//방해금지
			boolean isRepeat = settingsManager.isNoDisturbRepeat();
			item = new ListSettingItem(2,
					3,
					res.getString(R.string.settings_do_not_disturb));
			item.setChecked(isRepeat);
			item.hint = res.getString(R.string.settings_section_do_not_disturb);
			// The do-not-disturb toggle is greyed out while notifications are off.
			item.setEnabled(notificationEnabled);
			settingItems.add(item);

			//시작~종료
			long startTime = settingsManager.getNoDisturbStart();
			long endTime = settingsManager.getNoDisturbEnd();

			// 기본 시간설정 1시간
			if (startTime == 0) {
				// With no saved start, the window shown runs from now to now plus 1*60*60*1000 =
				// 3,600,000 ms; these values only go into the rows, and nothing here writes them
				// back.
				startTime = System.currentTimeMillis();
				endTime = startTime + (1 * 60 * 60 * 1000);
			}

			item = new ListSettingItem(3,
					4,
					res.getString(R.string.settings_do_not_disturb_from));
			item.setTimestamp(startTime);
			// The from and to rows are usable only when repeat and notifications are both on. With
			// notifications on and repeat off, the toggle is enabled but these two are disabled.
			item.setEnabled(isRepeat && (notificationEnabled == true));
			settingItems.add(item);

			item = new ListSettingItem(3,
					5,
					res.getString(R.string.settings_do_not_disturb_to));
			item.setTimestamp(endTime);
			item.setEnabled(isRepeat && (notificationEnabled == true));
			settingItems.add(item);
			
			item = new ListSettingItem(0,
					13,
					res.getString(R.string.settings_etc_program));
			item.hint = res.getString(R.string.settings_section_etc);
			settingItems.add(item);

			item = new ListSettingItem(0,
					14,
					res.getString(R.string.settings_my_profile_change_password));
			settingItems.add(item);

			item = new ListSettingItem(0,
					15,
					res.getString(R.string.settings_etc_logout));
			settingItems.add(item);

			item = null;
		} else {
			// 알림 on/off
			boolean notificationEnabled = settingsManager.isNotifySound();
			// Full list: notification on/off with its current value, notification center,
			// do-not-disturb with its times, preview, side-menu counts, optional notice and link
			// counts, the feed option and the program row.
			item = new ListSettingItem(1,
					0,
					res.getString(R.string.settings_notification_onoff));

			if (notificationEnabled == true) {
				item.setText(res.getString(R.string.settings_value_on));
			} else {
				item.setText(res.getString(R.string.settings_value_off));
			}
			// hint is set only on the first row of each group, with that group's section string.
			item.hint = res.getString(R.string.settings_section_notification);
			settingItems.add(item);

			// 알림센터
			item = new ListSettingItem(0,
					1,
					res.getString(R.string.settings_notification_center));
			settingItems.add(item);

			//방해금지
			boolean isRepeat = settingsManager.isNoDisturbRepeat();
			item = new ListSettingItem(2,
					3,
					res.getString(R.string.settings_do_not_disturb));
			item.setChecked(isRepeat);
			item.hint = res.getString(R.string.settings_section_do_not_disturb);
			item.setEnabled(notificationEnabled);
			settingItems.add(item);

			//시작~종료
			long startTime = settingsManager.getNoDisturbStart();
			long endTime = settingsManager.getNoDisturbEnd();

			// 기본 시간설정 1시간
			if (startTime == 0) {
				startTime = System.currentTimeMillis();
				endTime = startTime + (1 * 60 * 60 * 1000);
			}

			item = new ListSettingItem(3,
					4,
					res.getString(R.string.settings_do_not_disturb_from));
			item.setTimestamp(startTime);
			item.setEnabled(isRepeat && (notificationEnabled == true));
			settingItems.add(item);

			item = new ListSettingItem(3,
					5,
					res.getString(R.string.settings_do_not_disturb_to));
			item.setTimestamp(endTime);
			item.setEnabled(isRepeat && (notificationEnabled == true));
			settingItems.add(item);

			// 미리보기
			item = new ListSettingItem(1,
					8,
					res.getString(R.string.settings_preview));
			// The value text comes from getPreviewText, which maps the stored line count to a
			// string.
			item.setText(getPreviewText(res));
			item.hint = res.getString(R.string.settings_section_general);
			settingItems.add(item);

			// 그룹목록 표시개수
			item = new ListSettingItem(1,
					9,
					res.getString(R.string.settings_side_menu_group_showcount));
			item.setText(getGroupShowCountText(res));
			settingItems.add(item);

			// 채널목록 표시개수
			item = new ListSettingItem(1,
					10,
					res.getString(R.string.settings_side_menu_channel_showcount));
			item.setText(getChannelShowCountText(res));
			settingItems.add(item);

			// 공지 표시개수
			UserSettings userSettings = UserSettings.getInstance(activity);
			// The notice and link count rows are added only when UserSettings has a non-empty
			// section name. That name is formatted into the row title, so a name "Board" gives
			// settings_side_menu_extendmenu_showcount filled with "Board".
			String notiMenuName = userSettings.getSectionNotice();
			if (!TextUtils.isEmpty(notiMenuName)) {
				String title = getString(R.string.settings_side_menu_extendmenu_showcount, notiMenuName);
				item = new ListSettingItem(1,
						16,
						title);
				item.setText(getNotiShowCountText(res));
				settingItems.add(item);
			}

			// 링크 표시개수
			String linkMenuName = userSettings.getSectionLink();
			if (!TextUtils.isEmpty(linkMenuName)) {
				String title = getString(R.string.settings_side_menu_extendmenu_showcount, linkMenuName);
				item = new ListSettingItem(1,
						17,
						title);
				item.setText(getLinkShowCountText(res));
				settingItems.add(item);
			}

			// 조직 Feed 전체보기
			item = new ListSettingItem(2,
					11,
					res.getString(R.string.settings_feed_show_all_with_channel));
			// The checked state mirrors the stored feed-with-channel flag.
			item.setChecked(settingsManager.isFeedAllWithChannel());
			settingItems.add(item);

			item = new ListSettingItem(0,
					13,
					res.getString(R.string.settings_etc_program));
			item.hint = res.getString(R.string.settings_section_etc);
			settingItems.add(item);

			item = null;
		}
		
		// The adapter is built after the list is filled; updateNotificationState later edits these
		// items and then notifies settingsAdapter.
		settingsAdapter = listView.createListAdapter(activity, settingItems);
		listView.setAdapter(settingsAdapter);
		
		// If the current user is not in the channel store, no thumbnail is loaded and the photo
		// view keeps whatever the layout gives it.
		TTTalkContent.UserInfo userInfo = chatStore.findUser(AppConfig.DeviceInfo.getUserId());
		if (userInfo != null) {
			ImageLoader.loadUserThumb(glideManager,
					ServerApi.getAbsoluteUrl(userInfo.thumbUrl),
					userPhotoView);
		}
		
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        if (AppLog.fileLogEnabled) {
            AppLog.info(logTag, "onPause - Fragment Chatt");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        if (AppLog.fileLogEnabled) {
            AppLog.info(logTag, "onResume - Fragment Chatt");
        }
    }

    /**
     * Each count getter puts the stored side-menu count into its own line resource; a group count
     * of 5, for example, becomes settings_side_menu_group_showcount_line with 5 filled in.
     */
    String getNotiShowCountText(Resources res) {
    	int count = settingsManager.getSideMenuNoticeCount();
    	String result = res.getString(R.string.settings_side_menu_noti_showcount_line, count);
    	return result;
    }
	
    String getChannelShowCountText(Resources res) {
    	int count = settingsManager.getSideMenuChannelCount();
    	String result = res.getString(R.string.settings_side_menu_channel_showcount_line, count);
    	return result;
    }
	
    String getGroupShowCountText(Resources res) {
    	int count = settingsManager.getSideMenuGroupCount();
    	String result = res.getString(R.string.settings_side_menu_group_showcount_line, count);
    	return result;
    }

    String getLinkShowCountText(Resources res) {
    	int count = settingsManager.getSideMenuLinkCount();
    	String result = res.getString(R.string.settings_side_menu_link_showcount_line, count);
    	return result;
    }

	String getPreviewText(Resources res) {
		String preview = null;
		int previewLine = settingsManager.getPreviewLine();
		if (previewLine == 1) {
			preview = res.getString(R.string.settings_preview_1_line);
		} else if (previewLine == 2) {
			preview = res.getString(R.string.settings_preview_2_line);
		} else if (previewLine == 3) {
			preview = res.getString(R.string.settings_preview_3_line);
		} else if (previewLine == 4) {
			preview = res.getString(R.string.settings_preview_4_line);
		} else if (previewLine == 5) {
			preview = res.getString(R.string.settings_preview_5_line);
		} else {
			preview = res.getString(R.string.settings_preview_3_line);
		}
		return preview;
	}
	
    @Override
	public int getScreenId() {
		return 16;
	}
	@Override
	public boolean closeInputIfOpen() {
		return true;
	}

    /**
     * Refreshes the rows that depend on notifications without rebuilding the list; isOn is used as
     * passed, while the repeat flag is read from settings.
     */
    public void updateNotificationState(boolean isOn) {
    	// getResources needs an attached fragment, so nothing happens before attach or after
    	// detach.
    	if (isAdded() == true) {
    		// 알림on/off
    		ListSettingItem t = (ListSettingItem) findItemByType(0);
			// findItemByType matches on sortOrder; if no row has sortOrder 0, none of the updates
			// below run.
			if (t != null) {
				if (isOn == true) {
					t.text = getResources().getString(R.string.settings_value_on);
				} else {
					t.text = getResources().getString(R.string.settings_value_off);
				}

				boolean isRepeat = settingsManager.isNoDisturbRepeat();

	    		// Same rule as in onCreateView: the toggle follows isOn, while from and to also
	    		// need repeat.
	    		t = (ListSettingItem) findItemByType(3);
	    		t.setEnabled(isOn);
	    		
	    		t = (ListSettingItem) findItemByType(5);
	    		t.setEnabled(isRepeat&&isOn);
	    		
	    		t = (ListSettingItem) findItemByType(4);
	    		t.setEnabled(isRepeat&isOn);

				// The rows were changed in place, so the adapter has to be told to redraw them.
				settingsAdapter.notifyDataSetChanged();
			}
    	}
    }


    /***************************************
     * Define/Typedef
     **************************************/
    public interface SettingsCallback {
        /**
         * Events for the listener set through setListener; each call passes this fragment.
         */
        void onNotiSettingsSelected(SettingsFragment settingsFragment);
        void onProfileSelected(SettingsFragment settingsFragment);
        void onPasswordSelected(SettingsFragment settingsFragment);
        void onNotificationSelected(SettingsFragment settingsFragment);
        void onLogoutSelected(SettingsFragment settingsFragment);
        void onGroupListSelected(SettingsFragment settingsFragment);
        void onBackSelected(SettingsFragment settingsFragment);
        void onDebugSelected(SettingsFragment settingsFragment);
    }

	/**
	 * Holds the subviews of one setting row, looked up once by id when the holder is made.
	 */
	static class SettingViewHolder extends RecyclerView.ViewHolder {

		View sectionLayout;
		TextView sectionText;
		TextView itemText;
		View valueLayout;
		TextView valueText;
		private View nextIcon;
		Switch itemSwitch;

		public SettingViewHolder(View view) {
			super(view);

			sectionLayout = ViewUtils.findView(view, R.id.section_layout);
			sectionText = (TextView) ViewUtils.findView(view, R.id.section_text);
			itemText = (TextView) ViewUtils.findView(view, R.id.item_item_text);
			itemSwitch = (Switch) ViewUtils.findView(view, R.id.item_switch);
			valueText = (TextView) ViewUtils.findView(view, R.id.item_value_text);
			nextIcon = ViewUtils.findView(view, R.id.item_next_icon);
			valueLayout = ViewUtils.findView(view, R.id.item_value_layout);
		}
	}

	/***************************************
     * Local methods
     **************************************/
	
	ListSettingItem findItemByType(int typeNo) {
		// Scans the rows in order and returns the first whose sortOrder equals typeNo, or null if
		// none does.
		ListSettingItem result = null;
		
		Iterator<ListSettingItem> listIt = settingItems.iterator();
		while (listIt.hasNext()) {
			ListSettingItem item = listIt.next();
			if (item.sortOrder == typeNo) {
				result = item;
				break;
			}
		}
		
		return result;
	}

	/***************************************
	 * Inner interface call-back.
	 **************************************/
	public void setListener(SettingsCallback callback) {
		// Only stores the callback; passing null clears it.
		listener = callback;
	}

	public void updateProfileImage(TTTalkContent.UserInfo userInfo) {
		// Needs onCreateView to have run so that userPhotoView exists, and needs a non-null
		// userInfo, whose thumbUrl ServerApi turns into an absolute URL.
		ImageLoader.loadUserThumb(glideManager, ServerApi.getAbsoluteUrl(userInfo.thumbUrl), userPhotoView);
	}

	/***************************************
	 * Event listener.
	 **************************************/
	private View.OnClickListener clickListener = new HeaderClickListener2(this);
    /**
     * Field initializers run while the fragment is constructed, so these listeners exist before
     * onCreateView passes them to the views; each one wraps this fragment.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SettingsItemClickListener(this);
    private ListItemAdapter.RowViewFactory listViewEventListener = new SettingListItemRenderer(this);
}
