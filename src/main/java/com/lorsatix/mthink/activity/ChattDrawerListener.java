/*
 * Loads a chat room's member list on demand when the side drawer opens. The first open with an
 * empty adapter triggers one server refresh for the room's group and shows a loading dialog. Every
 * open then redraws the member list.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;

class ChattDrawerListener implements DrawerLayout.DrawerListener {
    final ChattActivity activity;

    ChattDrawerListener(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // A count below 1 means no members are loaded yet. If members are already present, the
        // open only redraws them.
        if (activity.memberAdapter.getCount() < 1) {
            TTTalkContent.GroupSummary group = activity.chattRoom.getGroup();
            // A missing group skips loading. groupInfoRequested blocks a second request while one
            // is pending.
            if (group != null && !activity.groupInfoRequested) {
                // The flag is set before the request goes out. Nothing in this listener clears it,
                // so any later open with an empty list sends no new request until other code
                // resets the flag.
                activity.groupInfoRequested = true;
                activity.loadingDialog.show();
                // The cache time stored for this group id is passed along with the group id.
                activity.channelHolder.refreshMembers(group.groupId, UserSettings.getInstance(activity).readLastCacheTimeFor(group.groupId));
            }
        }
        activity.memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
