/*
 * Parses a read-here payload body in one of two layouts, chosen by AppConfig.featureFlagA. With
 * the flag off, the body is a 4-byte sender id followed by all remaining bytes as UTF-8 contents,
 * with no message id. With the flag on, a 2-byte length and that many UTF-8 message id bytes sit
 * between the sender id and the contents. Nothing in the bytes marks which layout was used, so the
 * flag must match the encoder's setting. Reading errors become IllegalArgumentException.
 */
package com.lorsatix.mthink.notify.payload;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ReadHereMessageDecoder implements PayloadDecoder<ReadHereMessage> {

    @Override
    public ReadHereMessage decode(ByteBuffer buffer, PayloadFixedHeader fixedHeader) {
        try {
            if(!AppConfig.featureFlagA) {
                int senderId = buffer.getInt();
                if (AppLog.printEnabled) {
                    AppLog.debug("PayloadReadHereMessageDecoder", "senderId=>{}" + senderId);
                }
                // Contents here become an empty string, not null, when no bytes remain after the
                // sender id.
                byte[] contentBytes = new byte[buffer.remaining()];
                buffer.get(contentBytes);
                return new ReadHereMessage(fixedHeader, senderId, null, new String(contentBytes, Charset.forName("UTF-8")));
            }else{
                int senderId = buffer.getInt();
                if (AppLog.printEnabled) {
                    AppLog.debug("PayloadReadHereMessageDecoder", "senderId=>{}" + senderId);
                }
                String messageId = readMessageId(buffer);
                // With the flag on, contents are the bytes after the id; for example, a 2-byte
                // length of 3 followed by 5 more bytes gives a 3-byte id and 5-byte contents.
                byte[] contentBytes = new byte[buffer.remaining()];
                buffer.get(contentBytes);
                return new ReadHereMessage(fixedHeader, senderId, messageId, new String(contentBytes, Charset.forName("UTF-8")));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("PayloadReadHereMessage format is not valid");
        }
    }

    private String readMessageId(ByteBuffer buffer) {
        // A signed short: lengths above 32767 read negative, the allocation throws, and decode
        // reports IllegalArgumentException.
        short messageIdLen = buffer.getShort();
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadReadHereMessageDecoder", "messageIdLen=>{}" + messageIdLen);
        }
        byte[] bytes = new byte[messageIdLen];
        buffer.get(bytes);
        String messageId = new String(bytes, Charset.forName("UTF-8"));
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadReadHereMessageDecoder", "messageId={}" + messageId);
        }
        return messageId;
    }
}
