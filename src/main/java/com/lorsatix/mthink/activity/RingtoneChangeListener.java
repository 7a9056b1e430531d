/*
 * Applies a ringtone choice from RingtoneSettingsFragment, either for one channel when userId is
 * set or for the whole account when it is null. The channel path saves the name in that channel's
 * settings and posts it under the user key. The global path posts it inside a userOption object
 * and saves it in shared preferences. Both paths then update the notification fragment's display
 * and go back.
 */
package com.lorsatix.mthink.activity;

import android.content.SharedPreferences;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONException;
import org.json.JSONObject;

class RingtoneChangeListener implements RingtoneSettingsFragment.RingtoneSelectionCallback {
    final SettingsNotificationListener2 owner;
    final String userId;
    final SettingsNotificationFragment fragment;

    RingtoneChangeListener(SettingsNotificationListener2 listener, String str, SettingsNotificationFragment fragment) {
        this.owner = listener;
        this.userId = str;
        this.fragment = fragment;
    }

    @Override // com.lorsatix.mthink.activity.RingtoneSettingsFragment.RingtoneSelectionCallback
    public void onRingtoneFocused(RingtoneSettingsFragment settingsFragment) {
        // Focusing an entry only closes the ringtone screen; nothing is saved.
        this.owner.activity.onBackPressed();
    }

    @Override // com.lorsatix.mthink.activity.RingtoneSettingsFragment.RingtoneSelectionCallback
    public void onRingtoneSelected(RingtoneSettingsFragment settingsFragment, String ringToneLocalName) {
        JSONObject ringToneAll;
        // The callback is cleared on the ringtone fragment before the choice is applied.
        settingsFragment.setCallback((RingtoneSettingsFragment.RingtoneSelectionCallback) null);
        if (this.userId != null) {
            TTTalkContent.ChannelInfo channel = this.owner.activity.settingsStore.getChannel(this.userId);
            // The local channel setting is written before the post, so a JSON error below leaves
            // it changed.
            this.owner.activity.settingsStore.setChannelStringValue(channel, ringToneLocalName);
            JSONObject ringToneRemote = new JSONObject();
            try {
                // For the name "bell" the posted body is {"alarmSound":"bell"}.
                ringToneRemote.put("alarmSound", ringToneLocalName);
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("SettingsActivity", "onRingToneChanged - ringtone=" + ringToneRemote.toString());
                }
                this.owner.activity.postUserOptionWithKey(this.userId, ringToneRemote.toString());
            } catch (JSONException e) {
                AppLog.warn("SettingsActivity", "onRingToneChanged - Exception=" + e.getMessage(), e);
            }
        } else {
            ringToneAll = new JSONObject();
            JSONObject ringToneRemote2 = new JSONObject();
            try {
                ringToneRemote2.put("alarmSound", ringToneLocalName);
                // The same object is nested, for example {"userOption":{"alarmSound":"bell"}}.
                ringToneAll.put("userOption", ringToneRemote2);
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("SettingsActivity", "onRingToneChanged - ringtone=" + ringToneAll.toString());
                }
                this.owner.activity.postUserOption(ringToneAll.toString());
            } catch (JSONException e2) {
                AppLog.warn("SettingsActivity", "onRingToneChanged - Exception=" + e2.getMessage(), e2);
            }
            // The preference is saved even if building the JSON failed above.
            SharedPreferences.Editor editor = this.owner.activity.settingsStore.edit();
            this.owner.activity.settingsStore.setRingtone(editor, ringToneLocalName);
            this.owner.activity.settingsStore.commitOrApply(editor);
        }
        if (AppLog.fileLogEnabled) {
            AppLog.debug("SettingsActivity", "onRingToneChanged - ringToneLocalName=" + ringToneLocalName);
        }
        // Both paths refresh the displayed name and then leave the ringtone screen.
        this.fragment.updateRingtone(ringToneLocalName);
        this.owner.activity.onBackPressed();
    }
}
