/*
 * Parses a read-leave payload body using the layout selected by AppConfig.featureFlagA. Flag off
 * means a 4-byte sender id and then all remaining bytes as UTF-8 contents, with no message id.
 * Flag on adds a 2-byte length and that many UTF-8 message id bytes between the sender id and the
 * contents. The bytes carry no marker for the layout, so the flag must agree with the encoder's.
 * Reading errors become IllegalArgumentException.
 */
package com.lorsatix.mthink.notify.payload;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ReadLeaveMessageDecoder implements PayloadDecoder<ReadLeaveMessage> {

    @Override
    public ReadLeaveMessage decode(ByteBuffer buffer, PayloadFixedHeader fixedHeader) {
        try {

            if(!AppConfig.featureFlagA) {
                int senderId = buffer.getInt();
                if (AppLog.printEnabled) {
                    AppLog.debug("PayloadReadLeaveMessageDecoder", "senderId=>{}" + senderId);
                }
                // Contents become an empty string, not null, when nothing follows the sender id.
                byte[] contentBytes = new byte[buffer.remaining()];
                buffer.get(contentBytes);
                return new ReadLeaveMessage(fixedHeader, senderId, null, new String(contentBytes, Charset.forName("UTF-8")));
            }else{
                int senderId = buffer.getInt();
                String messageId = readMessageId(buffer);
                if (AppLog.printEnabled) {
                    AppLog.debug("PayloadReadLeaveMessageDecoder", "senderId=>{}" + senderId);
                }
                // Flag on: after 4 sender bytes, a length of 3 and 3 id bytes, a 20-byte body
                // leaves 20 - 4 - 2 - 3 = 11 content bytes.
                byte[] contentBytes = new byte[buffer.remaining()];
                buffer.get(contentBytes);
                return new ReadLeaveMessage(fixedHeader, senderId, messageId, new String(contentBytes, Charset.forName("UTF-8")));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("PayloadReadLeaveMessage format is not valid");
        }
    }

    private String readMessageId(ByteBuffer buffer) {
        // A signed short length above 32767 reads negative, so the allocation throws and decode
        // reports IllegalArgumentException.
        short messageIdLen = buffer.getShort();
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadReadLeaveMessageDecoder", "messageIdLen=>{}" + messageIdLen);
        }
        byte[] bytes = new byte[messageIdLen];
        buffer.get(bytes);
        String messageId = new String(bytes, Charset.forName("UTF-8"));
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadReadLeaveMessageDecoder", "messageId={}" + messageId);
        }
        return messageId;
    }
}
