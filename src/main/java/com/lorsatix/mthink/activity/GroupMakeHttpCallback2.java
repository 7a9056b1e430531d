/*
 * Handles the reply to a group creation request from GroupMakeFragment while a progress dialog is
 * open. parseResponse parses a GroupMakePostResponse and, when it is not marked failed, applies
 * its batch through the fragment's activity. onSuccess passes the new group data and info to
 * channelHolder, closes the dialog and notifies the fragment's listener. Every path closes the
 * dialog, and each failure shows a message dialog.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.GroupMakePostResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GroupMakeHttpCallback2 implements UploadCallback {

    final GroupMakeFragment groupMakeFragment;
    final AppDialog dialog;

    GroupMakeHttpCallback2(GroupMakeFragment groupMakeFragment, AppDialog dialog) {

        this.groupMakeFragment = groupMakeFragment;
        this.dialog = dialog;
    }

    @Override
    public ResponseBase parseResponse(int reqcode, String reqfrom, String content) {

        GroupMakePostResponse response = ResponseBase.parseAs(GroupMakePostResponse.class, content);
        // Only a reply not marked failed is written through applyBatch; a failed one is returned
        // unchanged for onSuccess to reject.
        if (!response.isFailed()) response.applyBatch(groupMakeFragment.activity);
        return response;
    }

    @Override
    public void onSuccess(int reqcode, String reqfrom, ResponseBase response) {

        try {
            // A failed reply throws on purpose so it takes the catch path: dismiss, log and show
            // the invalid-response dialog.
            if (response.isFailed()) throw new Exception();
            GroupMakePostResponse res = (GroupMakePostResponse) response;

            groupMakeFragment.channelHolder.update(res.getGroupData());
            groupMakeFragment.channelHolder.update(res.getGroupInfo());

            // The dialog is closed before the listener is told, so the listener runs with it
            // already dismissed.
            dialog.dismiss();
            // The listener is optional; with none set the update still happens.
            if (groupMakeFragment.listener != null) {
                groupMakeFragment.listener.onGroupChanged(groupMakeFragment);
            }

        } catch (Exception ex) {
            dialog.dismiss();
            AppLog.warn("GroupMakeFragment", "onHttpSendSuccess - Exception", ex);

            MessageDialog.show(groupMakeFragment.activity, 4278190080L,
                    R.string.error_network_invalid_reponse, null).show();
        }
    }

    @Override
    public void onStart(int reqcode, String reqfrom) {}

    @Override
    public void onError(int reqcode, int errcode, ErrorResponse errres) {

        try {
            // Dismissing comes first so the error dialog is not left behind the progress dialog; a
            // failure here is only logged.
            dialog.dismiss();
            MessageDialog.show(groupMakeFragment.activity, 4278190080L, errres.message, null).show();

        } catch (Exception ex) {
            AppLog.error("GroupMakeFragment", "onHttpSendSuccess - [requestGroupMakePost]"
                    + " Exception=" + ex);
        }
    }
}
