/*
 * Completes a group invitation reject request for one notification item. onSuccess checks the
 * parse status and then the response's own ok flag; on success it stores state 3 on the item,
 * relabels its visible row as rejected and reloads the notification list. onError shows the server
 * message and, for two specific error codes, reloads the list and resets the item to state 0.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseWrapperFour;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GroupRejectCallback implements UploadCallback {
    final NotificationActionListener owner;
    final TTTalkContent.NotificationItem tag;
    final AppDialog dialog;
    
    GroupRejectCallback(NotificationActionListener _owner, TTTalkContent.NotificationItem _tag, AppDialog _dialog) { owner = _owner; tag = _tag; dialog = _dialog; }

    @Override
    public void onStart(int seq, String taskId) {

    }

    @Override
    public ResponseBase parseResponse(int seq, String taskId, String json) {
        return ResponseBase.parseAs(ResponseWrapperFour.class, json);
    }

    @Override
    public void onSuccess(int seq, String taskId, ResponseBase base) {
        // A failed parse and a parsed but not-ok response show different error messages.
        if (base.isFailed()) {
            MessageDialog.show(owner.fragment.activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
        } else {
            ResponseWrapperFour response = (ResponseWrapperFour) base;
            if (response.isOk()) {
                tag.updateState(owner.fragment.activity, 3);
                // A null holder only skips the label change; the reload below still runs.
                NotificationFragment.NotificationViewHolder holder = owner.fragment.findViewHolderById(tag.rowId);
                if (null != holder) {
                    holder.stateText.setText(R.string.action_reject);
                }

                owner.fragment.loadNotifications();
            } else {
                MessageDialog.show(owner.fragment.activity, 4278190080L, R.string.error_network_result_state_error, null).show();
            }
        }
        // Reached on every success path, so the loading dialog closes after any error dialog above
        // is shown.
        dialog.dismiss();
    }

    @Override
    public void onError(int seq, int code, ErrorResponse errorResponse) {
        dialog.dismiss();
        try {
            MessageDialog.show(owner.fragment.activity, 4278190080L, errorResponse.message, null).show();

            // Only codes 40038 and 40048 reload and reset the item to state 0; any other code only
            // shows the message.
            if (errorResponse.code == 40038 || errorResponse.code == 40048) {
                owner.fragment.loadNotifications();
                tag.updateState(owner.fragment.activity, 0);
                // Forces the rows to rebind with the item's reset state.
                owner.fragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppLog.warn("NotificationFragment", "onHttpSendSuccess - [requestGroupRejectPost] Exception=" + e.getMessage(), e);
        }
    }
}
