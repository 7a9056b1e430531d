/*
 * Listens to a group-editing fragment inside the group activity. A changed or loaded group simply
 * goes back one screen. A member change opens a member picker preloaded with those members and set
 * to the fragment's screen mode, and pushes it onto the activity's screen stack with a slide-up
 * animation.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

class GroupSelectionListener implements GroupMakeFragment.GroupMakeListener {
    final GroupActivity activity;

    GroupSelectionListener(GroupActivity paramGroupActivity) {
        this.activity = paramGroupActivity;
    }

    @Override
    public void onGroupChanged(GroupMakeFragment fragment) {
        this.activity.onBackPressed();
    }

    @Override
    public void onGroupLoaded(GroupMakeFragment fragment, TTTalkContent.GroupSummary group) {
        this.activity.onBackPressed();
    }

    @Override
    public void onMembersChanged(GroupMakeFragment fragment, ArrayList<String> members) {
        MemberPickerFragment2 friendListFragment = MemberPickerFragment2.newInstanceWithAdded(members);
        friendListFragment.setMode(fragment.getScreenId());
        // The picker reports back through a listener that holds both this object and the fragment
        // the change came from.
        friendListFragment.setListener(new GroupMemberPickListener(this, fragment));
        this.activity.screenStack.push(friendListFragment, R.anim.slide_from_bottom, R.anim.hold);
    }
}
