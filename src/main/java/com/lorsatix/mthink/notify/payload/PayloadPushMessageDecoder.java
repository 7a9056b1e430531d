/*
 * Decodes a type-6 body: a 4-byte big-endian senderId, then all remaining bytes as the body. Fewer
 * than 4 bytes raises BufferUnderflowException, which is rethrown as IllegalArgumentException.
 */
package com.lorsatix.mthink.notify.payload;

import java.nio.ByteBuffer;

class PayloadPushMessageDecoder implements PayloadDecoder<PayloadPushMessage> {

    @Override
    public PayloadPushMessage decode(ByteBuffer inBuf, PayloadFixedHeader header) {
        try {
            int senderId = inBuf.getInt();
            byte[] body = new byte[inBuf.remaining()];
            inBuf.get(body);
            return new PayloadPushMessage(header, senderId, body);
        } catch(Exception e) {
            throw new IllegalArgumentException("PayloadPushMessage format is not valid");
        }
    }
}
