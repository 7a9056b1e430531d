/*
 * Turns a tap on a group row into an onGroupNamed call that carries that group's id and passes the
 * fragment as the source.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.store.TTTalkContent;

class ItemClickListener3 implements AdapterView.OnItemClickListener {
    final SettingsGroupListFragment owner;

    ItemClickListener3(final SettingsGroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row item is cast to GroupSummary, so another type throws ClassCastException.
        final TTTalkContent.GroupSummary item = (TTTalkContent.GroupSummary) parent.getItemAtPosition(position);
        // With no listener registered, the tap does nothing.
        if (this.owner.listener != null) {
            this.owner.listener.onGroupNamed(this.owner, item.groupId);
        }
    }
}
