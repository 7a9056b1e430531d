/*
 * Holds an admission payload: a sender id, a message id and optional text contents, with the
 * timestamp read from the fixed header. The three-argument constructor builds a header with
 * message type 4 and the current time.
 */
package com.lorsatix.mthink.notify.payload;

public class AdmissionMessage extends PayloadMessage {
    private int senderId;
    private final String messageId;
    private String contents;

    public AdmissionMessage(int senderId, String messageId, String contents) {
        super(new PayloadFixedHeader((byte) 4));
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

    /**
     * Used when decoding: the header already read from the wire is kept, so the sender's timestamp
     * is preserved.
     */
    public AdmissionMessage(PayloadFixedHeader fixedHeader, int senderId, String messageId, String contents) {
        super(fixedHeader);
        this.senderId = senderId;
        this.messageId = messageId;
        this.contents = contents;
    }

}
