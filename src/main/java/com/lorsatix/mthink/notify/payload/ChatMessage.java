/*
 * Holds a chat payload: content kind, sender id, message id, recipient ids kept as decimal
 * strings, and contents, with the timestamp from the fixed header. Both constructors resolve the
 * kind through ContentsType.fromValue, so an unknown byte aborts construction with
 * IllegalArgumentException. The convenience constructor builds a header with message type 1 and a
 * caller-supplied timestamp.
 */
package com.lorsatix.mthink.notify.payload;

public class ChatMessage extends PayloadMessage{
    private final ContentsType contentsType;
    private final int senderId;
    private final String messageId;
    private final String[] recipientIds;
    private final String contents;

    /**
     * Maps each content kind to the single byte written on the wire, from TEXT at 0x01 to FILE at
     * 0x04.
     */
    public enum ContentsType {
        TEXT((byte) 0x01),
        IMAGE((byte) 0x02),
        VIDEO((byte) 0x03),
        FILE((byte) 0x04);

        private final byte value;

        private ContentsType(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Does a linear search over the four constants. A byte such as 0x05 matches none of them
         * and throws.
         */
        public static ContentsType fromValue(byte value) {
            for (ContentsType type : ContentsType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid ChatContentsType:" + value);
        }
    }

    public ChatMessage(ContentsType contentsType, long timestamp, int senderId, String messageId, String[] recipientIds, String contents){
        this(new PayloadFixedHeader(timestamp, (byte) 1),
                contentsType.value,
                senderId,
                messageId,
                recipientIds,
                contents);
    }

    public String getMessageId() {
        return messageId;
    }
    public String getContents() {
        return contents;
    }
    public ContentsType getContentsType() {
        return contentsType;
    }
    /**
     * Returns the stored array itself, so a caller that changes it changes this message.
     */
    public String[] getRecipientIds() {
        return recipientIds;
    }
    public int getSenderId() {
        return senderId;
    }
    public long getTimestamp() {
        return fixedHeader.getTimestamp();
    }

    public ChatMessage(PayloadFixedHeader fixedHeader, byte contentsTypeValue, int senderId, String messageId, String[] recipientIds, String contents) {
        super(fixedHeader);
        this.contentsType = ContentsType.fromValue(contentsTypeValue);
        this.senderId = senderId;
        this.messageId = messageId;
        this.recipientIds = recipientIds;
        this.contents = contents;
    }
}
