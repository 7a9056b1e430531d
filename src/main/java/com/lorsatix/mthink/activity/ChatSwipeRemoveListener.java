/*
 * Taps on cells in the picked-member strip remove that member from MemberPickerFragment2's member
 * list adapter, using the instance findMember returns for the cell's member.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

/**
 * Removes a picked member when its cell in the picked strip is tapped.
 */
class ChatSwipeRemoveListener implements ParallaxRecyclerAdapter.ItemClickListener {
    final MemberPickerFragment2 owner;

    ChatSwipeRemoveListener(MemberPickerFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        MemberPickerFragment2.MemberSimpleViewHolder item = (MemberPickerFragment2.MemberSimpleViewHolder) viewHolder;
        TTTalkContent.UserInfo userInfo = item.member;
        TTTalkContent.UserInfo holder = owner.findMember(userInfo);
        // A member findMember cannot match is ignored and nothing is redrawn.
        if (holder != null) {
            owner.memberListAdapter.removeItem(holder);
            // members is checked after the removal: when none are left, the header strip is hidden
            // and the list is refreshed 200 ms later through ListRefreshRunnable; otherwise the
            // cursor adapter redraws at once.
            if (owner.members.isEmpty()) {
                owner.pickerHeaderLayout.setVisibility(View.GONE);
                owner.listView.postDelayed(new ListRefreshRunnable(this), 200);
            } else {
                owner.cursorAdapter.notifyDataSetChanged();
            }
        }
    }

}
