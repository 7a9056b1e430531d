/*
 * Parses a feed's detail response into three result lists: comments from "feedComments", reader
 * ids from "feedReads" and liker ids from "feedSymps". Each comment goes through parseComment. It
 * fills the sender name and thumbnail from the shared ChannelStore when the sender is known, and
 * attaches an image only when its metadata is complete. A comment that fails to parse is skipped
 * while the rest continue, but it still marks the whole response failed. A structural error in the
 * body stops parsing at that point.
 */
package com.lorsatix.mthink.response;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.hashtag.TagParser;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedResponse extends ResponseBase {

    private static String TAG = "ResponseFeed";

    private TTTalkContent.ChannelStore mStore = TTTalkContent.ChannelStore.getInstance();
    private TagParser mTagParser = new TagParser();
    private ArrayList<TTTalkContent.FeedComment> mComments = new ArrayList<>();
    /**
     * Comment ids are deduplicated here while mComments keeps every parsed comment, so a repeated
     * id shows up twice in the list and once in the set.
     */
    private HashSet<String> mCommentIds = new HashSet<>();
    /**
     * Reader and liker lists keep duplicates and input order; empty user ids are dropped.
     */
    private ArrayList<String> mReaderIds = new ArrayList<>();
    private ArrayList<String> mLikerIds = new ArrayList<>();
    public boolean verbose = false;

    @Override
    public ResponseBase parse(final String json) {
        return parseFeed(json);
    }

    public HashSet<String> getCommentIds() {
        return mCommentIds;
    }

    public ArrayList<TTTalkContent.FeedComment> getComments() {
        return mComments;
    }

    public ArrayList<String> getLikerIds() {
        return mLikerIds;
    }

    public ArrayList<String> getReaderIds() {
        return mReaderIds;
    }

    /**
     * Results are appended, not reset, so reusing one instance accumulates them. A missing array
     * for any of the three keys simply leaves that list empty.
     */
    public FeedResponse parseFeed(final String json) {

        try {
            JSONObject root = new JSONObject(json);

            TTTalkContent.FeedComment comment;
            JSONArray jarray;
            JSONObject jobj;
            int size;
            jarray = root.optJSONArray("feedComments");
            if (jarray != null) {
                size = jarray.length();
                int i = 0;
                while (i < size) {
                    jobj = jarray.getJSONObject(i);
                    // A null result means parseComment already logged the error and called
                    // markFailed; the loop moves on to the next entry.
                    comment = this.parseComment(jobj);
                    if (comment != null) {
                        mComments.add(comment);
                        mCommentIds.add(comment.commentId);
                    }
                    if (AppLog.fileLogEnabled && comment != null) {
                        AppLog.debug(TAG, "parse - mCommentId=" + comment.commentId + ", mComment=" + comment.comment);
                    }
                    ++i;

                }
            }
            jarray = root.optJSONArray("feedReads");
            if (jarray != null) {
                size = jarray.length();
                for (int i = 0; i < size; ++i) {
                    jobj = jarray.getJSONObject(i);
                    String userId = jobj.optString("userId");
                    if(!TextUtils.isEmpty(userId)) {
                        mReaderIds.add(userId);
                    }
                }
            }
            jarray = root.optJSONArray("feedSymps");
            if (jarray != null) {
                size = jarray.length();
                for (int i = 0; i < size; ++i) {
                    jobj = jarray.getJSONObject(i);
                    String userId = jobj.optString("userId");
                    if(!TextUtils.isEmpty(userId)) {
                        mLikerIds.add(userId);
                    }
                }
            }

            if (AppLog.fileLogEnabled) {
                AppLog.debug(TAG, "parse - mComments Count=" + mComments.size());
            }

        } catch (Exception e) {
            AppLog.warn(TAG, "parse - Exception=" + e.getMessage(), e);
            this.markFailed(e);
        }

        return this;

    }

    /**
     * Public so callers can parse a single comment object; returns null on any exception instead
     * of throwing.
     */
    public TTTalkContent.FeedComment parseComment(JSONObject jobj) {
        try {
            TTTalkContent.FeedComment feedComment = new TTTalkContent.FeedComment();

            feedComment.commentId = jobj.optString("feedCmntId");
            feedComment.feedId = jobj.optString("feedId");
            feedComment.comment = jobj.optString("commentContent");
            feedComment.senderId = jobj.optString("regUserId");
            feedComment.createDate = jobj.optLong("regDatetime");
            feedComment.updateDate = jobj.optLong("updDatetime");
            // The server-sent name is kept in temporary and becomes userName only when the sender
            // is not in the store.
            feedComment.temporary = jobj.optString("regUserName");
            feedComment.setCommentText(feedComment.comment);

            TTTalkContent.UserInfo user = mStore.findUser(feedComment.senderId);
            if (user != null) {
                feedComment.userName = user.userName;
                // For known senders, extra carries the store user's thumbnail URL.
                feedComment.extra = user.thumbUrl;
            } else {
                feedComment.userName = feedComment.temporary;
            }
            JSONObject file = jobj.optJSONObject("file");

            if (file != null) {
                TTTalkContent.FeedAttachImage i = new TTTalkContent.FeedAttachImage();
                i.parentId = feedComment.commentId;
                i.fileId = file.optString("fileId");
                i.fileName = file.optString("fileName", "Unknown.dat");
                i.fileSize = file.optLong("fileSize", 0);
                i.width = file.optInt("width", 0);
                i.height = file.optInt("height", 0);
                i.remotePathUrl = file.optString("webUrl");
                i.remoteThumbUrl = file.optString("thumbUrl");

                // fileId, webUrl and thumbUrl must all be non-empty and both dimensions non-zero.
                // For example, a file with width 0 is dropped and the comment keeps no attachment.
                if (!TextUtils.isEmpty(i.fileId) && !TextUtils.isEmpty(i.remotePathUrl) &&
                        !TextUtils.isEmpty(i.remoteThumbUrl) && i.width != 0 && i.height != 0) {
                    feedComment.setAttachment(i);
                }
            }
            return feedComment;

        } catch (Exception e) {
            AppLog.warn(TAG, "parse - Exception=" + e.getMessage(), e);
            this.markFailed(e);
        }
        return null;
    }
}
