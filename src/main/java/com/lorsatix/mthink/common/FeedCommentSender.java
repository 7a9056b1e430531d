/*
 * Starts sending saved comments, keeping each in a map keyed by the int form of its row id so the
 * same comment is not sent twice at once. A comment without an attachment goes straight to
 * ServerApi.requestCommentPost; one with an attachment first uploads its image. Either way, a
 * callback object receives this sender, the post and the id. Listeners hear onSending here, before
 * the request starts.
 */
package com.lorsatix.mthink.common;

import android.content.Context;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.ServerApi.NewAttachPost;
import com.lorsatix.mthink.response.ErrorResponse;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class FeedCommentSender {

    private static FeedCommentSender instance;

    /**
     * A ConcurrentHashMap lets lookups run from any thread without locking.
     */
    ConcurrentHashMap<Integer, NewAttachPost> comments = new ConcurrentHashMap<Integer, NewAttachPost>();
    ArrayList<CommentSenderListener> listeners = new ArrayList<CommentSenderListener>();

    public static FeedCommentSender getInstance() {
        if (instance == null)
            instance = new FeedCommentSender();
        return instance;
    }

    public void removeListener(CommentSenderListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addListener(CommentSenderListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public NewAttachPost getComment(long commentId) {
        // The long id is cast to int, the same key form sendComment stores, so ids that differ
        // only above the low 32 bits share one entry.
        return comments.get((int) commentId);
    }

    public void sendComment(Context context, NewAttachPost post) {
        // Precondition: the post must already be saved, because its rowId becomes the tracking
        // key.
        if (!post.isSaved())
            throw new UnsupportedOperationException("This Comment isn't saved !!!");
        final int commentId = (int) post.rowId;

        // A duplicate send is logged and returns without notifying listeners or making a request.
        if (comments.containsKey(commentId)) {
            AppLog.warn("FeedCommentSender", "sendFeedPost - Already trying to send this comment !!!, commentId=" + commentId);
            return;
        }
        comments.put(commentId, post);

        // Listeners are notified while the list is locked, so adding or removing a listener waits
        // until delivery ends.
        synchronized (listeners) {
            for (CommentSenderListener listener : listeners) {
                listener.onSending(post);
            }
        }

        String deviceToken = AppConfig.DeviceInfo.getUserId();

        if (!post.hasAttachment()) {
            ServerApi.requestCommentPost(context, commentId, deviceToken, post, new CommentRequestCallback(this, post, commentId, context));
        } else {
            post.uploadImage(context, deviceToken, new CommentSender(this, post, context, commentId, deviceToken));
        }
    }

    public interface CommentSenderListener {
        void onSending(NewAttachPost post);

        void onProgress(NewAttachPost post, int progress);

        void onError(NewAttachPost post, ErrorResponse error);

        void onSent(NewAttachPost post);
    }
}
