package com.lorsatix.mthink.activity;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lorsatix.mthink.store.TTTalkContent;

class ChattDrawerListener implements DrawerLayout.DrawerListener {
    final ChattActivity activity;

    ChattDrawerListener(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    /**
     * Loads the members once when the member list is still empty.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        if (activity.chattAdapter.getCount() < 1) {
            TTTalkContent.GroupSummary group = activity.roomStore.getGroup();
            // A missing group skips loading. loadingGroup blocks a second request while one is
            // pending.
            if (group != null && !activity.loadingGroup) {
                activity.loadingGroup = true;
                activity.progressDialog.show();
                activity.chattService.loadGroupMembers(group.groupId);
            }
        }
        // The drawer is refreshed whether or not a load started.
        activity.updateDrawer();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
