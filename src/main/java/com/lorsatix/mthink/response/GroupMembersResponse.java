/*
 * Reads a group's member list from a streamed JSON reply and keeps only current members. parseJson
 * stores just the status string in a private field. parseMembers walks a JsonReader object, reads
 * each element of groupMembers as a MemberInfo, keeps those that pass the filter and skips every
 * other key. getMembers returns the accumulated list.
 */
package com.lorsatix.mthink.response;

import android.util.JsonReader;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupMembersResponse extends ResponseBase {

    private String               error;
    private ArrayList<TTTalkContent.MemberInfo> members = new ArrayList<>();

    @Override
    public ResponseBase parse(String jsonText) {
        parseJson(jsonText);
        return this;
    }

    public ArrayList<TTTalkContent.MemberInfo> getMembers() {
        return members;
    }

    public GroupMembersResponse parseJson(String jsonText) {
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            error = jsonObject.optString("status");
        } catch (Exception e) {
            markFailed(e);
            AppLog.warn("ResponseError", "parse - Exception=" + e.getMessage(), e);
        }
        return this;
    }

    /**
     * Expects the reader at the start of the reply object. An exception is printed, not passed to
     * markFailed, so members read before it stay in the list and the response is not marked
     * failed.
     */
    public GroupMembersResponse parseMembers(JsonReader reader) {
        try {
            reader.beginObject();
            while(reader.hasNext()) {
                String name = reader.nextName();
                // A groupMembers key whose value is not an array falls to the else branch and is
                // skipped like any other key.
                if (name.equals("groupMembers") && TTTalkContent.isArrayStart(reader)) {
                    reader.beginArray();
                    while(reader.hasNext()) {
                        TTTalkContent.MemberInfo member = new TTTalkContent.MemberInfo();
                        member.readFromJson(reader);
                        // Kept only when state is not "D" in any letter case and mbrStatus is 1;
                        // for example, state "d" with mbrStatus 1 is dropped.
                        if (!member.state.equalsIgnoreCase("D") && member.mbrStatus == 1) {
                            members.add(member);
                        }
                    }
                    reader.endArray();
                } else {
                    reader.skipValue(); // skip values not handled here
                }
            }
            reader.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
