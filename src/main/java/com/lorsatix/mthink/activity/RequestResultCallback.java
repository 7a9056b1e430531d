/*
 * Callback for a NotificationFragment request that parses the reply as a ResponseStatus and
 * refreshes the fragment's empty view on success; start and error do nothing.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;

class RequestResultCallback implements UploadCallback {
    final NotificationFragment owner;

    RequestResultCallback(NotificationFragment notificationFragment) {
        this.owner = notificationFragment;
    }

    public void onStart(int taskId, String url) {
    }

    public void onError(int tag, int errorCode, ErrorResponse error) {
    }

    public ResponseBase parseResponse(int tag, String url, String response) {
        return ResponseBase.parseAs(ResponseStatus.class, response);
    }

    public void onSuccess(int tag, String url, ResponseBase res) {
        // This runs for any parsed reply, because the status is not checked first.
        this.owner.updateEmptyView();
    }
}
