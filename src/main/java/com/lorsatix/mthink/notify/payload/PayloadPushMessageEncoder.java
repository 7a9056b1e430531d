/*
 * Encodes a push message as the fixed header, then a big-endian int senderId, then the raw body.
 */
package com.lorsatix.mthink.notify.payload;

import java.nio.ByteBuffer;

class PayloadPushMessageEncoder implements PayloadEncoder<PayloadPushMessage> {


    @Override
    public byte[] encode(PayloadPushMessage pm) {

        ByteBuffer outBuf = null;
        try {
            // header + senderId (int) + body
            int mainBodyBufferLen = PayloadFixedHeader.headerLength + 4
                    + pm.getBody().length;
            outBuf = ByteBuffer.allocate(mainBodyBufferLen);
            outBuf.putLong(pm.fixedHeader.getTimestamp());
            outBuf.put(pm.fixedHeader.getMessageType());

            outBuf.putInt(pm.getSenderId());

            outBuf.put(pm.getBody());

            return outBuf.array();
        } finally {
            if (outBuf != null) {
                outBuf.clear();
            }
        }
    }
}
