/*
 * Reads an invite reply's integer status and, only when that status is not 200, parses the same
 * body into a group record, which applyBatch later writes with updateGroup. getInfo and getContent
 * expose that record, so after a 200 reply they return a record that no reply data was parsed
 * into.
 */
package com.lorsatix.mthink.response;

import android.content.Context;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONObject;

public class ResponseInviteOutsider extends ResponseBase {
    private final TTTalkContent.GroupContent content = new TTTalkContent.GroupContent();
    /**
     * Stays 0 until a reply is parsed, and is also 0 when the reply has no numeric "status".
     */
    private int status = 0;

    public TTTalkContent.ChatRoom getInfo() {
        return this.content.chatRoom;
    }

    public int getStatus() {
        return status;
    }

    public TTTalkContent.GroupSummary getContent() {
        return content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public ResponseBase parse(String response) {
        return parseBody(response);
    }

    public ResponseInviteOutsider parseBody(String response) {
      try {
        JSONObject json = new JSONObject(response);
        setStatus(json.optInt("status", 0));
        // With status 200, nothing beyond the status is read from the reply, so applyBatch would
        // write the unparsed record.
        if (getStatus() != 200) {
          content.fromJsonString(response);
        }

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

    private static final String kTAG = "ResponseInviteOutsider";
}
