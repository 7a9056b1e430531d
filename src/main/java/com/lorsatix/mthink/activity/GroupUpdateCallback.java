/*
 * Handles the image upload that comes before a group update. The upload response is parsed as
 * ResponseFeedAttachment, and its thumbnail and web URLs are copied into the pending group
 * request. Only then is the group update sent, chained to GroupMakeHttpCallback, which receives
 * this object. On success the progress dialog is left open and remains reachable through this
 * object; it is dismissed here only when the upload fails.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseFeedAttachment;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GroupUpdateCallback implements UploadListener {
    final GroupMakeFragment owner;
    final String groupId;
    final ServerApi.ImagePost groupRequest;
    final AppDialog progressDialog;

    GroupUpdateCallback(GroupMakeFragment fragment, ServerApi.ImagePost request, String groupId, AppDialog dialog) {
        this.owner = fragment;
        this.groupRequest = request;
        this.groupId = groupId;
        this.progressDialog = dialog;
    }


    @Override
    public void onStart(int requestCode, String tag) {
    }

    @Override
    public void onProgress(int requestCode, String tag, float progress) {
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String tag, String body) {
        return ResponseBase.parseAs(ResponseFeedAttachment.class, body);
    }

    @Override
    public void onSuccess(int requestCode, String tag, ResponseBase responseBase) {
        ResponseFeedAttachment responseFileAttachment = (ResponseFeedAttachment) responseBase;
        // The URLs must be set before requestGroupUpdate is called, since groupRequest is what
        // that call is given.
        this.groupRequest.thumbUrl = responseFileAttachment.thumbUrl;
        this.groupRequest.imageUrl = responseFileAttachment.webUrl;
        ServerApi.requestGroupUpdate(this.owner.activity, 0, this.groupId, this.groupRequest, new GroupMakeHttpCallback(this));
    }

    @Override
    public void onError(int requestCode, int statusCode, ErrorResponse errorResponse) {
        // The dialog is dismissed before the error is shown; any failure here is logged and
        // swallowed.
        try {
            this.progressDialog.dismiss();
            MessageDialog.show(this.owner.activity, 4278190080L, errorResponse.message, null).show();
        } catch (Exception e) {
            AppLog.warn("GroupMakeFragment", "onHttpSendSuccess - [requestGroupUpdatePost] Exception=" + e.getMessage(), e);
        }
    }
}
