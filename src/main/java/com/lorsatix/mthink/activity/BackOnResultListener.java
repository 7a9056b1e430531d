/*
 * Receives the member picker's results for group creation. Picked users go to the group-making
 * screen, and either closing or picking then pops the picker by sending a back press to the
 * hosting activity.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

class BackOnResultListener implements MemberPickerFragment2.OnMemberPickListener {
    final ShareTargetListener fragment;
    final GroupMakeFragment callback;

    BackOnResultListener(ShareTargetListener f, GroupMakeFragment gmf) {
        fragment = f;
        callback = gmf;
    }

    @Override
    public void onPickerClosed(MemberPickerFragment2 fragment2) {
        fragment.host.activity.onBackPressed();
    }

    @Override
    public void onMembersPicked(MemberPickerFragment2 fragment2, ArrayList<TTTalkContent.UserInfo> selectedUsers) {
        // An empty pick still closes the picker but adds nobody to the group.
        if(!selectedUsers.isEmpty()) {
            callback.addMembers(selectedUsers);
        }
        fragment.host.activity.onBackPressed();
    }
}
