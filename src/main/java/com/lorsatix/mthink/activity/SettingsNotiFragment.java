/*
 * Notification center settings screen. onCreate loads the settings and records the current notice
 * flags. onCreateView inflates the layout, wires the title bar and builds a two-row switch list
 * from the alarm and vibrate settings. Clicks and row rendering go to helper listeners that
 * receive this fragment. canLeaveOnBack compares the recorded flags with the current ones to
 * decide whether a back press leaves at once or first reports the change to the listener.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.view.UiListView;
import com.rey.material.widget.Switch;

import java.util.ArrayList;

public class SettingsNotiFragment extends PhotoPickerFragment {
    /**
     * Receives close and change callbacks; while it is null, canLeaveOnBack allows leaving even if
     * the flags changed.
     */
    SettingsNotiListener settingChangeListener = null;
    LayoutInflater mLayoutInflater = null;
    /**
     * Set in onCreate from getActivity() and later used in onCreateView for resources and for
     * creating the adapter.
     */
    Activity activity = null;

    private TextView titleText = null;
    private Button leftButton = null;
    private Button rightButton = null;

    UiListView listView = null;
    ListItemAdapter adapter = null;
    /**
     * Rows shown by the list; rebuilt in onCreateView and searched by findItemByCode.
     */
    private ArrayList<SettingsItems.ListSettingItem> items = new ArrayList<SettingsItems.ListSettingItem>();
    ChannelHolder channelHolder = null;
    AppSettings settings = null;
    /**
     * Notice center flags as they were when the fragment was created. canLeaveOnBack compares the
     * current flags with this value to spot a change.
     */
    int savedNotiState = 0;

    /**
     * These listeners are built during field initialization, before onCreate has run, so the
     * fragment fields they reach are still null at that point.
     */
    private View.OnClickListener backClickListener = new TitleLeftClickListener3(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener4(this);
    private ListItemAdapter.RowViewFactory listViewEventListener = new SettingsItemRenderer(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView uses activity, settings and channelHolder, so they must be set here first.
        activity = getActivity();
        this.channelHolder = ChannelHolder.getInstance(activity);
        this.settings = AppSettings.getInstance(activity);
        this.savedNotiState = settings.getNoticeCenterFlags();
    }

    @Override
    public View onCreateView(LayoutInflater localInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = localInflater.inflate(R.layout.settings_noti_fragment, container, false);
        mLayoutInflater = localInflater;

        View titleLayout = ViewUtils.findView(rootView, R.id.layout_title);
        this.titleText = (TextView) ViewUtils.findView(titleLayout, R.id.title_title_text);
        this.leftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
        this.rightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);
        this.rightButton.setVisibility(View.INVISIBLE);
        this.leftButton.setOnClickListener(backClickListener);
        this.leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
        this.titleText.setText(R.string.settings_notification_center);

        this.listView = (UiListView) ViewUtils.findView(rootView, R.id.list_view);
        this.listView.setOnGetListViewEventListener(this.listViewEventListener);
        this.listView.setOnItemClickListener(itemClickListener);

        Resources resources = activity.getResources();
        // Clearing first keeps rows from doubling when the view is created again while the
        // fragment instance survives.
        items.clear();
        // Only the first row gets a hint, the receive section label. Its checked state comes from
        // isNoticeCenterAlarm, while the second row's comes from isNoticeCenterVibrate.
        SettingsItems.ListSettingItem item = new SettingsItems.ListSettingItem(2, 1, resources.getString(R.string.settings_notification_center_feed));
        item.setChecked(Boolean.valueOf(settings.isNoticeCenterAlarm()));
        item.hint = getResources().getString(R.string.settings_notification_section_receive);
        items.add(item);

        item = new SettingsItems.ListSettingItem(2, 2, resources.getString(R.string.settings_notification_center_comment));
        item.setChecked(Boolean.valueOf(settings.isNoticeCenterVibrate()));
        items.add(item);

        this.adapter = this.listView.createListAdapter(activity, items);
        this.listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * No arguments are passed; all state is read from AppSettings and ChannelHolder in onCreate.
     */
    public static SettingsNotiFragment newInstance() {
        SettingsNotiFragment fragment = new SettingsNotiFragment();
        return fragment;
    }

    @Override
    public boolean canLeaveOnBack() {
        // Example: flags saved as 3 and now 1 give onNotificationChanged(this, 3) and return
        // false, so the fragment stays. Without a listener, true is returned and the change goes
        // unreported.
        if (this.savedNotiState != settings.getNoticeCenterFlags() && this.settingChangeListener != null) {
            settingChangeListener.onNotificationChanged(this, savedNotiState);
            return false;
        }
        return true;
    }

    /**
     * Linear search on sortOrder that returns the first matching row, or null when none matches.
     */
    SettingsItems.ListSettingItem findItemByCode(int code) {
        for (SettingsItems.ListSettingItem item : this.items) {
            if (item.sortOrder == code)
                return item;
        }

        return null;
    }

    public void setSettingChangeListener(SettingsNotiListener listener) {
        this.settingChangeListener = listener;
    }

    @Override
    public int getScreenId() {
        return 23;
    }

    //////////////////////////////////
    // ViewHolder
    static class NotiSettingViewHolder extends RecyclerView.ViewHolder {
        View sectionLayout;
        TextView sectionText;
        TextView itemText;
        Switch itemSwitch;
        TextView itemValueText;
        View itemValueLayout;

        /**
         * Looks up every row view once when the holder is built, so binding code can use the
         * fields without further findView calls.
         */
        public NotiSettingViewHolder(View view) {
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
     * Notification Settings Listener
     */
    public interface SettingsNotiListener {
        void onClosed(SettingsNotiFragment fragment);

        /**
         * prevState is the flags value recorded in onCreate, not the current one.
         */
        void onNotificationChanged(SettingsNotiFragment fragment, int prevState);
    }
}
