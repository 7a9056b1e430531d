package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Passes the tapped group's id to the fragment's listener when one is set.
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final GroupListFragment owner;

    GroupItemClickListener(GroupListFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // In sort mode a tap does nothing, and the listener is not called.
        if (owner.sortMode) return;

        // The adapter item must be a GroupSummary, or the cast throws ClassCastException.
        TTTalkContent.GroupSummary group = (TTTalkContent.GroupSummary) adapterView.getItemAtPosition(i);

        if (owner.listener != null) {
            owner.listener.onGroupSelected(owner, group.groupId);
        }
    }
}
