/*
 * Reads a login reply's rtnCode and msg and treats only rtnCode "success" as a successful login.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONObject;

public class ResponseLogin2 extends ResponseBase {

    public boolean success = false;

    public String msg;
	public String rtnCode;

	@Override
	public ResponseBase parse(String json) {
		return parseLogin(json);
	}

	public ResponseLogin2 parseLogin(String json) {
		try {
			JSONObject root = new JSONObject(json);

			// A missing rtnCode defaults to "fail", so success stays false.
			rtnCode = root.optString("rtnCode", "fail");
			msg = root.optString("msg", null);
            success = rtnCode.equals("success");

        } catch (Exception e) {
            AppLog.warn("ResponseLogin", "parse - Exception="+e.getMessage(), e);
            markFailed(e);
		}

		return this;
	}

    /**
     * Reports failure when parsing threw or the server did not return "success".
     */
    @Override
    public boolean isFailed() {
        return super.isFailed() || !success;
    }
}
