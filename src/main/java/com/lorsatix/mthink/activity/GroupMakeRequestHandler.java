/*
 * Handles the reply to a group-creation upload. A reply that did not fail is applied as a batch
 * through the activity while it is parsed. On success, the group data and group info are stored
 * through the channel holder, the progress dialog is closed and the fragment's listener is told
 * the group changed. A failed reply or a transport error closes the dialog and shows a message.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.GroupMakePostResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GroupMakeRequestHandler implements UploadCallback {
    final GroupMakeRequestCallback owner;
    GroupMakeRequestHandler(GroupMakeRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public ResponseBase parseResponse(int curRequestId, String requestUrl, String response) {

        GroupMakePostResponse result = ResponseBase.parseAs(GroupMakePostResponse.class, response);
        if (!result.isFailed()) {
            // A failed reply is returned without its batch being applied.
            result.applyBatch(owner.fragment.activity);
        }
        return result;
    }

    @Override
    public void onSuccess(int curRequestId, String requestUrl, ResponseBase response) {
        try {
            if (response.isFailed()) {
                // Throwing here sends a failed reply to the same catch as any other error: the
                // dialog is dismissed and an invalid-response message is shown.
                throw new Exception();
            }
            // Inserts data in the Database.
            GroupMakePostResponse result = (GroupMakePostResponse) response;
            owner.fragment.channelHolder.update(result.getGroupData());
            owner.fragment.channelHolder.update(result.getGroupInfo());
            // The dialog is dismissed before the listener is notified; if the cast or an update
            // throws first, the catch dismisses it instead.
            owner.progressDialog.dismiss();
            // Created the group successfully
            if (owner.fragment.listener != null) {
                // A null listener means the group is stored but nobody is notified.
                owner.fragment.listener.onGroupChanged(owner.fragment);
            }
        } catch (Exception e) {
            owner.progressDialog.dismiss();
            AppLog.error("GroupMakeFragment", "onHttpSendSuccess - Exception", e);
            MessageDialog.show(owner.fragment.activity, 0xFF000000L, R.string.error_network_invalid_reponse, null).show();
        }
    }

    @Override
    public void onError(int curRequestId, int statusCode, ErrorResponse error) {
        try {
            owner.progressDialog.dismiss();
            // The server's message is shown as given; if this throws, for example on a null error,
            // the exception is only logged as a warning.
            MessageDialog.show(owner.fragment.activity, 0xFF000000L, error.message, null).show();
        } catch (Exception e) {
            AppLog.warn("GroupMakeFragment", "onHttpSendSuccess - [requestGroupMakePost] Exception=" + e);
        }
    }

    @Override
    public void onStart(int curRequestId, String requestUrl) {
    }
}
