/*
 * Holds a read-leave payload: sender id, message id and contents, all final, with the timestamp
 * read from the fixed header. The three-argument constructor creates a header with message type 10
 * and the current time. The decoder uses the four-argument constructor and passes a null message
 * id when AppConfig.featureFlagA is off.
 */
package com.lorsatix.mthink.notify.payload;

public class ReadLeaveMessage extends PayloadMessage {
    private final int senderId;
    private final String messageId;
    private final String contents;

    public ReadLeaveMessage(int senderId, String messageId, String contents) {
        super(new PayloadFixedHeader((byte) 10));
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

    public ReadLeaveMessage(PayloadFixedHeader fixedHeader, int senderId, String messageId, String contents) {
        super(fixedHeader);
        this.senderId = senderId;
        this.messageId = messageId;
        this.contents = contents;
    }

}
