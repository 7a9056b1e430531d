/*
 * Holds a read-here payload: sender id, message id and contents, all final, with the timestamp
 * from the fixed header. The three-argument constructor builds a header with message type 11 and
 * the current time. The decoder uses the four-argument constructor and passes a null message id
 * when AppConfig.featureFlagA is off.
 */
package com.lorsatix.mthink.notify.payload;

public class ReadHereMessage extends PayloadMessage {
    private final int senderId;
    private final String messageId;
    private final String contents;

    public ReadHereMessage(int senderId, String messageId, String contents) {
        super(new PayloadFixedHeader((byte) 11));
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

    public ReadHereMessage(PayloadFixedHeader fixedHeader, int senderId, String messageId, String contents) {
        super(fixedHeader);
        this.senderId = senderId;
        this.messageId = messageId;
        this.contents = contents;
    }

}
