/*
 * Reads the top-level "status" of a reply; isOk is true only when it equals "200".
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONObject;

public class ResponseStatus extends ResponseBase {

	private String status;
    private static String STATUS_OK = "200";

    public boolean isOk() {
        return status != null && STATUS_OK.equals(status);
    }

	@Override
	public ResponseBase parse(String json) {
		return parseStatus(json);
	}
	
	public ResponseStatus parseStatus(String json) {
		try {
			JSONObject root = new JSONObject(json);
			// optString yields "" when status is missing, so isOk is false; a numeric 200 is
			// turned into "200".
			status = root.optString("status");

        } catch (Exception e) {
            markFailed(e);
            AppLog.warn("ResponseError", "parse - Exception="+e.getMessage(), e);
		}

        return this;
	}
}
