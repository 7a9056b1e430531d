/*
 * Decodes a logout body by turning every byte after the fixed header into the access key, using
 * the platform default charset. Any failure is rethrown as an IllegalArgumentException that
 * carries the cause's message.
 */
package com.lorsatix.mthink.notify.payload;

import java.nio.ByteBuffer;

class LogoutMessageDecoder implements PayloadDecoder<PayloadLogoutMessage> {
    @Override
    public PayloadLogoutMessage decode(ByteBuffer inBuf,
                                                   PayloadFixedHeader header) {
        try {
            // An empty body gives an empty access key.
            byte[] body = new byte[inBuf.remaining()];
            inBuf.get(body);
            return new PayloadLogoutMessage(header, new String(body));
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "PayloadLogoutMessage format is not valid:" + e.getMessage());
        }
    }
}
