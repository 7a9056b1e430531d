/*
 * Serializes an admission message into one byte array in the layout the matching decoder reads.
 * The layout is the 8-byte timestamp and type byte from the fixed header, the 4-byte sender id,
 * the 2-byte id length, the id bytes, and then the contents bytes with no length prefix.
 */
package com.lorsatix.mthink.notify.payload;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class AdmissionMessageEncoder implements PayloadEncoder<AdmissionMessage> {

    @Override
    public byte[] encode(AdmissionMessage msg) {
        ByteBuffer buffer = null;

        try {
            byte[] messageIdBytes = msg.getMessageId().getBytes();
            byte[] contentsBytes = msg.getContents().getBytes();
            // Sized exactly for the fields written below; for example, a 3-byte id and 5 content
            // bytes give 9 + 4 + 2 + 3 + 5 = 23 bytes.
            buffer = ByteBuffer.allocate(PayloadFixedHeader.headerLength + 4 + 2 +
                    messageIdBytes.length + contentsBytes.length);
            buffer.putLong(msg.getFixedHeader().getTimestamp());
            buffer.put(msg.getFixedHeader().getMessageType());
            buffer.putInt(msg.getSenderId());
            buffer.putShort((short) messageIdBytes.length);
            buffer.put(messageIdBytes);
            buffer.put(contentsBytes);
            return buffer.array();
        }finally {
            if(buffer != null){
                ((Buffer) buffer).clear();
            }
        }
    }
}
