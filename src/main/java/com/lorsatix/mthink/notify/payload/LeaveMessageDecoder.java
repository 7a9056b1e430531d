/*
 * Parses a leave payload body after the fixed header. It reads a 4-byte sender id and a 2-byte
 * length with that many UTF-8 message id bytes, then treats all remaining bytes as contents. Any
 * exception during these reads, for example on a truncated buffer, becomes an
 * IllegalArgumentException with a fixed message.
 */
package com.lorsatix.mthink.notify.payload;

import com.lorsatix.mthink.logging.AppLog;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

class LeaveMessageDecoder implements PayloadDecoder<LeaveMessage> {

    @Override
    public LeaveMessage decode(ByteBuffer buffer, PayloadFixedHeader fixedHeader) {
        try {
            int senderId = buffer.getInt();

            String messageId = readMessageId(buffer);

            if (AppLog.printEnabled) {
                AppLog.debug("PayloadLeaveMessageDecoder", "messageId=>{}" + messageId);
            }

            String contents = readContents(buffer);

            return new LeaveMessage(fixedHeader, senderId, messageId, contents);
        } catch (Exception e) {
            throw new IllegalArgumentException("PayloadLeaveMessage format is not valid");
        }
    }

    private String readMessageId(ByteBuffer buffer) {
        // The length is signed, so any value above 32767 reads negative and the array allocation
        // fails, which decode reports as IllegalArgumentException.
        short messageIdLen = buffer.getShort();
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadLeaveMessageDecoder", "messageIdLen=>{}" + messageIdLen);
        }
        byte[] bytes = new byte[messageIdLen];
        buffer.get(bytes);
        String messageId = new String(bytes, Charset.forName("UTF-8"));
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadLeaveMessageDecoder", "messageId={}" + messageId);
        }
        return messageId;
    }

    private String readContents(ByteBuffer buffer) {

        String contents = null;
        // Contents are null rather than empty when no bytes follow the message id.
        if (buffer.hasRemaining()) {
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            contents = new String(bytes, Charset.forName("UTF-8"));
        }

        return contents;
    }
}
