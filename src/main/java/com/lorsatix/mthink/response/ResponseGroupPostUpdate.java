/*
 * Builds the group record for an image post reply in three steps. The constructor seeds it from
 * the request's member ids, group id and row id. parseBody then fills it from the reply JSON, and
 * applyBatch writes it through updateGroup using a Context. Failures in parsing or writing are
 * logged and recorded with markFailed rather than thrown, so callers must check the failure state
 * after each step.
 */
package com.lorsatix.mthink.response;

import android.content.Context;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi.ImagePost;
import com.lorsatix.mthink.store.TTTalkContent;

public class ResponseGroupPostUpdate extends ResponseBase {
    private final TTTalkContent.GroupContent content = new TTTalkContent.GroupContent();
    private final ImagePost request;

    @Override
    public ResponseBase parse(String response) {
        return parseBody(response);
    }

    /**
     * Member ids, the group id and its stored row are copied from the request here, before any
     * response body is parsed.
     */
    public ResponseGroupPostUpdate(ImagePost request) {
        this.request = request;
        String[] memberIds = request.getMemberIds();
        for (String id : memberIds)
            content.allowUser(id);
        content.groupId = request.groupId;
        content.rowId = request.rowId;
    }

    public ResponseGroupPostUpdate parseBody(String response) {
        try {
            // Fills the same content object that the constructor already seeded from the request.
            content.fromJsonString(response);

        } catch (Exception e) {
            AppLog.warn(kTAG, "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }

        return this;
    }

    public void applyBatch(Context context) {
        try {
            content.updateGroup(context);
        } catch (Exception e) {
            AppLog.warn(kTAG, "applyBatch - Exception=" + e.getMessage(), e);
            markFailed(e);
        }
    }

    private static final String kTAG = "ResponseGroupPostUpdate";
}
