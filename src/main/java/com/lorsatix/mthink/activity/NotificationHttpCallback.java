/*
 * Serves two notification requests for NotificationFragment, told apart by request type. Type 0
 * fetches a notification list, and its new rows are written to the content provider during
 * parseResponse, so onSuccess only reloads the fragment's list from the store. Type 3 fetches
 * items carrying a push id and a deleted flag. onSuccess reconciles each of them against the
 * store, saves the server time as the last notification time, reloads the list and stops the
 * refresh spinner. Each success ends by updating the empty view.
 */
package com.lorsatix.mthink.activity;

import android.content.ContentProviderOperation;
import android.content.SharedPreferences;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.GroupAcceptListResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseNotification;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;
import java.util.List;

class NotificationHttpCallback implements UploadCallback {
    final NotificationFragment fragment;
    NotificationHttpCallback(NotificationFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public ResponseBase parseResponse(int type, String uri, String data) {

        if (type == 0)
            return parseNoticicationResponse(data);
        else if (type == 3)
            return parseNotificationAckResponse(data);
        // Any other request type yields a null response; onSuccess then only updates the empty
        // view.
        return null;
    }

    private GroupAcceptListResponse parseNoticicationResponse(String data){
        GroupAcceptListResponse response = ResponseBase.parseAs(GroupAcceptListResponse.class, data);

        // A failed or empty response is returned as parsed, with nothing written to the store.
        if (response.isFailed() || response.isEmpty()) {
        } else {

            try {

                // Only rows whose type/idKey pair is not already stored are queued, so repeated
                // fetches add no duplicates.
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                TTTalkContent.NotificationItem noti = null;
                for (TTTalkContent.NotificationItem newNoti : response.getLists()) {
                    // Lookup is by notificationType plus idKey; a non-null result means the row is
                    // already stored and is skipped.
                    noti = fragment.notificationStore.loadNotification(newNoti.notificationType, newNoti.idKey);
                    if (noti == null) {
                        operations.add(ContentProviderOperation.newInsert(TTTalkContent.NotificationItem.CONTENT_URI_NOTIFICATION)
                            .withValues(newNoti.toContentValues()).build());
                    }
                }

                if (!operations.isEmpty()) {
                    // All inserts go in one applyBatch call against the provider authority. An
                    // exception from the lookups or the batch is logged and the parsed response is
                    // still returned, so onSuccess still runs.
                    fragment.activity.getContentResolver().applyBatch("com.lorsatix.mthink.eumc.store.provider", operations);
                }
            }catch(Exception e){
                AppLog.warn("NotificationFragment", "onHttpSendResponse - Exception=" + e.getMessage(), e);
            }
        }
        return response;
    }
    private ResponseNotification parseNotificationAckResponse(String data) {
        return ResponseBase.parseAs(ResponseNotification.class,data);
    }
    @Override
    public void onSuccess(int type, String uri, ResponseBase responseBase) {
        if (type == 0) {
            GroupAcceptListResponse response = (GroupAcceptListResponse) responseBase;
            if (response.isFailed() || response.isEmpty()) {
            } else {
                // Clearing and refilling keeps the adapter's list object the same. The rows are
                // reloaded from the store rather than from the response, so rows stored earlier
                // also show.
                fragment.notifications.clear();
                fragment.notifications.addAll(fragment.notificationStore.getNotifications(fragment.storeListener));
                fragment.adapter.notifyDataSetChanged();

            }
        }
        else if (type == 3) {
            // Only this request type drives the pull-to-refresh spinner, which is why onError also
            // stops it only when its first argument is 3.
            fragment.refreshLayout.setRefreshing(false);
            ResponseNotification response = (ResponseNotification) responseBase;
            List<TTTalkContent.NotificationItem> list = response.getNotifications();
            TTTalkContent exist = null;
            // A known push id is deleted when the server marks it deleted. An unknown one is saved
            // only if it is not deleted and shouldShow agrees.
            for (TTTalkContent.NotificationItem noti : list) {
                // A known push id is deleted only when deleted is set. An unknown one must be
                // neither deleted nor rejected by shouldShow to be inserted.
                exist = fragment.notificationStore.findNotificationByPushId(noti.notificationId);
                if (exist != null) {
                    AppLog.debug("NotificationFragment", "noti item isExistPush - " + noti.toContentValues().toString());
                    if (noti.deleted)
                        exist.delete(fragment.activity);
                } else {
                    if (!noti.deleted) {
                        if (noti.shouldShow(fragment.activity)) {
                            noti.insert(fragment.activity);
                            AppLog.debug("NotificationFragment", "noti.save pushID - " + noti.notificationId);
                        }
                    }
                }
            }
            // The server time is saved as the last notification time through one editor and
            // commit. This happens even when the list held no items.
            UserSettings settings = UserSettings.getInstance(fragment.activity);
            SharedPreferences.Editor editor = settings.openEditor();
            settings.setNotiLastTime(editor, response.getServerTime());
            settings.commitEditor(editor);
            fragment.notifications.clear();
            fragment.notifications.addAll(fragment.notificationStore.getNotifications(fragment.storeListener));
            // Reload from the store so the adapter reflects the inserts and deletes made above.
            fragment.adapter.notifyDataSetChanged();

        }
        fragment.updateEmptyView();
    }

    @Override
    public void onStart(int i, String s) {

    }

    @Override
    public void onError(int requestId, int requestType, ErrorResponse error) {
        // The null check skips the spinner when the fragment has no refresh layout set.
        if(requestId == 3 && fragment.refreshLayout!=null)
            fragment.refreshLayout.setRefreshing(false);
    }
}
