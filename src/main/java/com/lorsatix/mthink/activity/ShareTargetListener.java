/*
 * Group-edit listener for a settings screen. A group change goes back one page, and a group load
 * first refreshes the SettingsNotificationFragment's header. A member change pushes a
 * MemberPickerFragment2 for the group.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

class ShareTargetListener implements GroupMakeFragment.GroupMakeListener {
    final SettingsNotificationListener2 host;
    final SettingsNotificationFragment listener;
    final String roomTitle;

    ShareTargetListener(SettingsNotificationListener2 host, SettingsNotificationFragment listener, String roomTitle) {
        this.host = host;
        this.listener = listener;
        this.roomTitle = roomTitle;
    }

    @Override
    public void onGroupChanged(GroupMakeFragment fragment) {
        this.host.activity.onBackPressed();
    }

    @Override
    public void onGroupLoaded(GroupMakeFragment fragment, TTTalkContent.GroupSummary group) {
        this.listener.updateGroupHeader(group);
        this.host.activity.onBackPressed();
    }

    @Override
    public void onMembersChanged(GroupMakeFragment fragment, ArrayList<String> membersIds) {
        // The picker gets the room title and the current member ids, takes the group fragment's
        // screen id as its mode, and reports back through BackOnResultListener. It slides in from
        // the bottom while the page below is held.
        MemberPickerFragment2 frag = MemberPickerFragment2.newInstanceForGroup(this.roomTitle, membersIds);
        frag.setMode(fragment.getScreenId());
        frag.setListener(new BackOnResultListener(this, fragment));
        this.host.activity.pageContainer.push(frag, R.anim.slide_from_bottom, R.anim.hold);
    }
}
