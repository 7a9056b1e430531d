/*
 * Parses a reply with the parent ChatRoomPostResponse logic. Both parse and parseChatRoom route
 * through parseSimple, which calls the parent's parseChatRoom directly so the override does not
 * recurse.
 */
package com.lorsatix.mthink.response;

public class ResponseSimple extends ChatRoomPostResponse {
    @Override
    public ResponseBase parse(String json) {
        parseSimple(json);
        return this;
    }

    @Override
    public ChatRoomPostResponse parseChatRoom(String jsonResult) {
        parseSimple(jsonResult);
        return this;
    }

    public ResponseSimple parseSimple(String jsonResult) {
        super.parseChatRoom(jsonResult);

        return this;
    }
}
