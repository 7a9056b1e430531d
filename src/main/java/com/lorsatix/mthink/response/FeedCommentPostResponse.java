/*
 * Fills the caller's FeedComment in place from the server's reply to posting a comment. parse
 * delegates to parseJson, which copies the comment id and the two timestamps. When the reply holds
 * a file object and the comment already has an attachment, it also copies the server's file
 * details onto that attachment. The getters read the same comment, so they return server values
 * only after parse has run. A parse exception is logged and recorded through markFailed, not
 * thrown.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONObject;

/**
 * FeedCommentPostResponse
 *
 * Feed 의 comment 등록에 대한 서버 응답을 처리할 클래스...
 */
public class FeedCommentPostResponse extends ResponseBase {

    private static String TAG = "ResponseFeedPostComment";

    /**
     * Shared with the caller and written to directly; parseJson changes this same object.
     */
    private final TTTalkContent.FeedComment comment;

    public FeedCommentPostResponse(TTTalkContent.FeedComment item) {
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

    public String getFeedCommentId() {
        return comment.commentId;
    }

    public long getRegDatetime() {
        return comment.createDate;
    }

    public long getUpdDatetime() {
        return comment.updateDate;
    }

    public FeedCommentPostResponse parseJson(String jsonText) {
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            // org.json's optString and optLong yield an empty string and 0 for missing keys, so a
            // partial reply leaves a blank id and zero times without failing.
            comment.commentId = jsonObject.optString("feedCmntId");
            comment.createDate = jsonObject.optLong("regDatetime");
            comment.updateDate = jsonObject.optLong("updDatetime");

            JSONObject jsonFile = jsonObject.optJSONObject("file");
            if (jsonFile != null) {
                TTTalkContent.FeedAttachImage attach = findFileAttach();
                if (attach != null) {
                    // Runs after commentId is set above, so the attachment's parentId is the
                    // server-assigned id.
                    attach.parentId = comment.commentId;
                    attach.fileId = jsonFile.optString("fileId");
                    attach.fileName = jsonFile.optString("fileName", "Unknown.dat");
                    attach.fileSize = jsonFile.optLong("fileSize", 0);
                    attach.remotePathUrl = jsonFile.optString("webUrl");
                    attach.remoteThumbUrl = jsonFile.optString("thumbUrl");
                }
            }

        } catch (Exception e) {
            AppLog.warn(TAG, "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }

        return this;
    }
}
