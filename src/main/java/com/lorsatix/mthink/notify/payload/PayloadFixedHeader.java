/*
 * Carries the two values at the start of each payload encoded here: a timestamp and a message type
 * byte. headerLength gives their combined size, which the encoders add when sizing their buffers
 * and write first with putLong and put.
 */
package com.lorsatix.mthink.notify.payload;

public class PayloadFixedHeader {
    // 8-byte timestamp followed by 1-byte message type
    public static int headerLength = 8 + 1;
    private final long timestamp;
    private final byte messageType;

    /**
     * Stamps the current wall-clock time in milliseconds; the message classes' three-argument
     * constructors create headers this way.
     */
    public PayloadFixedHeader(byte messageType) {
        this.timestamp = System.currentTimeMillis();
        this.messageType = messageType;
    }

    public byte getMessageType() {
        return messageType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "PayloadFixedHeader{" +
                "timestamp=" + timestamp +
                ", messageType=" + messageType +
                '}';
    }

    public PayloadFixedHeader(long timestamp, byte messageType) {
        this.timestamp = timestamp;
        this.messageType = messageType;
    }


}
