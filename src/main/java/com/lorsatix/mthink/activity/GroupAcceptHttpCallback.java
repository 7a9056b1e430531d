/*
 * Handles the response to a group accept request sent from the notification list. parseResponse
 * parses the reply and, on success, calls applyBatch with the activity and pushes the group data
 * to the fragment's observer; on failure it tells the observer the update failed. onSuccess marks
 * the notification with state 2, updates its row label and reloads notifications. onError shows
 * the server's message and, for two error codes, resets the notification. Both onSuccess and
 * onError dismiss the dialog passed in.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.GroupActionAcceptResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GroupAcceptHttpCallback
    implements UploadCallback {
    final NotificationActionListener outer;
    final TTTalkContent.NotificationItem group;
    final AppDialog dialog;

    GroupAcceptHttpCallback(
        NotificationActionListener _outer,
        TTTalkContent.NotificationItem _group,
        AppDialog _dialog) {
        outer = _outer;
        group = _group;
        dialog = _dialog;
    }

    @Override
    public void onStart(int requestType, String url) {
    }

    @Override
    public ResponseBase parseResponse(int requestType, String url, String responseString) {
        GroupActionAcceptResponse response =
            ResponseBase.parseAs(GroupActionAcceptResponse.class, responseString);
        if (!response.isFailed()) {
            response.applyBatch(outer.fragment.activity);

            outer.fragment.observer.update(response.getGroupData());
            // Group info is reported only when the group has a chat.
            if (response.getGroupData().groupChat) outer.fragment.observer.update(response.getGroupInfo());
        } else {
            // The failed response is still returned, so the caller gets it along with the
            // observer's failure notice.
            outer.fragment.observer.onUpdateFailed();
        }

        return response;
    }

    @Override
    public void onSuccess(int requestType, String url, ResponseBase responseBase) {
        if (!responseBase.isFailed()) {
            // State 2 is what this code writes after a successful accept; onError writes 0 for the
            // two codes it handles.
            group.updateState(outer.fragment.activity, 2);
            NotificationFragment.NotificationViewHolder holder =
                outer.fragment.findViewHolderById(this.group.rowId);

            // If no view holder matches the row id, the label is left alone and the reload below
            // refreshes the list instead.
            if ( holder != null ) holder.stateText.setText(R.string.action_accept);
            outer.fragment.loadNotifications();
        }

        // The dialog is dismissed whether or not the response failed.
        dialog.dismiss();
    }

    @Override
    public void onError(int requestType, int status, ErrorResponse errorResponse) {
        // This sits outside the try, so the dialog closes even if showing the error throws.
        dialog.dismiss();

        try {
            MessageDialog.show(outer.fragment.activity, 0xFF000000L, errorResponse.message, null).show();

            // For these two codes the notification is reset to state 0, the notifications are
            // reloaded and the list is redrawn. Any other error only shows its message.
            if (errorResponse.code == 40038 ||
                errorResponse.code == 40048) {
                outer.fragment.loadNotifications();
                group.updateState(outer.fragment.activity, 0);
                outer.fragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            // Any exception while showing the error or updating the list is logged, not rethrown.
            AppLog.warn("NotificationFragment", "onHttpSendSuccess - [requestGroupAcceptPost] Exception=" + ex.getMessage(), ex);
        }
    }
}
