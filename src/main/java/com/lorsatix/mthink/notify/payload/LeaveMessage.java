/*
 * Holds a leave payload: sender id, message id and contents, with the timestamp taken from the
 * fixed header. The three-argument constructor makes a header with message type 5 and the current
 * time. The four-argument constructor reuses a decoded header, so the sender's timestamp stays
 * intact.
 */
package com.lorsatix.mthink.notify.payload;

public class LeaveMessage extends PayloadMessage {
    private int senderId;
    private final String messageId;
    private String contents;

    public LeaveMessage(int senderId, String messageId, String contents) {
        super(new PayloadFixedHeader((byte) 5));
        this.senderId = senderId;
        this.messageId = messageId;
        this.contents = contents;
    }

    public String getMessageId() {
        return messageId;
    }
    public String getContents() {
        return contents;
    }
    public int getSenderId() {
        return senderId;
    }
    public long getTimestamp() {
        return fixedHeader.getTimestamp();
    }

    public LeaveMessage(PayloadFixedHeader fixedHeader, int senderId, String messageId, String contents) {
        super(fixedHeader);
        this.senderId = senderId;
        this.messageId = messageId;
        this.contents = contents;
    }

}
