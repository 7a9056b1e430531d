/*
 * Reads one message body from inBuf's current position, given the header already read.
 */
package com.lorsatix.mthink.notify.payload;

import java.nio.ByteBuffer;

public interface PayloadDecoder<T extends PayloadMessage> {

    <T extends PayloadMessage> T decode(ByteBuffer inBuf,
                                PayloadFixedHeader fixedHeader);
}
