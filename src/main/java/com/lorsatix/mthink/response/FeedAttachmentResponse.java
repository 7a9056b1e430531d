/*
 * Reads an uploaded feed attachment's key, sequence number, thumbnail URL and web URL from a flat
 * JSON object.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONObject;

public class FeedAttachmentResponse extends ResponseBase {

    /**
     * -1 when the response has no fileSeq; 0 if parsing failed before it was read.
     */
    public int fileSeq;
    public String thumbUrl = null;
    public String webUrl = null;
    public String fileKey = null;

    @Override
    public ResponseBase parse(final String json) {
        return parseAttachment(json);
    }

    public FeedAttachmentResponse parseAttachment(final String json) {

        try {
            JSONObject root = new JSONObject(json);

            // Absent string keys become empty strings, not null, and replace the null initial
            // values.
            fileKey = root.optString("fileKey");
            fileSeq = root.optInt("fileSeq", -1);
            thumbUrl = root.optString("thumbUrl");
            webUrl = root.optString("webUrl");

        } catch (Exception e) {
            AppLog.warn("ResponseFeedAttachment", "parse - Exception=" + e.getMessage(), e);
            this.markFailed(e);
        }
        return this;
    }

}
