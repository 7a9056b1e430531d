/*
 * Serializes a chat message in the field order ChatMessageDecoder reads. That order is the header
 * timestamp and type, the content kind, the sender id, the length-prefixed message id, the
 * recipient count with each id as a 4-byte int, and finally the UTF-8 contents.
 */
package com.lorsatix.mthink.notify.payload;

import com.lorsatix.mthink.logging.AppLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

final class ChatMessageEncoder implements PayloadEncoder<ChatMessage> {

    @Override
    public byte[] encode(ChatMessage msg) {
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadChatMessageEncoder", "msg=>{}" + msg);
        }
        ByteBuffer buffer = null;

        try {
            byte[] messageIdBytes = msg.getMessageId().getBytes();
            byte[] contents = msg.getContents().getBytes(Charset.forName("UTF-8"));
            // Sized exactly for the fields written below; for example, a 2-byte id, two recipients
            // and 4 content bytes give 9 + 1 + 4 + 2 + 2 + 2 + 8 + 4 = 32 bytes.
            buffer = ByteBuffer.allocate(PayloadFixedHeader.headerLength + 1 + 4 + 2 + messageIdBytes.length +
                    2 + msg.getRecipientIds().length * 4 + contents.length);
            buffer.putLong(msg.getFixedHeader().getTimestamp());
            buffer.put(msg.getFixedHeader().getMessageType());
            buffer.put(msg.getContentsType().getValue());
            buffer.putInt(msg.getSenderId());
            buffer.putShort((short) messageIdBytes.length);
            buffer.put(messageIdBytes);

            buffer.putShort((short) msg.getRecipientIds().length);
            String[] recipientsIds = msg.getRecipientIds();
            for (int i = 0; i < recipientsIds.length; i++) {
                // Each recipient string must parse as an int; a value such as "abc" throws
                // NumberFormatException out of encode.
                buffer.putInt(Integer.valueOf(recipientsIds[i]));
            }

            buffer.put(contents);

            return buffer.array();
        } finally {
            if (buffer != null) {
                ((Buffer) buffer).clear();
            }
        }
    }

}
