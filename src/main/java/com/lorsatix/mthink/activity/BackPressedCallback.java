/*
 * Turns a debug-settings change from DebugSettingsFragment into a back press on the owning
 * listener's settings activity.
 */
package com.lorsatix.mthink.activity;

class BackPressedCallback implements DebugSettingsFragment.SettingsListener {
	final SettingsMenuListener owner;
	
	BackPressedCallback(SettingsMenuListener a) {
		this.owner = a;
	}
	
	@Override
	public void onDebugChanged(DebugSettingsFragment fragment) {
		owner.settingsActivity.onBackPressed();
	}
}
