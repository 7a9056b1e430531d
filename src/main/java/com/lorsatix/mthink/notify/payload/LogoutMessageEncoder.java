/*
 * Encodes a logout message as the fixed header (an 8-byte timestamp, then the type byte) followed
 * by the access key in the platform default charset. The decoder reads all remaining bytes back as
 * the key.
 */
package com.lorsatix.mthink.notify.payload;

import java.nio.ByteBuffer;

class LogoutMessageEncoder implements PayloadEncoder<PayloadLogoutMessage> {

    @Override
    public byte[] encode(PayloadLogoutMessage lm) {
        ByteBuffer outBuf = null;
        try {
            byte[] accesskey = lm.getAccessKey().getBytes();

            int mainBodyBufferLen = PayloadFixedHeader.headerLength + accesskey.length;
            outBuf = ByteBuffer.allocate(mainBodyBufferLen);

            outBuf.putLong(lm.getFixedHeader().getTimestamp());
            outBuf.put(lm.getFixedHeader().getMessageType());
            outBuf.put(accesskey);

            return outBuf.array();
        } finally {
            if (outBuf != null) {
                // clear only resets position and limit and leaves the bytes alone, so the array
                // already returned is unaffected.
                outBuf.clear();
            }
        }
    }
}
