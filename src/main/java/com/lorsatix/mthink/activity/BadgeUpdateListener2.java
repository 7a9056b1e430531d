package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.TabItemView;

class BadgeUpdateListener2 implements NotificationFragment.NotificationListener {
    final TTTalkMainActivity activity;

    BadgeUpdateListener2(TTTalkMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnreadChanged(NotificationFragment fragment, int count) {
        // Zero or negative counts are ignored. A positive count is subtracted from the shared
        // unread counter, and then the tab badge shows the new total.
        if (count > 0) {
            this.activity.badgeCounter.addAndSaveGlobalCount(-count);
            int pos = this.activity.getTabPosition(2);
            ((TabItemView)this.activity.tabLayout.getTabView(pos)).setBadgeNumber(this.activity.badgeCounter.loadGlobalCount());
        }
    }

    @Override
    public void onListChanged(NotificationFragment fragment) {
        this.activity.onBackPressed();
    }
}
