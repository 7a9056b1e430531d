/*
 * Reads an upload result, translating the server's contentType into the app's uploadType and
 * picking up the file name, extension, web URL and, for some types, a thumbnail URL.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONObject;

public class UploadResponse extends ResponseBase {

    public String thumbUrl = null;
    public String webUrl = null;

    public int uploadType;
    public String fileName = null;
    public String fileExt = null;

    @Override
    public ResponseBase parse(final String json) {
        return parseUpload(json);
    }

    public UploadResponse parseUpload(final String json) {

        try {
            JSONObject root = new JSONObject(json);
            int serverUploadType = root.optInt("contentType");
            // Mapping: 10 gives 4, 20 gives 2 and 30 gives 3; any other value leaves uploadType at
            // its default 0. Only 20 and 30 read the thumbnail from addThumbFile.
            switch (serverUploadType) {
                case 10:
                    this.uploadType = 4;
                    break;
                case 20:
                    JSONObject jobj = root.optJSONObject("addThumbFile");
                    if (jobj != null) {
                        thumbUrl = jobj.optString("thumbUrl");
                    }
                    this.uploadType = 2;
                    break;
                case 30:
                    // jobj was declared in the case 20 branch; switch cases share one scope, so
                    // case 30 assigns it here.
                    jobj = root.optJSONObject("addThumbFile");
                    if (jobj != null) {
                        thumbUrl = jobj.optString("thumbUrl");
                    }
                    this.uploadType = 3;
                    break;

            }
            // These fields are read for every contentType, and absent keys give empty strings.
            fileName = root.optString("fileName");
            fileExt = root.optString("fileExt");
            webUrl = root.optString("webUrl");

        } catch (Exception e) {
            AppLog.warn("ResponseChattUpload", "parse - Exception=" + e.getMessage(), e);
            this.markFailed(e);
        }
        return this;
    }
}
