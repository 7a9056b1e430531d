/*
 * Reads the "status" and "ticket" strings of an error reply into this object; a missing key leaves
 * an empty string, and malformed JSON is logged and recorded through markFailed, with the same
 * instance returned either way.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONObject;

public class ResponseError extends ResponseBase {
    private String status;
    public String ticket;

    public ResponseError() {
    }

    @Override
    public ResponseBase parse(String response) {
        return parseBody(response);
    }

    public ResponseError parseBody(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);

            status = json.optString("status");
            ticket = json.optString("ticket");

        } catch (Exception e) {
            markFailed(e);
            AppLog.warn(kTAG, "parse - Exception=" + e.getMessage(), e);
        }

        return this;
    }

    private static final String kTAG = "ResponseError";
}
