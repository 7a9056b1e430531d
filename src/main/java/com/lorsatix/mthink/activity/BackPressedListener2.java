/*
 * When a member is chosen in MemberListFragment, the owning GroupActivity handles it as a back
 * press.
 */
package com.lorsatix.mthink.activity;

class BackPressedListener2 implements MemberListFragment.MemberSelectListener {
    final GroupActivity outer;

    BackPressedListener2(GroupActivity owner) {
        this.outer = owner;
    }

    @Override
    public void onSelected(MemberListFragment fragment) {
        outer.onBackPressed();
    }
}
