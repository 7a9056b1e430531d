/*
 * Parses an invite payload body once the fixed header has been consumed. It reads a 4-byte sender
 * id, then a 2-byte length followed by that many UTF-8 message id bytes, and then takes every
 * remaining byte as contents. Any exception during reading, such as running past the end of the
 * buffer, is replaced by an IllegalArgumentException with a fixed message.
 */
package com.lorsatix.mthink.notify.payload;

import com.lorsatix.mthink.logging.AppLog;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

class InviteMessageDecoder implements PayloadDecoder<InviteMessage> {

    @Override
    public InviteMessage decode(ByteBuffer buffer, PayloadFixedHeader fixedHeader) {
        try {
            int senderId = buffer.getInt();

            String messageId = readMessageId(buffer);

            if (AppLog.printEnabled) {
                AppLog.debug("PayloadInviteMessageDecoder", "messageId=>{}" + messageId);
            }

            String contents = readContents(buffer);

            return new InviteMessage(fixedHeader, senderId, messageId, contents);
        } catch (Exception e) {
            throw new IllegalArgumentException("PayloadInviteMessage format is not valid");
        }
    }

    private String readMessageId(ByteBuffer buffer) {
        // Read as a signed short, so a length above 32767 turns negative. The array allocation
        // then throws and ends up as IllegalArgumentException.
        short messageIdLen = buffer.getShort();
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadInviteMessageDecoder", "messageIdLen=>{}" + messageIdLen);
        }
        byte[] bytes = new byte[messageIdLen];
        buffer.get(bytes);
        String messageId = new String(bytes, Charset.forName("UTF-8"));
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadInviteMessageDecoder", "messageId={}" + messageId);
        }
        return messageId;
    }

    private String readContents(ByteBuffer buffer) {

        String contents = null;
        // Contents stay null when the buffer has no bytes after the message id.
        if (buffer.hasRemaining()) {
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            contents = new String(bytes, Charset.forName("UTF-8"));
        }

        return contents;
    }
}
