/*
 * Routes the group list fragment's events to GroupActivity. Picking a group pushes that group's
 * FeedListFragment onto the screen stack. The back button goes through the activity's
 * onBackPressed. Add pushes a new GroupMakeFragment that slides up from the bottom.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;

class GroupNavigationListener implements GroupListFragment.NavigationListener {
    final GroupActivity activity;

    GroupNavigationListener(GroupActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onGroupSelected(GroupListFragment fragment, String groupId) {
        // The group's feed opens on top of the list. The new state reports to the activity's
        // feed listener.
        FeedListFragment state = FeedListFragment.newInstance(groupId);
        state.setListener(activity.feedStateListener);
        activity.screenStack.push(state, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override
    public void onBackClicked(GroupListFragment fragment) {
        activity.onBackPressed();
    }

    @Override
    public void onAddGroupClicked(GroupListFragment fragment) {
        GroupMakeFragment makeFragment = GroupMakeFragment.newInstance();
        // The make fragment reports back through the activity's makeListener, set before the push.
        makeFragment.setListener(activity.makeListener);
        activity.screenStack.push(makeFragment, R.anim.slide_from_bottom, R.anim.hold);


    }
}
