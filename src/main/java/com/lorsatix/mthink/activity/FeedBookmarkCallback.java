/*
 * Receives the result of a bookmark upload for a feed detail screen. Both outcomes make the
 * triggering view clickable again. Success records the new bookmark state on the feed and updates
 * the channel holder with it. An error sets the view's selection back to the opposite of the
 * requested state and shows the server's message.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FeedBookmarkCallback implements UploadCallback
{
    final View view;
    /**
     * This is the state that was requested: true to add a bookmark, false to remove one.
     */
    final boolean bookmarked;
    final FeedDetailFragment owner;

    FeedBookmarkCallback(FeedDetailFragment owner, View view, boolean bookmarked)
    {
        this.owner = owner;
        this.view = view;
        this.bookmarked = bookmarked;
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String sessionId, String content)
    {
        // The body is parsed only as a status response; no other payload is read.
        return ResponseBase.parseAs(ResponseStatus.class, content);
    }

    @Override
    public void onStart(int requestCode, String sessionId)
    {
    }

    @Override
    public void onSuccess(int requestCode, String sessionId, ResponseBase response)
    {
        view.setClickable(true);
        // On success the feed model records the new state and ChannelHolder reports the feed.
        owner.feed.updateBookmark(owner.activity, bookmarked);
        owner.channelHolder.update(owner.feed);
    }

    @Override
    public void onError(int requestCode, int statusCode, ErrorResponse error)
    {
        // For a request to bookmark (true), the view goes back to unselected; for a removal
        // (false), it goes back to selected.
        view.setSelected(!bookmarked);
        view.setClickable(true);
        try
        {
            // A failure while showing the dialog, such as a null error, is logged instead of
            // thrown.
            MessageDialog.show(owner.activity, 4278190080L, error.message, null).show();
        }
        catch( Exception exception )
        {
            AppLog.warn("FeedDetailFragment", "onHttpSendFailure - [BOOKMARK] Exception=" + exception.getMessage(), exception);
        }
    }
}
