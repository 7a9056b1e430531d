/*
 * Applies the server's reply to editing a comment onto the caller's FeedComment, which applyUpdate
 * can then write to storage. parseJson first requires the reply's feedCmntId to equal the
 * comment's current id and otherwise stops with a failure. It then copies the timestamps and file
 * details. An existing attachment is updated in place; with none, a new one is built and kept only
 * if it is complete. applyUpdate writes the comment's current values, so calling it after parse
 * stores what the reply set.
 */
package com.lorsatix.mthink.response;

import android.content.Context;
import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONObject;

/**
 * FeedCommentUpdateResponse
 *
 * Feed 의 comment 수정에 대한 서버 응답을 처리할 클래스...
 */
public class FeedCommentUpdateResponse extends ResponseBase {

    private static String TAG = "ResponseFeedUpdateComment";

    /**
     * Public and shared with the caller; parseJson mutates it in place.
     */
    public final TTTalkContent.FeedComment comment;

    public FeedCommentUpdateResponse(TTTalkContent.FeedComment item) {
        comment = item;
    }

    @Override
    public ResponseBase parse(String jsonText) {
        parseJson(jsonText);
        return this;
    }

    private TTTalkContent.FeedAttachImage findFileAttach() {
        return comment.getAttachment();
    }

    public FeedCommentUpdateResponse parseJson(String jsonText) {
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            String commentId = jsonObject.optString("feedCmntId");
            // The id is checked, not copied. On a mismatch, such as reply "c2" for comment "c1",
            // no field of the comment changes and the response is marked failed.
            if (commentId == null || !commentId.equals(comment.commentId)) {
                markFailed(new Exception("feedCommentId is not match !!!"));
                return this;
            }

            comment.createDate = jsonObject.optLong("regDatetime");
            comment.updateDate = jsonObject.optLong("updDatetime");

            JSONObject jsonFile = jsonObject.optJSONObject("file");
            if (jsonFile != null) {
                TTTalkContent.FeedAttachImage attach = findFileAttach();
                if (attach != null) {
                    attach.parentId = comment.commentId;
                    attach.fileId = jsonFile.optString("fileId");
                    attach.fileName = jsonFile.optString("fileName", "Unknown.dat");
                    attach.fileSize = jsonFile.optLong("fileSize", 0);
                    attach.remoteThumbUrl = jsonFile.optString("thumbUrl");
                    attach.remotePathUrl = jsonFile.optString("webUrl");
                } else {
                    // Only this branch reads width and height, because the completeness test below
                    // judges the new attachment by them.
                    attach = new TTTalkContent.FeedAttachImage();
                    attach.parentId = comment.commentId;
                    attach.fileId = jsonFile.optString("fileId");
                    attach.fileName = jsonFile.optString("fileName", "Unknown.dat");
                    attach.fileSize = jsonFile.optLong("fileSize", 0);
                    attach.width = jsonFile.optInt("width", 0);
                    attach.height = jsonFile.optInt("height", 0);
                    attach.remotePathUrl = jsonFile.optString("webUrl");
                    attach.remoteThumbUrl = jsonFile.optString("thumbUrl");
                    // Every one of fileId, both URLs, width and height must be set. For example, a
                    // reply without width leaves width 0, so the comment stays without an
                    // attachment.
                    if (!TextUtils.isEmpty(attach.fileId) && !TextUtils.isEmpty(attach.remotePathUrl) && !TextUtils.isEmpty(attach.remoteThumbUrl) && attach.width != 0 && attach.height != 0) {
                        comment.setAttachment(attach);
                    }
                }
            }

        } catch (Exception e) {
            AppLog.warn(TAG, "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }

        return this;
    }

    public void applyUpdate(Context context) {
        // Writes the comment through its own updateValues using its own toContentValues; if parse
        // has not run, the pre-reply values are written.
        TTTalkContent.FeedComment comment = this.comment;
        comment.updateValues(context, comment.toContentValues());
    }
}
