package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Maps each settings-menu choice to a page pushed onto the activity's page container. Every push
 * uses the same slide-left and zoom-out animation pair, so new entries should use it too to keep
 * transitions consistent.
 */
class SettingsMenuListener implements SettingsMenuDialog.SettingsMenuCallback {
    final SettingsActivity settingsActivity;

    SettingsMenuListener(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override // com.lorsatix.mthink.activity.SettingsMenuDialog.SettingsMenuCallback
    public void onNotiSettingsSelected(SettingsMenuDialog menuDialog) {
        SettingsNotiFragment settingsNotiFragnment = SettingsNotiFragment.newInstance();
        // This page gets its own listener wrapping this object, unlike the notification page
        // below, which shares the activity's group listener.
        settingsNotiFragnment.setSettingChangeListener(new NotiSettingChangeListener(this));
        settingsActivity.pageContainer.push(settingsNotiFragnment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override // com.lorsatix.mthink.activity.SettingsMenuDialog.SettingsMenuCallback
    public void onProfileSelected(SettingsMenuDialog menuDialog) {
        MyProfileFragment myProfileFragment = MyProfileFragment.newInstance();
        // The menu dialog is passed along with this object, so the profile page's listener can
        // reach the dialog that opened it.
        myProfileFragment.setListener(new DialogResultListener(this, menuDialog));
        settingsActivity.pageContainer.push(myProfileFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override // com.lorsatix.mthink.activity.SettingsMenuDialog.SettingsMenuCallback
    public void onPasswordSelected(SettingsMenuDialog menuDialog) {
        PasswordSettingsFragment passwordFragnment = PasswordSettingsFragment.newInstance();
        passwordFragnment.setPasswordChangeListener(new ExitBackCallback(this));
        settingsActivity.pageContainer.push(passwordFragnment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override // com.lorsatix.mthink.activity.SettingsMenuDialog.SettingsMenuCallback
    public void onNotificationSelected(SettingsMenuDialog menuDialog) {
        SettingsNotificationFragment settingsNotiFragnment = SettingsNotificationFragment.newInstance();
        settingsNotiFragnment.setListener(settingsActivity.groupListener);
        settingsActivity.pageContainer.push(settingsNotiFragnment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override // com.lorsatix.mthink.activity.SettingsMenuDialog.SettingsMenuCallback
    public void onLogoutSelected(SettingsMenuDialog menuDialog) {
        // Logout is ignored while a task on the fragment holder is still running, so the
        // confirmation dialog never opens over an unfinished request.
        if (!TaskUtils.isRunning(settingsActivity.fragmentHolder)) {
            MessageDialog.show(settingsActivity, 4278190335L, R.string.onlyGroup_settings_notification_logout_info, new SettingsConfirmDialogListener(this)).show();
        }
    }

    @Override // com.lorsatix.mthink.activity.SettingsMenuDialog.SettingsMenuCallback
    public void onGroupListSelected(SettingsMenuDialog menuDialog) {
        SettingsGroupListFragment settingsGroupListFragment = SettingsGroupListFragment.newInstance();
        settingsGroupListFragment.setListener(new ChatRoomOpenListener(this, menuDialog));
        settingsActivity.pageContainer.push(settingsGroupListFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override // com.lorsatix.mthink.activity.SettingsMenuDialog.SettingsMenuCallback
    public void onBackSelected(SettingsMenuDialog menuDialog) {
        // Back is handed to the activity's own back handling rather than handled here.
        settingsActivity.onBackPressed();
    }

    @Override // com.lorsatix.mthink.activity.SettingsMenuDialog.SettingsMenuCallback
    public void onDebugSelected(SettingsMenuDialog menuDialog) {
        DebugSettingsFragment debugFragment = DebugSettingsFragment.newInstance();
        debugFragment.setSettingsListener(new BackPressedCallback(this));
        settingsActivity.pageContainer.push(debugFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }
}
