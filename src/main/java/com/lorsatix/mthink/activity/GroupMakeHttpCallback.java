/*
 * Handles the reply to saving a group. parseResponse wraps the body in a ResponseGroupPostUpdate
 * for the pending groupRequest and, if it did not fail, applies the change through the activity.
 * onSuccess updates the channel holder with the same request and reports onGroupLoaded to the
 * fragment's listener. A failed reply or an exception shows an error dialog, and an HTTP error
 * shows the server message.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseGroupPostUpdate;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GroupMakeHttpCallback implements UploadCallback {
    /**
     * owner.owner is the group make fragment; its activity, channelHolder and listener are all
     * reached through it.
     */
    final GroupUpdateCallback owner;

    GroupMakeHttpCallback(GroupUpdateCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(int id, String filePath) {

    }

    @Override
    public void onSuccess(int id, String filePath, ResponseBase response) {
        try {
            // The progress dialog is closed before either branch runs.
            owner.progressDialog.dismiss();
            //=====================================================================
            // 正常处理
            if (!response.isFailed()) {
                // Both the holder update here and the batch applied in parseResponse come from
                // owner.groupRequest, which the response was built around.
                owner.owner.channelHolder.update(owner.groupRequest);
                if (owner.owner.listener != null) {
                    owner.owner.listener.onGroupLoaded(owner.owner, owner.groupRequest);
                }
            }
            //=====================================================================
            // 返回值错误
            else {
                MessageDialog.show(owner.owner.activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
            }

        } catch (Exception e) {
            AppLog.error("GroupMakeFragment", "onHttpSendSuccess - [requestGroupUpdatePost] Exception=" + e.getMessage(), e);
            // Any exception while updating or notifying ends in the generic unknown-error dialog.
            MessageDialog.show(owner.owner.activity, 4278190080L, R.string.error_network_unknown_error, null).show();
        }

    }

    @Override
    public ResponseBase parseResponse(int id, String filePath, String responseString) {
        //---------------------------------------------------------------
        // 2. set mthink response
        //---------------------------------------------------------------
        ResponseGroupPostUpdate response = new ResponseGroupPostUpdate(owner.groupRequest);
        response.parseBody(responseString);
        if (!response.isFailed()) {
            response.applyBatch(owner.owner.activity);
        }
        return response;
    }

    @Override
    public void onError(int id, int statusCode, ErrorResponse response) {
        try {
            // Dismissing and showing both sit inside the try, so a failure in either is only
            // logged as a warning.
            owner.progressDialog.dismiss();
            MessageDialog.show(owner.owner.activity, 4278190080L, response.message, null).show();

        } catch (Exception e) {
            AppLog.warn("GroupMakeFragment", "onHttpSendSuccess - [requestGroupUpdatePost] Exception=" + e);
        }
    }
}
