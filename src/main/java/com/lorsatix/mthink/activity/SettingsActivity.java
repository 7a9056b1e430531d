/*
 * Hosts the settings pages in a single-pane screen stack and posts changed user options through
 * ServerApi when leaving. onCreate records the current AppSettings values in a SettingsSnapshot.
 * It then pushes a first page chosen by the fragment id in the intent, which the static start
 * methods set. onRefresh compares the store with the snapshot, posts only the differences and
 * finishes with a closing animation that depends on how the screen was opened. Back presses pop or
 * refresh pages, or at the root run SettingsReloadRunnable.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.HttpRequests.HttpTask;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.ui.ScreenStack;
import com.lorsatix.mthink.ui.SinglePaneStack;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends TTTalkActivity {
    /**
     * Values of the synced options as they were when the activity was created;
     * saveOptionsIfChanged reads its fields directly to find what changed.
     */
    class SettingsSnapshot {
        private long alarmEndTime;
        private boolean alarmOffRepeatYn;
        private long alarmStartTime;
        private int channelDisplayCount;
        private boolean channelIncludeYn;
        private int fileSizeType;
        private int groupDisplayCount;
        private int previewCount;

        public SettingsSnapshot() {
        }

        public void setAlarmEndTime(long endTime) {
            this.alarmEndTime = endTime;
        }

        public void setAlarmStartTime(long startTime) {
            this.alarmStartTime = startTime;
        }

        public void setFileSizeType(int sizeType) {
            this.fileSizeType = sizeType;
        }

        public void setPreviewCount(int count) {
            this.previewCount = count;
        }

        public void setAlarmOffRepeatYn(boolean repeat) {
            this.alarmOffRepeatYn = repeat;
        }

        public void setChannelIncludeYn(boolean include) {
            this.channelIncludeYn = include;
        }

        public void setGroupDisplayCount(int groupCount) {
            this.groupDisplayCount = groupCount;
        }

        public void setChannelDisplayCount(int channelCount) {
            this.channelDisplayCount = channelCount;
        }
    }

    HttpTask logoutTask;
    ScreenStack pageContainer;
    private boolean extraFlag;
    /**
     * True only when opened on the profile page (id 19) or on a group's notification page (id 22
     * with a group id); onRefresh uses it to pick the closing animation.
     */
    private boolean openedFromFragment;
    /**
     * Set only for id 22; otherwise null, which is what getGroupId returns.
     */
    private String groupId;
    /**
     * One listener is shared by both variants of the notification page.
     */
    SettingsNotificationFragment.SettingsNotificationListener groupListener;
    AppSettings settingsStore;
    private SettingsSnapshot savedOptions;
    private SettingsFragment.SettingsCallback optionsListener;

    public SettingsActivity() {
        this.logoutTask = null;
        this.pageContainer = null;
        this.openedFromFragment = false;
        this.extraFlag = false;
        this.groupId = null;
        this.settingsStore = null;
        this.savedOptions = null;
        this.groupListener = new SettingsNotificationListener2(this);
        this.optionsListener = new SettingsMenuListener(this);
    }

    @Override
    public int getRequestCode() {
        return 60;
    }

    /**
     * Builds a request holding only the options whose store value differs from the snapshot, as
     * {"userOption":{...}}. Booleans become "1" or "0", counts become decimal strings, and the two
     * do-not-disturb times are put as numbers. Example: if only the preview line count went from 2
     * to 3, it posts {"userOption":{"previewCnt":"3"}}; with no change, nothing is sent. Requires
     * onCreate to have set savedOptions and settingsStore.
     */
    private void saveOptionsIfChanged() {
        JSONObject request = new JSONObject();
        JSONObject userOption = new JSONObject();
        try {
            if (this.savedOptions.alarmOffRepeatYn != this.settingsStore.isNoDisturbRepeat()) {
                userOption.put("alarmOffRepeatYn", this.settingsStore.isNoDisturbRepeat() ? "1" : "0");
            }
            if (this.savedOptions.fileSizeType != this.settingsStore.getImageQuality()) {
                userOption.put("fileSizeType", Integer.toString(this.settingsStore.getImageQuality()));
            }
            if (this.savedOptions.previewCount != this.settingsStore.getPreviewLine()) {
                userOption.put("previewCnt", Integer.toString(this.settingsStore.getPreviewLine()));
            }
            if (this.savedOptions.groupDisplayCount != this.settingsStore.getSideMenuGroupCount()) {
                userOption.put("grpDispCnt", Integer.toString(this.settingsStore.getSideMenuGroupCount()));
            }
            if (this.savedOptions.channelDisplayCount != this.settingsStore.getSideMenuChannelCount()) {
                userOption.put("chnlDispCnt", Integer.toString(this.settingsStore.getSideMenuChannelCount()));
            }
            if (this.savedOptions.channelIncludeYn != this.settingsStore.isFeedAllWithChannel()) {
                userOption.put("chnlIncludeYn", this.settingsStore.isFeedAllWithChannel() ? "1" : "0");
            }
            if (this.savedOptions.alarmStartTime != this.settingsStore.getNoDisturbStart()) {
                userOption.put("alarmOffRepeatStarttime", this.settingsStore.getNoDisturbStart());
            }
            if (this.savedOptions.alarmEndTime != this.settingsStore.getNoDisturbEnd()) {
                userOption.put("alarmOffRepeatEndtime", this.settingsStore.getNoDisturbEnd());
            }
            if (userOption.length() > 0) {
                request.put("userOption", userOption);
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("SettingsActivity", "optionUpdateCheck - userOption=" + request.toString());
                }
                postUserOption(request.toString());
            }
        } catch (JSONException e) {
            AppLog.warn("SettingsActivity", "optionUpdateCheck - Exception=" + e.getMessage(), e);
        }
    }

    private void setSoftInputAdjust() {
        // Applies a fixed soft input mode to the window; onBackPressed reapplies it when leaving
        // most pages.
        getWindow().setSoftInputMode(51);
    }


    @Override
    public void onRefresh() {
        // Changed options are posted on every exit through onRefresh, before finishing.
        saveOptionsIfChanged();
        finish();
        // When openedFromFragment is set, the screen slides down to the bottom; otherwise it
        // leaves to the right while the previous screen comes in from the left.
        if (this.openedFromFragment) {
            overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
        } else {
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    public String getGroupId() {
        return this.groupId;
    }

    @Override
    protected int getLayoutId() {
        // pageContainer is created here, not in the constructor, and stays null until this runs;
        // onCreate calls setupViews on it after super.onCreate.
        this.pageContainer = new SinglePaneStack(this);
        return this.pageContainer.getLayoutId();
    }


    @Override
    public void onBackPressed() {
        // At the root the stack is not popped; SettingsReloadRunnable runs on the UI thread
        // instead.
        if (this.pageContainer.isRoot()) {
            runOnUiThread(new SettingsReloadRunnable(this));
            return;
        }
        PhotoPickerFragment topPage = this.pageContainer.peek();
        // A null top page, or one that refuses to be left, makes back do nothing.
        if (topPage != null && topPage.canLeaveOnBack()) {
            if (topPage.getScreenId() != 17) {
                setSoftInputAdjust();
            }
            // closeInputIfOpen() is called first, even when the transition is 2, because &&
            // evaluates it before the transition check.
            if (topPage.closeInputIfOpen() && topPage.getTransition() != 2) {
                TTTalkApplication.mainHandler.post(new SettingsRefreshRunnable(this));
            } else {
                this.pageContainer.popWithAnimation();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The snapshot is taken before any page is pushed, so it holds the values from before this
        // visit.
        this.savedOptions = new SettingsSnapshot();
        this.settingsStore = AppSettings.getInstance(this);
        this.savedOptions.setAlarmOffRepeatYn(this.settingsStore.isNoDisturbRepeat());
        this.savedOptions.setAlarmStartTime(this.settingsStore.getNoDisturbStart());
        this.savedOptions.setAlarmEndTime(this.settingsStore.getNoDisturbEnd());
        this.savedOptions.setFileSizeType(this.settingsStore.getImageQuality());
        this.savedOptions.setPreviewCount(this.settingsStore.getPreviewLine());
        this.savedOptions.setGroupDisplayCount(this.settingsStore.getSideMenuGroupCount());
        this.savedOptions.setChannelDisplayCount(this.settingsStore.getSideMenuChannelCount());
        this.savedOptions.setChannelIncludeYn(this.settingsStore.isFeedAllWithChannel());
        // Soft input mode and the stack's views are set up before the first page is pushed.
        setSoftInputAdjust();
        this.pageContainer.setupViews();
        Intent intent = getIntent();
        // Fragment ids: 19 from startWithOptions opens the profile page, 18 the group list page,
        // and 22 from startWithGroup a notification page. No id, as from startWithoutFragment,
        // gives -1 and the main settings page.
        int fragmentId = intent.getIntExtra("tttalk_fragment_id", -1);
        if (fragmentId == 19) {
            this.openedFromFragment = true;
            MyProfileFragment myProfileFragment = MyProfileFragment.newInstance();
            myProfileFragment.setListener(new SettingsDialogListener(this));
            this.pageContainer.push(myProfileFragment, 0, 0);
        } else if (fragmentId == 18) {
            SettingsGroupListFragment settingsGroupListFragment = SettingsGroupListFragment.newInstance();
            settingsGroupListFragment.setListener(new SettingsFragmentListener(this));
            this.pageContainer.push(settingsGroupListFragment, 0, 0);
        } else if (fragmentId == 22) {
            this.groupId = intent.getStringExtra("tttalk_fragment_group_id");
            // An empty or missing group id falls back to the plain notification page and leaves
            // openedFromFragment false.
            if (!TextUtils.isEmpty(this.groupId)) {
                this.openedFromFragment = true;
                SettingsNotificationFragment notificationFragment = SettingsNotificationFragment.newGroupThemedInstance(this.groupId);
                notificationFragment.setListener(this.groupListener);
                this.pageContainer.push(notificationFragment, 0, 0);
            } else {
                SettingsNotificationFragment notificationFragment = SettingsNotificationFragment.newInstance();
                notificationFragment.setListener(this.groupListener);
                this.pageContainer.push(notificationFragment, 0, 0);
            }
        } else {
            this.openedFromFragment = false;
            SettingsFragment settingsFragment = SettingsFragment.newInstance();
            settingsFragment.setListener(this.optionsListener);
            this.pageContainer.push(settingsFragment, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the main settings page, sliding in from the side.
     */
    public static void startWithoutFragment(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    }

    /**
     * Opens on the profile page (id 19), which later closes by sliding down.
     */
    public static void startWithOptions(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tttalk_fragment_id", 19);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }

    /**
     * Opens on the notification page for groupId; with an empty groupId the plain notification
     * page is shown.
     */
    public static void startWithGroup(Activity activity, String groupId) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tttalk_fragment_id", 22);
        intent.putExtra("tttalk_fragment_group_id", groupId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }

    /**
     * Sends one option under key through the group option request, answered by
     * SettingsHttpCallback.
     */
    public void postUserOptionWithKey(String key, String option) {
        ServerApi.requestGroupOption(this, 0, key, option, new SettingsHttpCallback(this));
    }

    /**
     * Sends a prepared userOption JSON string, as built by saveOptionsIfChanged, answered by
     * OptionUpdateCallback.
     */
    public void postUserOption(String option) {
        ServerApi.requestOptions(this, 0, option, new OptionUpdateCallback(this));
    }

}
