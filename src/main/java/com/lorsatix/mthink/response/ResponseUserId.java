/*
 * Reads the "userId" string from a reply. isFailed reports failure when it is empty, which covers
 * a missing key (optString gives an empty string) and malformed JSON, whose JSONException is only
 * printed, with markFailed never called.
 */
package com.lorsatix.mthink.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUserId extends ResponseBase {

    private String userId;

    @Override
    public ResponseBase parse(String response) {
        return parseBody(response);
    }

    public ResponseUserId parseBody(String response) {

        try {
            JSONObject json = new JSONObject(response);
            userId = json.optString("userId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    @Override
    public boolean isFailed() {
        return super.isFailed() || TextUtils.isEmpty(this.userId);
    }
}
