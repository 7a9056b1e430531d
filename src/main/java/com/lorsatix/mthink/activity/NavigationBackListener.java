/*
 * When the password settings fragment reports a changed password, goes back in the settings
 * activity reached through the owner chain.
 */
package com.lorsatix.mthink.activity;

class NavigationBackListener implements PasswordSettingsFragment.PasswordChangeListener {
    final DialogResultListener owner;

    NavigationBackListener(DialogResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPasswordChanged(PasswordSettingsFragment fragment) {
        owner.owner.settingsActivity.onBackPressed();
    }
}
