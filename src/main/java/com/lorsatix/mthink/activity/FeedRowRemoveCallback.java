package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Finishes the delete of a feed chosen from its row's menu: the stored feed goes, and every
 * list showing it drops it.
 */
class FeedRowRemoveCallback implements UploadCallback {
    final FeedListFragment owner;
    final TTTalkContent.Feed feed;

    FeedRowRemoveCallback(FeedListFragment owner, TTTalkContent.Feed feed) {
        this.owner = owner;
        this.feed = feed;
    }

    @Override
    public void onStart(int seq, String taskId) {
    }

    @Override
    public ResponseBase parseResponse(int seq, String taskId, String json) {
        return ResponseBase.parseAs(ResponseStatus.class, json);
    }

    @Override
    public void onSuccess(int seq, String taskId, ResponseBase base) {
        // A failed status in the body shows a server error and keeps the feed.
        if (!base.isFailed()) {
            feed.delete(owner.context);
            ChannelHolder.getInstance(owner.context).removeFeed(feed);
        } else {
            MessageDialog.show(owner.activity, 4278190080L, R.string.error_network_server_runtime, null).show();
        }
    }

    @Override
    public void onError(int seq, int code, ErrorResponse errorResponse) {
        MessageDialog.show(owner.activity, 4278190080L, errorResponse.message, null).show();
    }
}
