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
    public void onPushMessageArrived(TTTalkContent.Notification2 notice) {
        // Notifications without an idKey are dropped before touching the list.
        if (notice == null || TextUtils.isEmpty(notice.idKey)) {
            AppLog.warn("NotificationFragment", "OnPushMessageArrived - notification is null  or idkey is empty");
            return;
        }

        if (this.fragment.layoutManager.findFirstVisibleItemPosition() == 0) {
            this.fragment.layoutManager.scrollToPosition(0);
        }

        // Push type 1 with action 2 or 3 updates an existing item's action and status in place and
        // inserts nothing. If no item matches, only the empty view is refreshed.
        if (notice.pushType == 1 && (notice.action == 3 || notice.action == 2)) {
            TTTalkContent.Notification2 prevNoti = this.fragment.findNotificationItem(notice.id);
            if (prevNoti != null) {
                prevNoti.action = notice.action;
                prevNoti.status = notice.status;
                this.fragment.adapter.notifyDataSetChanged();
            }

            this.fragment.updateEmptyView();
            return;
        }

        // Action 1 goes on top and starts refreshing mode. While that mode lasts, other items go
        // at the unread boundary. A boundary of -1 ends the mode and puts the item on top.
        if (notice.action == 1) {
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
