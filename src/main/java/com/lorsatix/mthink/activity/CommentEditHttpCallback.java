/*
 * Receives the server reply to a comment edit upload. parseResponse builds a
 * FeedCommentUpdateResponse around the edited comment model and, when the reply did not fail,
 * applies the update through the activity. onSuccess closes the progress dialog and tells the edit
 * fragment's listener the edit is done. On error the dialog is closed and the server message is
 * shown.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedCommentUpdateResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class CommentEditHttpCallback implements UploadCallback {
    /**
     * parent.owner is the edit fragment, which holds the comment model, the activity and the
     * listener used below.
     */
    final FeedCommentEditClickListener parent;
    final AppDialog progressDialog;

    CommentEditHttpCallback(FeedCommentEditClickListener parent, AppDialog progressDialog) {
        this.parent = parent;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStart(int id, String filePath) {

    }

    @Override
    public void onSuccess(int id, String filePath, ResponseBase response) {
        //---------------------------------------------------------------
        // 3. dismiss progress dialog
        //---------------------------------------------------------------
        progressDialog.dismiss();
        // A failed response only closes the dialog; no message is shown and the listener is not
        // told.
        if (!response.isFailed()) {
            FeedCommentUpdateResponse result = (FeedCommentUpdateResponse) response;
            if (parent.owner.listener != null) {
                parent.owner.listener.onCommentEditDone(parent.owner, parent.owner.commentModel);
            }
        }
    }

    @Override
    public ResponseBase parseResponse(int id, String filePath, String responseString) {
        //---------------------------------------------------------------
        // 2. set mthink response
        //---------------------------------------------------------------
        FeedCommentUpdateResponse response = new FeedCommentUpdateResponse(parent.owner.commentModel);
        response.parseJson(responseString);
        // The stored comment is changed only when the parsed reply is not a failure, so a failed
        // edit leaves local data as it was.
        if (!response.isFailed()) response.applyUpdate(parent.owner.activity);
        return response;
    }

    @Override
    public void onError(int id, int statusCode, ErrorResponse response) {
        progressDialog.dismiss();
        // If showing the dialog throws, the exception is logged as a warning and dropped.
        try {
            MessageDialog.show(parent.owner.activity, 4278190080L, response.message, null).show();

        } catch (Exception e) {
            AppLog.warn("FeedDetailCommentEditFragment", "onHttpSendSuccess - [requestFeedCommentUpdate] Exception=" + e);
        }

    }
}
