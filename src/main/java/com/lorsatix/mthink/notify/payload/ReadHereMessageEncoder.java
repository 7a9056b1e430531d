/*
 * Builds the outgoing byte array for a read-here message and picks the layout from
 * AppConfig.featureFlagA on each call, so changing the flag affects the bytes of messages encoded
 * after the change. The buffer is sized exactly for the chosen layout before any field is written.
 */
package com.lorsatix.mthink.notify.payload;

import com.lorsatix.mthink.device.AppConfig;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Writes the header, the sender id, an optional length-prefixed message id, and then UTF-8
 * contents. It needs the same AppConfig.featureFlagA setting as the decoder.
 */
public class ReadHereMessageEncoder implements PayloadEncoder<ReadHereMessage> {

    @Override
    public byte[] encode(ReadHereMessage msg) {
        ByteBuffer buffer = null;

        try {
            if(!AppConfig.featureFlagA){
                byte[] contentBytes = msg.getContents().getBytes(Charset.forName("UTF-8"));
                // Flag off: 9 header bytes + 4 for the sender id + contents; for example, 6
                // content bytes give 19 bytes.
                buffer = ByteBuffer.allocate(PayloadFixedHeader.headerLength + 4 + contentBytes.length);
                buffer.putLong(msg.getFixedHeader().getTimestamp());
                buffer.put(msg.getFixedHeader().getMessageType());
                buffer.putInt(msg.getSenderId());
                buffer.put(contentBytes);
            }else {
                byte[] contentBytes = msg.getContents().getBytes(Charset.forName("UTF-8"));
                // With the flag on, a null message id throws NullPointerException here.
                byte[] messageIdBytes = msg.getMessageId().getBytes();
                // Example with the flag on: a 3-byte id and 6 content bytes give 9 + 4 + 2 + 3 + 6
                // = 24 bytes.
                buffer = ByteBuffer.allocate(PayloadFixedHeader.headerLength + 4 + 2 +
                        messageIdBytes.length + contentBytes.length);
                buffer.putLong(msg.getFixedHeader().getTimestamp());
                buffer.put(msg.getFixedHeader().getMessageType());
                buffer.putInt(msg.getSenderId());
                buffer.putShort((short) messageIdBytes.length);
                buffer.put(messageIdBytes);
                buffer.put(contentBytes);
            }
            return buffer.array();
        }finally {
            if(buffer != null){
                ((Buffer) buffer).clear();
            }
        }
    }
}
