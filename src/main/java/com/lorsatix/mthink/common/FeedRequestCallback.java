/*
 * Handles the result of one feed share upload and records it in the stored post and in the
 * sender's listeners. parseResponse turns the server JSON into a FeedSharePostResponse tied to the
 * request. onSuccess and onError both first drop requestId from the sender's pendingPosts, then
 * set the post's state and notify every listener while holding the listeners lock. A parsed
 * response that is not failed saves state 0 with the server's feed id and dates and reports
 * onPostRemoved. A failed response sets state 3 and reports error code 11, while a transport error
 * sets state 2. Only onSuccess registers the request in the store under key.
 */
package com.lorsatix.mthink.common;

import android.content.ContentValues;
import android.content.Context;

import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.net.ServerApi.FeedSharePost;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedSharePostResponse;
import com.lorsatix.mthink.response.ResponseBase;

class FeedRequestCallback implements UploadCallback {

    final FeedPostSender manager;
    final FeedSharePost request;
    final int requestId;
    final Context context;
    final ChannelHolder store;
    final String key;

    FeedRequestCallback(FeedPostSender sender, FeedSharePost request,
                        int requestId, Context context, ChannelHolder store, String key) {

        this.manager = sender;
        this.request = request;
        this.requestId = requestId;
        this.context = context;
        this.store = store;
        this.key = key;
    }

    @Override
    public void onStart(int apiType, String apiMethod) {
    }

    @Override
    public ResponseBase parseResponse(int apiType, String apiMethod, String json) {
        FeedSharePostResponse res = new FeedSharePostResponse(request);
        res.parseJson(json);
        return res;
    }

    @Override
    public void onSuccess(int apiType, String apiMethod, final ResponseBase response) {
        // Boxing the id makes the call remove the element equal to it rather than the one at that
        // index, if the collection has both overloads.
        manager.pendingPosts.remove(Integer.valueOf(requestId));
        // The cast holds because parseResponse above always builds a FeedSharePostResponse.
        FeedSharePostResponse sharesRes = (FeedSharePostResponse) response;
        if (!sharesRes.isFailed()) {
            ContentValues values = new ContentValues();
            values.put("state", 0);
            values.put("feed_id", sharesRes.getFeedId());
            values.put("create_date", sharesRes.getRegDatetime());
            values.put("update_date", sharesRes.getUpdDatetime());
            request.update(context, values);
            // Iterating while holding the listeners object's monitor keeps this loop from
            // overlapping other code that synchronizes on the same object.
            synchronized(manager.listeners) {
                for (FeedPostSender.FeedPostListener l : manager.listeners)
                    l.onPostRemoved(request);
            }
        } else {
            request.updateState(context, 3);
            synchronized(manager.listeners) {
                for (FeedPostSender.FeedPostListener l : manager.listeners)
                    l.onUploadFailed(request, new ErrorResponse(11));
            }
        }
        // Runs for both a succeeded and a failed parsed response, but not on a transport error.
        store.register(key, request);
    }

    @Override
    public void onError(int apiType, int errorCode, final ErrorResponse error) {
        manager.pendingPosts.remove(Integer.valueOf(requestId));
        request.updateState(
                context, 2);
        synchronized(manager.listeners) {
            for (FeedPostSender.FeedPostListener l : manager.listeners)
                l.onUploadFailed(request, error);
        }
    }

}
