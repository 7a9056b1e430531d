package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;

class NotificationPushListener implements ChatService.ContentListener {
    final NotificationFragment fragment;

    NotificationPushListener(NotificationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPushMessageArrived(TTTalkContent.NotificationItem notice) {
        // Notifications without an idKey are dropped before touching the list.
        if (notice == null || TextUtils.isEmpty(notice.idKey)) {
            AppLog.warn("NotificationFragment", "OnPushMessageArrived - notification is null  or idkey is empty");
            return;
        }

        if (this.fragment.layoutManager.findFirstVisibleItemPosition() == 0) {
            this.fragment.layoutManager.scrollToPosition(0);
        }

        // A flagged notice with state 2 or 3 (an invitation accepted or refused) updates an
        // existing item's state and read mark in place and inserts nothing. If no item matches,
        // only the empty view is refreshed.
        if (notice.flag && (notice.state == 3 || notice.state == 2)) {
            TTTalkContent.NotificationItem prevNoti = this.fragment.findNotificationById(notice.rowId);
            if (prevNoti != null) {
                prevNoti.state = notice.state;
                prevNoti.read = notice.read;
                this.fragment.adapter.notifyDataSetChanged();
            }

            this.fragment.updateEmptyView();
            return;
        }

        // State 1 goes on top and starts refreshing mode. While that mode lasts, other items go
        // at the unread boundary. A boundary of -1 ends the mode and puts the item on top.
        if (notice.state == 1) {
            this.fragment.adapter.insertItem(notice, 0);
            this.fragment.isRefreshing = true;
        } else if (this.fragment.isRefreshing) {
            int firstUnreadPosition = this.fragment.findUnreadBoundary();
            if (firstUnreadPosition == -1) {
                this.fragment.isRefreshing = false;
                firstUnreadPosition = 0;
            }

            this.fragment.adapter.insertItem(notice, firstUnreadPosition);
        } else {
            this.fragment.adapter.insertItem(notice, 0);
        }

        this.fragment.updateEmptyView();
    }
}
