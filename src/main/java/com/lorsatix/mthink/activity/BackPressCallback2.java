/*
 * Handles a member selection from the member list by sending a back press to the activity held by
 * the owning listener.
 */
package com.lorsatix.mthink.activity;

class BackPressCallback2 implements MemberListFragment.MemberSelectListener {
    final GroupEventListener owner;
    BackPressCallback2(GroupEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(MemberListFragment owner) {
        this.owner.activity.onBackPressed();
    }
}
