/*
 * Handles clicks on the notification screen. The title's left button tells the listener the list
 * changed. The accept and reject buttons send a group membership response for the notification
 * stored as the button's tag. Only one request runs at a time: fragment.retryTask holds the
 * running task, and a click while it runs is logged and ignored. Each request shows a loading
 * dialog that its callback dismisses.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;

class NotificationActionListener implements View.OnClickListener  {
    final NotificationFragment fragment;
    NotificationActionListener(NotificationFragment _fragment) { fragment = _fragment; }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_button) {
            if (fragment.listener != null) {
                fragment.listener.onListChanged(fragment);
            }
        } else if (id == R.id.btn_accept) {
            // This guard keeps a second tap from sending another request while one is pending.
            if (TaskUtils.isRunning(fragment.retryTask)) {
                if (AppLog.fileLogEnabled) {
                    AppLog.error("NotificationFragment", "onClick - [R.id.btn_accept] running Http request");
                }
                return;
            }

            // tag.content must be a GroupInfo, or the cast throws.
            TTTalkContent.NotificationItem tag = (TTTalkContent.NotificationItem) view.getTag();
            if (tag != null) {
                TTTalkContent.GroupInfo groupInfo = (TTTalkContent.GroupInfo) tag.content;
                String userId = AppConfig.DeviceInfo.getUserId();

                // The dialog is shown before the request, and its callback dismisses it on success
                // or error.
                AppDialog dialog = LoadingDialog.show(fragment.activity);
                dialog.show();
                // Accept sends type 1 through requestPushAgree; reject sends type 2 through
                // requestMemberPushStatus.
                fragment.retryTask = ServerApi.requestPushAgree(fragment.activity, 1, userId,
                        groupInfo.groupId, tag.notificationId,
                        new GroupAcceptHttpCallback(this, tag, dialog));
            }
        } else if (id == R.id.btn_reject) {
            if (TaskUtils.isRunning(fragment.retryTask)) {
                if (AppLog.fileLogEnabled) {
                    AppLog.error("NotificationFragment", "onClick - [R.id.btn_accept] running Http request");
                }
                return;
            }

            TTTalkContent.NotificationItem tag = (TTTalkContent.NotificationItem) view.getTag();
            if (tag != null) {
                // As in accept, tag.content must be a GroupInfo.
                TTTalkContent.GroupInfo groupInfo = (TTTalkContent.GroupInfo) tag.content;
                String userId = AppConfig.DeviceInfo.getUserId();

                AppDialog dialog = LoadingDialog.show(fragment.activity);
                dialog.show();
                fragment.retryTask = ServerApi.requestMemberPushStatus(fragment.activity, 2, userId,
                        groupInfo.groupId, tag.notificationId,
                        new GroupRejectCallback(this, tag, dialog));
            }
        }
    }
}
