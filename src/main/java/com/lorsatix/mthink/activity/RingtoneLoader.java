/*
 * Builds the ringtone choices for RingtoneSettingsFragment and hands them to its list view. The
 * list starts from the feature config's menu items if there are any, and otherwise from a silent
 * entry and a default entry. Every ringtone from the device RingtoneManager cursor is then
 * appended. The first entry whose path matches the fragment's current ringtone becomes selected,
 * and a new adapter is set on the list. All results are written straight into the fragment's
 * items, ringtoneManager, cursor, selectedId and adapter fields.
 */
package com.lorsatix.mthink.activity;

import android.media.RingtoneManager;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.activity.RingtoneSettingsFragment.RingtoneItem;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;

import java.util.ArrayList;
import java.util.Iterator;

class RingtoneLoader implements Runnable {
    final RingtoneSettingsFragment fragment;

    RingtoneLoader(RingtoneSettingsFragment ringtoneSettingsFragment) {
        this.fragment = ringtoneSettingsFragment;
    }

    public void run() {
        try {
            ArrayList<RingtoneItem> ringtones = TTTalkApplication.getFeatureConfig().loadMenuItems(this.fragment.activity);
            RingtoneItem item;
            // The two built-in entries are added only when the config returns null or an empty
            // list.
            if (ringtones == null || ringtones.size() <= 0) {
                item = new RingtoneItem();
                item.id = 10001L;
                item.title = this.fragment.getResources().getString(R.string.settings_notification_ringtone_silent);
                // The silent entry stores the four-letter text null, not a null reference, so the
                // saved ringtone must be that same text for equals to match it.
                item.uri = "null";
                item.path = "null";
                this.fragment.items.add(item);
                item = new RingtoneItem();
                item.id = 10002L;
                item.title = this.fragment.getResources().getString(R.string.settings_notification_ringtone_default);
                item.uri = RingtoneManager.getDefaultUri(2).toString();
                // The default entry's path is the word default, while its uri is the system
                // default uri for type 2.
                item.path = "default";
                this.fragment.items.add(item);
                this.fragment.ringtoneManager = new RingtoneManager(this.fragment.activity);
                this.fragment.ringtoneManager.setType(2);
                this.fragment.cursor = this.fragment.ringtoneManager.getCursor();
                if (this.fragment.cursor != null && this.fragment.cursor.moveToFirst()) {
                    if (AppLog.fileLogEnabled) {
                        String str = "SettingsRingToneFragment";
                        StringBuilder sb = new StringBuilder();
                        sb.append("onActivityCreated - Load RingTone, RingTone Count=[");
                        sb.append(this.fragment.cursor.getCount());
                        sb.append("]");
                        AppLog.debug(str, sb.toString());
                    }
                    do {
                        item = new RingtoneItem();
                        item.id = this.fragment.cursor.getLong(0);
                        item.title = this.fragment.cursor.getString(1);
                        item.uri = this.fragment.cursor.getString(2);
                        item.uri = item.uri + "/" + item.id;
                        item.path = item.uri;
                        this.fragment.items.add(item);
                    } while (this.fragment.cursor.moveToNext());
                }
            } else {
                // The config's own list object becomes the fragment's items, and device ringtones
                // are appended to that same list; this branch adds no silent or default entry.
                this.fragment.items = ringtones;
                this.fragment.ringtoneManager = new RingtoneManager(this.fragment.activity);
                this.fragment.ringtoneManager.setType(2);
                this.fragment.cursor = this.fragment.ringtoneManager.getCursor();
                if (this.fragment.cursor != null && this.fragment.cursor.moveToFirst()) {
                    if (AppLog.fileLogEnabled) {
                        String str2 = "SettingsRingToneFragment";
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("onActivityCreated - Load RingTone, RingTone Count=[");
                        sb2.append(this.fragment.cursor.getCount());
                        sb2.append("]");
                        AppLog.debug(str2, sb2.toString());
                    }
                    do {
                        item = new RingtoneItem();
                        item.id = this.fragment.cursor.getLong(0);
                        item.title = this.fragment.cursor.getString(1);
                        item.uri = this.fragment.cursor.getString(2);
                        item.uri = item.uri + "/" + item.id;
                        item.path = item.uri;
                        this.fragment.items.add(item);
                    } while (this.fragment.cursor.moveToNext());
                }
            }
            // The loop stops at the first match, so with duplicate paths the earliest entry wins;
            // with no match, selectedId keeps its earlier value.
            Iterator it = this.fragment.items.iterator();
            while (it.hasNext()) {
                item = (RingtoneItem) it.next();
                if (this.fragment.ringtone.equals(item.path)) {
                    this.fragment.selectedId = item.id;
                    break;
                }
            }
        } catch (Exception e) {
            AppLog.warn("SettingsRingToneFragment", "onActivityCreated - Exception=[" + e.getMessage() + "]", e);
        }
        // Runs whether the try block finished or was caught, so the list gets a fresh adapter
        // either way.
        this.fragment.adapter = this.fragment.listView.createListAdapter(this.fragment.activity, this.fragment.items);
        this.fragment.listView.setAdapter(this.fragment.adapter);
    }
}
