/*
 * On each push notification, updates the badge numbers on two tabs of the main activity's tab bar
 * and asks the menu fragment to refresh its badge. Each tab is looked up by section number first,
 * so a section that has no tab in the bar is skipped.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.TabItemView;

class BadgeUpdateListener implements ChatService.ContentListener {
    final TTTalkMainActivity activity;

    BadgeUpdateListener(TTTalkMainActivity activity) {
        this.activity = activity;
    }

    @Override
        public void onPushMessageArrived(TTTalkContent.NotificationItem n) {
            // Section 2 shows the badge counter's loadGlobalCount value, and section 0 shows its
            // getNoticeCount value.
            int pos = activity.getTabPosition(2);
            // A section absent from the menu gets no badge.
            TabItemView tiv;
            if (pos != TTTalkMainActivity.NO_TAB_INDEX) {
                tiv = (TabItemView) activity.tabLayout.getTabView(pos);
                tiv.setBadgeNumber(activity.badgeCounter.loadGlobalCount());
            }

            pos = activity.getTabPosition(0);
            if (pos != TTTalkMainActivity.NO_TAB_INDEX) {
                tiv = (TabItemView) activity.tabLayout.getTabView(pos);
                tiv.setBadgeNumber(activity.badgeCounter.getNoticeCount());
            }

            // The menu fragment may not exist yet, so its refresh is skipped when it is null.
            if (activity.menuFragment != null) {
                activity.menuFragment.refreshBadge(1);
            }
        }
    }
