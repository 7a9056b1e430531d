/*
 * Parses a chat payload body after the fixed header. The fields are read in this order: a content
 * kind byte, a 4-byte sender id, a 2-byte length with that many UTF-8 message id bytes, a 2-byte
 * recipient count with one 4-byte int per recipient, and then all remaining bytes as UTF-8
 * contents. The fields carry no tags, so they must be read in exactly this order. Any exception is
 * printed and rethrown as IllegalArgumentException carrying the cause's message; this includes an
 * unknown kind byte rejected by the ChatMessage constructor.
 */
package com.lorsatix.mthink.notify.payload;

import com.lorsatix.mthink.logging.AppLog;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

class ChatMessageDecoder implements PayloadDecoder<ChatMessage> {

    @Override
    public ChatMessage decode(ByteBuffer buffer, PayloadFixedHeader fixedHeader) {
        try {
            byte contentsTypeValue = buffer.get();
            if (AppLog.printEnabled) {
                AppLog.debug("PayloadChatMessageDecoder", "contentsTypeValue=>{}" + contentsTypeValue);
            }

            int senderId = buffer.getInt();
            if (AppLog.printEnabled) {
                AppLog.debug("PayloadChatMessageDecoder", "senderId=>{}" + senderId);
            }

            String messageId = readMessageId(buffer);
            if (AppLog.printEnabled) {
                AppLog.debug("PayloadChatMessageDecoder", "messageId=>{}" + messageId);
            }

            String[] recipientIds = readRecipientIds(buffer);

            String contents = readContents(buffer);

            if (AppLog.printEnabled) {
                AppLog.debug("PayloadChatMessageDecoder", "contents=>{}" + contents);
            }
            return new ChatMessage(fixedHeader, contentsTypeValue, senderId, messageId, recipientIds, contents);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("PayloadChatMessage format is not valid:" + e.getMessage());
        }
    }

    private String readMessageId(ByteBuffer buffer) {
        short messageIdLen = buffer.getShort();
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadChatMessageDecoder", "messageIdLen=>{}" + messageIdLen);
        }
        byte[] bytes = new byte[messageIdLen];
        buffer.get(bytes);
        String messageId = new String(bytes, Charset.forName("UTF-8"));
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadChatMessageDecoder", "messageId={}" + messageId);
        }
        return messageId;
    }

    private String[] readRecipientIds(ByteBuffer buffer) {
        // A zero count yields an empty array rather than null. A count above 32767 reads as
        // negative, and the array allocation throws.
        short recipientsLen = buffer.getShort();
        if (recipientsLen == 0) {
            return new String[0];
        }

        String[] recipientIds = new String[recipientsLen];
        for (int i = 0; i < recipientIds.length; i++) {
            // Recipients travel as ints but are stored as decimal strings; for example, the int 42
            // becomes "42".
            recipientIds[i] = Integer.toString(buffer.getInt());
        }
        return recipientIds;
    }

    private String readContents(ByteBuffer buffer) {
        String contents = null;
        // Contents are null when no bytes follow the recipient list.
        if (buffer.hasRemaining()) {
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            contents = new String(bytes, Charset.forName("UTF-8"));
        }
        return contents;
    }
}
