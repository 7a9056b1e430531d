/*
 * Reacts to the chatbot screen's drawer opening. If the member list is empty and the chat room has
 * a group, it shows a progress dialog and asks the channel holder to refresh that group's members,
 * at most once. Either way, it then hides the keyboard.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;

class ChattbotDrawerListener implements DrawerLayout.DrawerListener {
    final ChattbotActivity activity;
    ChattbotDrawerListener(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // A list that already holds at least one member skips the request, but the keyboard is
        // still hidden.
        if (activity.memberAdapter.getCount() < 1) {
            TTTalkContent.GroupSummary mGroup = activity.chatRoom.getGroup();
            if (mGroup != null) {
                // The flag is set before the request and never cleared here, so reopening the
                // drawer while waiting sends no second request.
                if (!activity.membersRequested) {
                    activity.membersRequested = true;
                    activity.progressDialog.show();
                    activity.channelHolder.refreshMembers(mGroup.groupId, UserSettings.getInstance(activity).readLastCacheTimeFor(mGroup.groupId));
                }
            }
        }
        activity.hideKeyboardIfShown();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
