/*
 * Saves a changed notification-center choice and sends it to the server, then goes back. The new
 * flags are stored locally first. Only the options whose bits changed are sent as "1" or "0"
 * inside a userOption object. Closing the popup also goes back.
 */
package com.lorsatix.mthink.activity;

import android.content.SharedPreferences;

import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/*
* Listener for the notification settings
*/
class SettingsNotificationListener implements SettingsNotiFragment.SettingsNotiListener {
	
	final SettingsMenuListener owner;
	
	SettingsNotificationListener(SettingsMenuListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClosed(SettingsNotiFragment popup) {
		owner.settingsActivity.onBackPressed();
	}

	@Override
	public void onNotificationChanged(SettingsNotiFragment popup, int selected) {
		// The popup's change listener is removed first, so it reports no further changes while
		// this one is processed.
		popup.setSettingChangeListener(null);
		SharedPreferences.Editor editor = owner.settingsActivity.settingsStore.edit();
	    // XOR keeps only the changed bits: old 0b011 and new 0b110 give 0b101, so only the first
	    // and third options are sent.
	    int diff = owner.settingsActivity.settingsStore.getNoticeCenterFlags() ^ selected;
	
	    owner.settingsActivity.settingsStore.setNoticeCenterFlags(editor, selected);
	    owner.settingsActivity.settingsStore.commitOrApply(editor);
	
	    try {
	        JSONObject options = new JSONObject();
	        JSONObject params = new JSONObject();
	
	        // Each value is read back from the store after the save above, so it reflects the new
	        // selection.
	        if ((diff & 0x01) != 0) {
	            params.put("notiFeedYn", owner.settingsActivity.settingsStore.isNoticeCenterAlarm() ? "1" : "0");
	        }
	        if ((diff & 0x02) != 0) {
	            params.put("notiCmntYn", owner.settingsActivity.settingsStore.isNoticeCenterVibrate() ? "1" : "0");
	        }
	        if ((diff & 0x04) != 0) {
	            params.put("notiProfileYn", owner.settingsActivity.settingsStore.isNoticeCenterPopup() ? "1" : "0");
	        }
	
	        // userOption is posted even when no bits changed, as an empty object.
	        options.put("userOption", params);
	
	        if (AppLog.fileLogEnabled) {
	            AppLog.debug("SettingsActivity", "onNotificationChanged - userOption=" + options.toString());
	        }
	
	        owner.settingsActivity.postUserOption(options.toString());
	    } catch (JSONException e) {
	        AppLog.error("SettingsActivity", "onNotificationChanged - Exception=" + e.getMessage(), e);
	    }
	
	    owner.settingsActivity.onBackPressed();
	}
}
