/*
 * Fills one attachment's key, sequence number, thumbnail URL and web URL from a JSON reply; parse
 * and parseBody both return this same object.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONObject;

public class ResponseFeedAttachment extends ResponseBase {

    public String fileKey;
    public int fileSeq;
    public String thumbUrl;
    public String webUrl;

    @Override
    public ResponseBase parse(String response) {
        return parseBody(response);
    }

    public ResponseFeedAttachment parseBody(String response) {
        try {
            JSONObject json = new JSONObject(response);

            fileKey = json.optString("fileKey");
            // A missing or non-numeric fileSeq becomes -1, and missing strings become empty;
            // malformed JSON is logged and recorded with markFailed instead of being thrown.
            fileSeq = json.optInt("fileSeq", -1);
            thumbUrl = json.optString("thumbUrl");
            webUrl = json.optString("webUrl");

        } catch (Exception e) {
            AppLog.warn(kTAG, "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }

        return this;
    }

    private static final String kTAG = "ResponseFeedAttachment";
}
