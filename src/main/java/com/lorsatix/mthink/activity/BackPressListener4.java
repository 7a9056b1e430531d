/*
 * Reacts to a reported password change by calling onBackPressed on the activity held by the
 * settings dialog listener. It ignores which fragment reported the change.
 */
package com.lorsatix.mthink.activity;

class BackPressListener4 implements PasswordSettingsFragment.PasswordChangeListener {
    final SettingsDialogListener pollDetailClose;

    BackPressListener4(SettingsDialogListener pollDetailClose) {
        this.pollDetailClose = pollDetailClose;
    }

    @Override
    public void onPasswordChanged(PasswordSettingsFragment fragment) {
        pollDetailClose.activity.onBackPressed();
    }
}
