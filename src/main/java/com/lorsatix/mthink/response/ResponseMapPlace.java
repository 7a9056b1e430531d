/*
 * Extracts one place's latitude and longitude from a place detail reply, whose coordinates sit
 * under status and then result.geometry.location.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONObject;

public class ResponseMapPlace extends ResponseBase {
    public double lat;
    public double lng;

    public ResponseMapPlace() {
        lat = 0;
        lng = 0;
    }

    @Override
    public ResponseBase parse(String response) {
        return parseBody(response);
    }

    public ResponseMapPlace parseBody(String response) {
        try {
            JSONObject json = new JSONObject(response);

            if (AppLog.fileLogEnabled)
                AppLog.debug("ResponseMapPlaceSearch", "DetailTask - result=" + json.toString());

            // Any status other than "OK", or a missing result, leaves both coordinates at 0
            // without reporting an error.
            String status = json.optString("status");
            if (status != null && status.equals("OK")) {
                JSONObject result = json.optJSONObject("result");
                if (result != null) {
                    JSONObject geo = result.getJSONObject("geometry");
                    JSONObject location = geo.getJSONObject("location");
                    lat = location.getDouble("lat");
                    lng = location.getDouble("lng");
                }
            }

        } catch (Exception e) {
            // Errors are only logged and never marked failed. If location has lat but no lng, for
            // example, lat is kept and lng stays 0.
            AppLog.warn("ResponseMapPlaceSearch", "ResponseMapPlace - Exception=" + e.getMessage(), e);
        }

        return this;
    }
}
