/*
 * Passes member picker results to GroupMakeFragment: a non-empty pick goes to addMembers, and both
 * picking and closing then go back one step through the activity held by groupSelectionListener.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

class GroupMemberPickListener implements MemberPickerFragment2.OnMemberPickListener {

    final GroupSelectionListener groupSelectionListener;
    final GroupMakeFragment groupMakeFragment;

    GroupMemberPickListener(GroupSelectionListener groupSelectionListener,
                            GroupMakeFragment groupMakeFragment) {

        this.groupSelectionListener = groupSelectionListener;
        this.groupMakeFragment = groupMakeFragment;
    }

    @Override
    public void onPickerClosed(MemberPickerFragment2 fragment) {

        groupSelectionListener.activity.onBackPressed();
    }

    @Override
    public void onMembersPicked(MemberPickerFragment2 fragment, ArrayList<TTTalkContent.UserInfo> members) {

        // An empty pick skips addMembers but still goes back.
        if (!members.isEmpty()) groupMakeFragment.addMembers(members);
        groupSelectionListener.activity.onBackPressed();
    }
}
