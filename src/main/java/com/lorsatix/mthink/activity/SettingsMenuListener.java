/*
 * Routes each choice from the settings menu to its page. Most handlers build a fresh fragment,
 * attach a callback object that holds this listener, and push the fragment onto the settings
 * activity's page container with the same slide-left and zoom-out animations. Logout asks for
 * confirmation instead, back defers to the activity's own back handling, and the notification page
 * reuses the activity's shared groupListener rather than a new callback.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class SettingsMenuListener implements SettingsFragment.SettingsCallback {
    final SettingsActivity settingsActivity;

    /**
     * Keeps the owning activity so the handlers can reach its pageContainer, logoutTask and
     * groupListener.
     */
    SettingsMenuListener(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override // com.lorsatix.mthink.activity.SettingsFragment.SettingsCallback
    public void onNotiSettingsSelected(SettingsFragment menuDialog) {
        // A new fragment instance is created on every call, together with a new callback that
        // holds this listener.
        SettingsNotiFragment settingsNotiFragnment = SettingsNotiFragment.newInstance();
        settingsNotiFragnment.setSettingChangeListener(new SettingsNotificationListener(this));
        settingsActivity.pageContainer.push(settingsNotiFragnment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override // com.lorsatix.mthink.activity.SettingsFragment.SettingsCallback
    public void onProfileSelected(SettingsFragment menuDialog) {
        MyProfileFragment myProfileFragment = MyProfileFragment.newInstance();
        // menuDialog is handed on with this listener, so the profile page's result callback can
        // reach the menu fragment.
        myProfileFragment.setListener(new DialogResultListener(this, menuDialog));
        settingsActivity.pageContainer.push(myProfileFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override // com.lorsatix.mthink.activity.SettingsFragment.SettingsCallback
    public void onPasswordSelected(SettingsFragment menuDialog) {
        PasswordSettingsFragment passwordFragnment = PasswordSettingsFragment.newInstance();
        passwordFragnment.setPasswordChangeListener(new ExitBackCallback(this));
        settingsActivity.pageContainer.push(passwordFragnment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override // com.lorsatix.mthink.activity.SettingsFragment.SettingsCallback
    public void onNotificationSelected(SettingsFragment menuDialog) {
        SettingsNotificationFragment settingsNotiFragnment = SettingsNotificationFragment.newInstance();
        // Unlike the other pages, this one gets the activity's existing groupListener, so its
        // callbacks are shared with whatever else uses that listener.
        settingsNotiFragnment.setListener(settingsActivity.groupListener);
        settingsActivity.pageContainer.push(settingsNotiFragnment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override // com.lorsatix.mthink.activity.SettingsFragment.SettingsCallback
    public void onLogoutSelected(SettingsFragment menuDialog) {
        // No dialog opens while logoutTask is running, so a second tap during an ongoing logout
        // does nothing; the answer to the dialog is handled by SettingsConfirmDialogListener.
        if (!TaskUtils.isRunning(settingsActivity.logoutTask)) {
            MessageDialog.show(settingsActivity, 4278190335L, R.string.onlyGroup_settings_notification_logout_info, new SettingsConfirmDialogListener(this)).show();
        }
    }

    @Override // com.lorsatix.mthink.activity.SettingsFragment.SettingsCallback
    public void onGroupListSelected(SettingsFragment menuDialog) {
        SettingsGroupListFragment settingsGroupListFragment = SettingsGroupListFragment.newInstance();
        settingsGroupListFragment.setListener(new ChatRoomOpenListener(this, menuDialog));
        settingsActivity.pageContainer.push(settingsGroupListFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override // com.lorsatix.mthink.activity.SettingsFragment.SettingsCallback
    public void onBackSelected(SettingsFragment menuDialog) {
        // Delegates to the activity, so the same back path runs as for the system back key.
        settingsActivity.onBackPressed();
    }

    @Override // com.lorsatix.mthink.activity.SettingsFragment.SettingsCallback
    public void onDebugSelected(SettingsFragment menuDialog) {
        DebugSettingsFragment debugFragment = DebugSettingsFragment.newInstance();
        debugFragment.setSettingsListener(new BackPressedCallback(this));
        settingsActivity.pageContainer.push(debugFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }
}
