/*
 * Shows notification settings as a list of toggle and value rows, either for one group channel
 * when the arguments carry a group id or for the whole app otherwise. onCreate reads the
 * arguments, looks up the group and snapshots the current flags. onCreateView then builds the rows
 * from AppSettings, choosing them by feature flags and by whether the platform is API 26 or newer;
 * for groups it also uses the user's member role, which picks the header and footer too. Row
 * clicks, row views and header taps go to helper listener classes built around this fragment. In
 * this class the host is reached through SettingsNotificationListener for a missing group and for
 * changed settings on back.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.HttpRequests;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.view.UiListView;
import com.rey.material.widget.Switch;

import java.util.ArrayList;

public class SettingsNotificationFragment extends PhotoPickerFragment {
    static String TAG = "SettingsNotificationFragment";
    /**
     * Null for the app-wide page; when set, reads and rows switch to that group's ChannelInfo.
     */
    String groupId;
    /**
     * Set through setListener; onCreate checks it, so it must be set before the fragment is
     * created for onGroupMissing to fire.
     */
    SettingsNotificationListener listener = null;
    LayoutInflater mLayoutInflater = null;
    Activity activity = null;
    private boolean hasTitle = false;
    /**
     * Resolved from contentStore in onCreate; stays null for the app-wide page or when the group
     * id is not found.
     */
    TTTalkContent.GroupSummary group = null;
    TTTalkContent.ChannelStore contentStore = TTTalkContent.ChannelStore.getInstance();
    private View titleBackground = null;
    private TextView titleText = null;
    private Button leftButton = null;
    private Button rightButton = null;
    /**
     * Inflated only for owner or admin members; updateGroupHeader does nothing while it is null.
     */
    private View header = null;
    private UiListView listView = null;
    ListItemAdapter adapter = null;
    /**
     * Row models passed to the adapter; findItemByType searches this list by sortOrder.
     */
    private ArrayList<SettingsItems.ListSettingItem> items = new ArrayList<>();
    private RequestManager glideManager = null;
    private AppSettings settingsStore = null;
    private boolean isGroupTheme = false;
    int initialOption = 0;
    HttpRequests.HttpTask groupTask = null;
    /**
     * These listener objects are built once per fragment and hold a reference back to it, so the
     * same instances serve every view the fragment creates.
     */
    private View.OnClickListener backClickListener = new HeaderClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new SettingItemClickListener(this);
    private ListItemAdapter.RowViewFactory eventListener = new SettingListViewProvider(this);

    /**
     * Host callbacks; of these, only onGroupMissing and onSettingsChanged are called in this
     * class.
     */
    public interface SettingsNotificationListener {
        void onGroupMissing(SettingsNotificationFragment settingsNotificationFragment);

        void onRingtoneChosen(SettingsNotificationFragment settingsNotificationFragment, String value);

        void onRingtoneRequested(SettingsNotificationFragment settingsNotificationFragment, String value);

        /**
         * option carries the flags as they were when the page opened, not the new value.
         */
        void onSettingsChanged(SettingsNotificationFragment settingsNotificationFragment, String groupId, int option);

        void onSwitchChanged(SettingsNotificationFragment settingsNotificationFragment, String value, boolean enabled);
    }

    @Override
    public int getScreenId() {
        return 22;
    }

    /**
     * Caches the sub-views of one list row, so binding does not repeat the lookups; each row has
     * both a section part and an item part.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemValueLayout;
        TextView itemValueText;
        TextView itemText;
        Switch itemSwitch;
        View sectionLayout;
        TextView sectionText;

        public ItemViewHolder(View view) {
            super(view);
            this.sectionLayout = ViewUtils.findView(view, R.id.section_layout);
            this.sectionText = (TextView) ViewUtils.findView(view, R.id.section_text);
            this.itemText = (TextView) ViewUtils.findView(view, R.id.item_item_text);
            this.itemSwitch = (Switch) ViewUtils.findView(view, R.id.item_switch);
            this.itemValueText = (TextView) ViewUtils.findView(view, R.id.item_value_text);
            this.itemValueLayout = ViewUtils.findView(view, R.id.item_value_layout);
        }
    }

    /**
     * Re-reads the stored flags, from the group channel when a group id is set and globally
     * otherwise. canLeaveOnBack compares this with initialOption to find changes made while the page
     * was open.
     */
    final int getInitialOption() {
        if (this.groupId != null) {
            return this.settingsStore.getChannel(this.groupId).getNotification();
        }
        return this.settingsStore.getNotificationFlags();
    }

    private String getRingtoneUri() {
        // Picks the group channel's ringtone when a group id is set, else the app-wide one;
        // updateRingtone uses it to read the value just stored.
        return this.groupId != null ? this.settingsStore.getChannel(this.groupId).getRingtone() : this.settingsStore.getRingtone();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppLog.fileLogEnabled) {
            AppLog.debug(TAG, "onCreate - [SettingsNotificationFragment] create Fragment");
        }
        // The activity, settings store and image manager are taken here, so later methods rely on
        // onCreate having run first.
        this.activity = getActivity();
        this.settingsStore = AppSettings.getInstance(this.activity);
        this.glideManager = ImageLoader.getManager(this);
        Bundle bundle = getArguments();
        // These keys match those written by the factory methods; a missing key gives false or
        // null, and a null group id selects the app-wide page.
        this.hasTitle = bundle.getBoolean("tttalk_fragment_title_has", false);
        this.isGroupTheme = bundle.getBoolean("tttalk_fragment_group_theme", false);
        this.groupId = bundle.getString("tttalk_fragment_group_id");
        if (this.groupId != null) {
            this.group = this.contentStore.getGroup(this.groupId);
            // For an unknown group the method returns before taking the snapshot, so initialOption
            // stays zero; the host is told through onGroupMissing only if a listener is already
            // set.
            if (this.group == null) {
                if (AppLog.fileLogEnabled) {
                    AppLog.warn(TAG, "onCreate - mGroup is NULL !!!");
                }
                if (this.listener != null) {
                    this.listener.onGroupMissing(this);
                    return;
                }
                return;
            }
            // Snapshot of the flags at creation, later compared in canLeaveOnBack.
            this.initialOption = this.settingsStore.getChannel(this.groupId).getNotification();
            return;
        }
        // Same snapshot for the app-wide page, taken from the global flags.
        this.initialOption = this.settingsStore.getNotificationFlags();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_noti_fragment, container, false);
        // Cleared so that a recreated view, as after returning from the back stack, starts from an
        // empty list instead of appending a second set of rows.
        this.items.clear();
        this.mLayoutInflater = inflater;
        View titleLayout = ViewUtils.findView(view, R.id.layout_title);
        this.titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
        this.titleText = (TextView) ViewUtils.findView(titleLayout, R.id.title_title_text);
        this.leftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
        this.rightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);
        // INVISIBLE rather than GONE hides the right button but keeps its space in the title
        // layout.
        this.rightButton.setVisibility(View.INVISIBLE);
        this.leftButton.setOnClickListener(this.backClickListener);
        this.leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
        // With a title, the group name is shown when the group was found, and the group colour is
        // used only for the themed factory; without a title a fixed title string is used.
        if (this.hasTitle) {
            if (this.group != null) {
                this.titleText.setText(this.group.groupName);
            }
            if (this.isGroupTheme && this.group != null) {
                int color = AppConfig.getColor(this.group.groupColor);
                this.titleBackground.setBackgroundColor(color);
            }
        } else {
            this.titleText.setText(R.string.settings_notification_onoff);
        }
        this.listView = (UiListView) ViewUtils.findView(view, R.id.list_view);
        this.listView.setOnGetListViewEventListener(this.eventListener);
        this.listView.setOnItemClickListener(this.itemClickListener);
        Resources resources = this.activity.getResources();
        if (this.groupId != null) {
            TTTalkContent.ChannelInfo channel = this.settingsStore.getChannel(this.groupId);
            // Group rows depend on two flags: the app-wide notify flag enables the on/off row, and
            // both it and the channel's push flag must be on for the other rows. Example: app-wide
            // on and channel off give an enabled on/off row but disabled sound, feed, comment and
            // chat rows.
            boolean notificationEnabled = this.settingsStore.isNotifySound();
            boolean channelEnabled = channel.isPushAlarmOn();
            // The current user's membership decides the invite row, the header and the footer; a
            // null member skips the invite row and ends in a plain list with no header or footer.
            String userId = AppConfig.DeviceInfo.getUserId();
            TTTalkContent.GroupInfo member = this.contentStore.findGroupMember(this.groupId, userId);
            // Group type 20 with an owner (1) or admin (2) role gets the invite item
            if (AppConfig.FeatureFlags.isOptionInviteOutside() && member != null && this.group.groupType == 20) {
                int role = member.leaderType;
                if (role == 1 || role == 2) {
                    SettingsItems.ListSettingItem inviteItem = new SettingsItems.ListSettingItem(1, 8, resources.getString(R.string.settings_notification_center_invite));
                    inviteItem.hint = resources.getString(R.string.settings_section_invite);
                    this.items.add(inviteItem);
                }
            }
            SettingsItems.ListSettingItem onOffItem = new SettingsItems.ListSettingItem(2, 1, resources.getString(R.string.settings_notification_center_onoff));
            onOffItem.setChecked(Boolean.valueOf(channel.isPushAlarmOn()));
            onOffItem.hint = resources.getString(R.string.settings_section_notification);
            onOffItem.setEnabled(notificationEnabled);
            this.items.add(onOffItem);
            // The group sound row is added only below API 26 (Android 8.0); from 26 on there is no
            // sound row for a group.
            if (Build.VERSION.SDK_INT < 26) {
                SettingsItems.ListSettingItem soundItem = new SettingsItems.ListSettingItem(1, 2, resources.getString(R.string.settings_notification_center_sound));
                soundItem.setText(getRingtoneTitle(resources, channel.getRingtone()));
                soundItem.setEnabled(channelEnabled && notificationEnabled);
                this.items.add(soundItem);
            }
            SettingsItems.ListSettingItem feedItem = new SettingsItems.ListSettingItem(2, 4, resources.getString(R.string.settings_notification_center_feed));
            feedItem.setChecked(Boolean.valueOf(channel.isFeedAlarmOn()));
            feedItem.hint = resources.getString(R.string.settings_notification_center_section_bbs);
            feedItem.setEnabled(channelEnabled && notificationEnabled);
            this.items.add(feedItem);
            SettingsItems.ListSettingItem commentItem = new SettingsItems.ListSettingItem(2, 5, resources.getString(R.string.settings_notification_center_comment));
            commentItem.setChecked(Boolean.valueOf(channel.isCommentAlarmOn()));
            commentItem.setEnabled(channelEnabled && notificationEnabled);
            this.items.add(commentItem);
            if (AppConfig.DeviceInfo.isChatEnabled()) {
                SettingsItems.ListSettingItem chatItem = new SettingsItems.ListSettingItem(2, 7, resources.getString(R.string.main_title_chat));
                chatItem.setChecked(Boolean.valueOf(channel.isChatAlarmOn()));
                chatItem.setEnabled(channelEnabled && notificationEnabled);
                this.items.add(chatItem);
            }
            if (member != null) {
                int role = member.leaderType;
                // Plain members, whose role is neither 1 nor 2, get no header; the leave footer is
                // attached only for group type 20, and otherwise the inflated footer is left
                // unused.
                if (role != 1 && role != 2) {
                    View footer = inflater.inflate(R.layout.layout_footer_button, null);
                    if (this.group.groupType == 20) {
                        Button button = (Button) ViewUtils.findView(footer, R.id.footer_button);
                        button.setText(R.string.action_leave);
                        button.setOnClickListener(new LeaveGroupClickListener(this));
                        this.listView.addFooterView(footer);
                    }
                    this.adapter = this.listView.createListAdapter(this.activity, this.items);
                    this.listView.setAdapter(this.adapter);
                } else {
                    // Owners and admins get a header with the group's photo and name, and tapping
                    // it runs the same handler as the back button.
                    this.header = inflater.inflate(R.layout.header_setting_group, null);
                    this.header.setOnClickListener(this.backClickListener);
                    ImageView thumbView = (ImageView) ViewUtils.findView(this.header, R.id.group_photo_image);
                    ((TextView) ViewUtils.findView(this.header, R.id.group_name_text)).setText(this.group.groupName);
                    View footer = inflater.inflate(R.layout.layout_footer_button, null);
                    // For group type 20 the owner (role 1) gets a drop-group footer, and an admin
                    // gets a leave footer with a different handler from the plain-member one;
                    // other group types get no footer.
                    if (this.group.groupType == 20 && member.leaderType == 1) {
                        Button button = (Button) ViewUtils.findView(footer, R.id.footer_button);
                        button.setText(R.string.action_group_drop);
                        button.setOnClickListener(new GroupDropClickListener(this));
                        this.listView.addFooterView(footer);
                    } else if (this.group.groupType == 20) {
                        Button button = (Button) ViewUtils.findView(footer, R.id.footer_button);
                        button.setText(R.string.action_leave);
                        button.setOnClickListener(new LeaveGroupClickListener2(this));
                        this.listView.addFooterView(footer);
                    }
                    this.adapter = this.listView.createListAdapter(this.activity, this.items);
                    this.listView.addHeaderView(this.header);
                    this.listView.setAdapter(this.adapter);
                    // The thumbnail loads through the fragment-bound Glide manager from onCreate,
                    // after the group URL is made absolute.
                    ImageLoader.loadUserThumb(this.glideManager, ServerApi.getAbsoluteUrl(this.group.thumbUrl), thumbView);
                }
            } else {
                // With no member entry the list has neither header nor footer.
                this.adapter = this.listView.createListAdapter(this.activity, this.items);
                this.listView.setAdapter(this.adapter);
            }
        } else {
            // Both branches start with the same on/off row checked from isNotifySound and differ
            // only in the rows after it. With this flag set there are no feed, comment or chat
            // rows and no chat channel row.
            if (AppConfig.DeviceInfo.isFeatureFourEnabled()) {
                boolean notificationEnabled = this.settingsStore.isNotifySound();
                SettingsItems.ListSettingItem onOffItem = new SettingsItems.ListSettingItem(2, 1, resources.getString(R.string.settings_notification_center_onoff));
                onOffItem.setChecked(Boolean.valueOf(notificationEnabled));
                onOffItem.hint = resources.getString(R.string.settings_section_notification);
                this.items.add(onOffItem);
                // From API 26 the sound and vibrate rows are replaced by three rows that get no
                // checked or enabled state here.
                if (Build.VERSION.SDK_INT >= 26) {
                    SettingsItems.ListSettingItem noticeItem = new SettingsItems.ListSettingItem(1, 9, resources.getString(R.string.notification_channel_notice));
                    this.items.add(noticeItem);
                    SettingsItems.ListSettingItem postItem = new SettingsItems.ListSettingItem(1, 10, resources.getString(R.string.notification_channel_post));
                    this.items.add(postItem);
                    SettingsItems.ListSettingItem commentChannelItem = new SettingsItems.ListSettingItem(1, 11, resources.getString(R.string.notification_channel_comment));
                    this.items.add(commentChannelItem);
                } else {
                    SettingsItems.ListSettingItem soundItem = new SettingsItems.ListSettingItem(1, 2, resources.getString(R.string.settings_notification_center_sound));
                    soundItem.setText(getRingtoneTitle(resources, this.settingsStore.getRingtone()));
                    soundItem.setEnabled(notificationEnabled);
                    this.items.add(soundItem);
                    SettingsItems.ListSettingItem vibrateItem = new SettingsItems.ListSettingItem(2, 3, resources.getString(R.string.settings_notification_center_vibrate));
                    vibrateItem.setChecked(Boolean.valueOf(this.settingsStore.isNotifyVibrate()));
                    vibrateItem.setEnabled(notificationEnabled);
                    this.items.add(vibrateItem);
                }
            } else {
                boolean notificationEnabled = this.settingsStore.isNotifySound();
                SettingsItems.ListSettingItem onOffItem = new SettingsItems.ListSettingItem(2, 1, resources.getString(R.string.settings_notification_center_onoff));
                onOffItem.setChecked(Boolean.valueOf(notificationEnabled));
                onOffItem.hint = resources.getString(R.string.settings_section_notification);
                this.items.add(onOffItem);
                if (Build.VERSION.SDK_INT >= 26) {
                    SettingsItems.ListSettingItem noticeItem = new SettingsItems.ListSettingItem(1, 9, resources.getString(R.string.notification_channel_notice));
                    this.items.add(noticeItem);
                    SettingsItems.ListSettingItem postItem = new SettingsItems.ListSettingItem(1, 10, resources.getString(R.string.notification_channel_post));
                    this.items.add(postItem);
                    SettingsItems.ListSettingItem commentChannelItem = new SettingsItems.ListSettingItem(1, 11, resources.getString(R.string.notification_channel_comment));
                    this.items.add(commentChannelItem);
                    // The chat channel row is added only when chat is enabled, after the other
                    // three channel rows.
                    if (AppConfig.DeviceInfo.isChatEnabled()) {
                        SettingsItems.ListSettingItem chatChannelItem = new SettingsItems.ListSettingItem(1, 12, resources.getString(R.string.notification_channel_chat));
                        this.items.add(chatChannelItem);
                    }
                } else {
                    SettingsItems.ListSettingItem soundItem = new SettingsItems.ListSettingItem(1, 2, resources.getString(R.string.settings_notification_center_sound));
                    soundItem.setText(getRingtoneTitle(resources, this.settingsStore.getRingtone()));
                    soundItem.setEnabled(notificationEnabled);
                    this.items.add(soundItem);
                    SettingsItems.ListSettingItem vibrateItem = new SettingsItems.ListSettingItem(2, 3, resources.getString(R.string.settings_notification_center_vibrate));
                    vibrateItem.setChecked(Boolean.valueOf(this.settingsStore.isNotifyVibrate()));
                    vibrateItem.setEnabled(notificationEnabled);
                    this.items.add(vibrateItem);
                    SettingsItems.ListSettingItem feedItem = new SettingsItems.ListSettingItem(2, 4, resources.getString(R.string.settings_notification_center_feed));
                    // Below API 26 the global feed, comment and chat rows read the LED, badge and
                    // preview flags of AppSettings, not flags with matching names.
                    feedItem.setChecked(Boolean.valueOf(this.settingsStore.isNotifyLed()));
                    feedItem.hint = resources.getString(R.string.settings_notification_center_section_bbs);
                    feedItem.setEnabled(notificationEnabled);
                    this.items.add(feedItem);
                    SettingsItems.ListSettingItem commentItem = new SettingsItems.ListSettingItem(2, 5, resources.getString(R.string.settings_notification_center_comment));
                    commentItem.setChecked(Boolean.valueOf(this.settingsStore.isNotifyBadge()));
                    commentItem.setEnabled(notificationEnabled);
                    this.items.add(commentItem);
                    if (AppConfig.DeviceInfo.isChatEnabled()) {
                        SettingsItems.ListSettingItem chatItem = new SettingsItems.ListSettingItem(2, 7, resources.getString(R.string.main_title_chat));
                        chatItem.setChecked(Boolean.valueOf(this.settingsStore.isNotifyPreview()));
                        chatItem.setEnabled(notificationEnabled);
                        this.items.add(chatItem);
                    }
                }
            }
            this.adapter = this.listView.createListAdapter(this.activity, this.items);
            this.listView.setAdapter(this.adapter);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Refreshes the text of the row whose sortOrder is 2 after a ringtone choice. The argument
     * only picks the branch: an empty value or the text "null" shows the silent label, and
     * anything else shows the title of the URI now held in settings, so the store must be written
     * before this call. Nothing changes when the fragment is detached.
     */
    public void updateRingtone(String ringtoneUri) {
        if (!isAdded()) {
            return;
        }
        if (!TextUtils.isEmpty(ringtoneUri) && !ringtoneUri.equalsIgnoreCase("null")) {
            String ringToneTitle = getRingtoneTitle(getResources(), getRingtoneUri());
            if (ringToneTitle == null) {
                AppLog.warn(TAG, "setRingTone - ringToneTitle is NULL !!!");
                return;
            }
            // findItemByType returns null when no row has sortOrder 2; the text update is then
            // skipped, but the list is still redrawn.
            SettingsItems.ListSettingItem item = findItemByType(2);
            if (item != null) {
                item.text = ringToneTitle;
            }
        } else {
            SettingsItems.ListSettingItem item = findItemByType(2);
            if (item != null) {
                item.text = getResources().getString(R.string.settings_notification_ringtone_silent);
            }
        }
        // Row objects are edited in place, so the adapter must be told to redraw.
        this.adapter.notifyDataSetChanged();
    }

    // A changed notification option is handed to the listener instead of closing right away
    @Override // com.lorsatix.mthink.activity.PhotoPickerFragment
    public boolean canLeaveOnBack() {
        // Example: flags of 5 at open and 4 now differ, so the listener receives 5 and navigation
        // is held back; with equal values, or with no listener, back goes ahead.
        if (this.initialOption != getInitialOption() && this.listener != null) {
            this.listener.onSettingsChanged(this, this.groupId, this.initialOption);
            return false;
        }
        return true;
    }

    public boolean isGroupTheme() {
        return this.isGroupTheme;
    }

    /**
     * Group page without theming: the title shows the group name but keeps the default title
     * background.
     */
    public static SettingsNotificationFragment newGroupInstance(String groupId) {
        Bundle args = new Bundle();
        args.putBoolean("tttalk_fragment_title_has", true);
        args.putString("tttalk_fragment_group_id", groupId);
        SettingsNotificationFragment f2 = new SettingsNotificationFragment();
        f2.setArguments(args);
        return f2;
    }

    /**
     * Linear search that returns the first row whose sortOrder equals type, or null if none
     * matches, including before onCreateView fills the list.
     */
    SettingsItems.ListSettingItem findItemByType(int type) {
        for (SettingsItems.ListSettingItem item : this.items) {
            if (item.sortOrder == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * App-wide page: no group id is stored, so onCreate reads the global flags.
     */
    public static SettingsNotificationFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean("tttalk_fragment_title_has", false);
        SettingsNotificationFragment f2 = new SettingsNotificationFragment();
        f2.setArguments(args);
        return f2;
    }

    /**
     * Same as newGroupInstance plus the theme flag, which colours the title bar with the group
     * colour when the group is found.
     */
    public static SettingsNotificationFragment newGroupThemedInstance(String groupId) {
        Bundle args = new Bundle();
        args.putBoolean("tttalk_fragment_title_has", true);
        args.putString("tttalk_fragment_group_id", groupId);
        args.putBoolean("tttalk_fragment_group_theme", true);
        SettingsNotificationFragment f2 = new SettingsNotificationFragment();
        f2.setArguments(args);
        return f2;
    }

    /**
     * Writes the passed group's name and photo into the header, while the group field keeps its
     * old value. The call does nothing when the fragment is detached or when no header was built,
     * as for plain members and the app-wide page.
     */
    public void updateGroupHeader(TTTalkContent.GroupSummary group) {
        if (!isAdded()) {
            return;
        }
        if (this.group != null && this.header != null) {
            ImageView thumbView = (ImageView) ViewUtils.findView(this.header, R.id.group_photo_image);
            ((TextView) ViewUtils.findView(this.header, R.id.group_name_text)).setText(group.groupName);
            ImageLoader.loadUserThumb(this.glideManager, ServerApi.getAbsoluteUrl(group.thumbUrl), thumbView);
        }
    }

    public void setListener(SettingsNotificationListener listener) {
        this.listener = listener;
    }

    private String getRingtoneTitle(Resources resources, String uri) {
        // The title is first looked up in the app's own ringtone list by exact path match, and the
        // system RingtoneManager is asked only when nothing matches.
        ArrayList<RingtoneSettingsFragment.RingtoneItem> list = TTTalkApplication.getFeatureConfig().loadMenuItems(this.activity);
        if (list != null) {
            for (RingtoneSettingsFragment.RingtoneItem item : list) {
                if (uri.equals(item.path)) {
                    return item.title;
                }
            }
        }
        RingtoneManager manage = new RingtoneManager(this.activity);
        // Type 2 is RingtoneManager.TYPE_NOTIFICATION, so only notification sounds are searched.
        manage.setType(2);
        // The literal text "null", in any letter case, stands for silence and gets the silent
        // label; an empty URI goes on to the system lookup.
        if (!TextUtils.isEmpty(uri) && uri.equalsIgnoreCase("null")) {
            return resources.getString(R.string.settings_notification_ringtone_silent);
        }
        // A URI that is not among the system notification sounds, or whose Ringtone cannot be
        // loaded, gets the default label.
        if (manage.getRingtonePosition(Uri.parse(uri)) != -1) {
            Ringtone rt = RingtoneManager.getRingtone(this.activity, Uri.parse(uri));
            if (rt != null) {
                return rt.getTitle(this.activity);
            }
        }
        return resources.getString(R.string.settings_notification_ringtone_default);
    }
}
