package com.lorsatix.mthink.activity;

/**
 * Hands a tapped grid cell's group to the list's navigation listener, outside sort mode.
 */
class GroupGridSelectListener implements GroupGridAdapter.GroupGridListener {
    final GroupListFragment owner;

    GroupGridSelectListener(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(GroupGridAdapter adapter, String groupId) {
        if (!owner.sortMode && owner.listener != null) {
            owner.listener.onGroupSelected(owner, groupId);
        }
    }
}
