/*
 * Turns a password change reported by PasswordSettingsFragment into a back press on the owning
 * listener's settings activity.
 */
package com.lorsatix.mthink.activity;

class ExitBackCallback implements PasswordSettingsFragment.PasswordChangeListener {
	final SettingsMenuListener owner;
	
	ExitBackCallback(SettingsMenuListener a) {
		this.owner = a;
	}
	
	@Override
	public void onPasswordChanged(PasswordSettingsFragment fragment) {
		owner.settingsActivity.onBackPressed();
	}
}
