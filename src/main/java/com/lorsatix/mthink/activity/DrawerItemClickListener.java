package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a member in the chat room's drawer opens that member's profile, as a tap on a
 * sender's photo does.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final ChattActivity activity;

    DrawerItemClickListener(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChattActivity.UserViewHolder holder = (ChattActivity.UserViewHolder) view.getTag();
        // Rows without a holder or member are ignored.
        if (holder == null || holder.user == null) {
            return;
        }
        activity.itemListener.onUserClick(holder.userPhoto, holder.user.userId);
    }
}
