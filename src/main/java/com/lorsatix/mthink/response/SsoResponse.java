/*
 * Reads an SSO id, URL and method from the nested "data" object of the response.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONObject;

public class SsoResponse extends ResponseBase {

    public String ssoId;
    public String ssoUrl;
    public String method;

    @Override
    public ResponseBase parse(final String json) {
        return this.parseSso(json);
    }

    public SsoResponse parseSso(final String json) {
        try {
            JSONObject root = new JSONObject(json);
            // getJSONObject throws if "data" is missing, so that case is reported through
            // markFailed.
            JSONObject jobj = root.getJSONObject("data");
            if (jobj == null) {
                return this;
            }

            // Passing null as the fallback keeps absent keys null instead of turning them into
            // empty strings.
            ssoId = jobj.optString("ssoid", null);
            ssoUrl = jobj.optString("ssoUrl", null);
            method = jobj.optString("method", null);

        } catch (Exception e) {
            this.markFailed(e);
            AppLog.warn("ResponseError", "parse - Exception=" + e.getMessage(), e);
        }
        return this;
    }
}
