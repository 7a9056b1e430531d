/*
 * Callback for the upload request that sends a feed draft. The reply text is parsed into a refresh
 * response built around the draft that was sent. On success that response refreshes the activity,
 * the shared channel holder is updated with the draft, and the activity reloads. Both outcome
 * paths first dismiss the progress dialog. A failed reply or a transport error is shown in a
 * message dialog.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedRefreshResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FeedComposeRequestListener
        implements UploadCallback {
    final FeedComposeActivity activity;
    final ServerApi.FeedDraft request;
    final AppDialog progressDialog;

    FeedComposeRequestListener(FeedComposeActivity paramFeedComposeActivity, ServerApi.FeedDraft paramFeedCreateRequest, AppDialog paramAppDialog) {
        this.activity = paramFeedComposeActivity;
        this.request = paramFeedCreateRequest;
        this.progressDialog = paramAppDialog;
    }

    @Override
    public void onStart(int requestType, String requestId) {
    }

    @Override
    public ResponseBase parseResponse(int responseType, String requestId, String responseText) {
        // The response is built around the draft it answers, so refresh can apply the server's
        // reply to that draft.
        FeedRefreshResponse response = new FeedRefreshResponse(this.request);
        response.parseJson(responseText);
        return response;
    }

    @Override
    public void onSuccess(int resultType, String requestId, ResponseBase body) {
        // Dismissed before branching, so the progress indicator closes on both the success path
        // and the failed-reply path.
        this.progressDialog.dismiss();
        if (!body.isFailed()) {
            FeedRefreshResponse responseBody = (FeedRefreshResponse) body;
            responseBody.refresh(this.activity);
            // Response data and the holder update are both applied before onRefresh runs.
            ChannelHolder.getInstance(this.activity).update(this.request);
            this.activity.onRefresh();
        } else {
            MessageDialog.show(this.activity, 4278190080L, R.string.error_network_server_runtime, null).show();
        }
    }

    @Override
    public void onError(int errorType, int errorCode, ErrorResponse errorResponse) {
        // Any exception while dismissing or showing the error, such as a null errorResponse, is
        // logged instead of thrown.
        try {
            this.progressDialog.dismiss();
            MessageDialog.show(this.activity, 4278190080L, errorResponse.message, null).show();
        } catch (Exception e) {
            AppLog.error("FeedComposeActivity", "requestFeedUpdate - Failure Exception=" + e.getMessage());
        }
    }
}
