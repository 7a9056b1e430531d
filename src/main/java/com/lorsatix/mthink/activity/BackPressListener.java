/*
 * Turns a password-change notification from PasswordSettingsFragment into a back press on the
 * owner's activity.
 */
package com.lorsatix.mthink.activity;

class BackPressListener implements PasswordSettingsFragment.PasswordChangeListener {
    final MainExitDialogListener owner;

    BackPressListener(final MainExitDialogListener listener) {
        owner = listener;
    }

    @Override
    public void onPasswordChanged(final PasswordSettingsFragment fragment) {
        owner.activity.onBackPressed();
    }
}
