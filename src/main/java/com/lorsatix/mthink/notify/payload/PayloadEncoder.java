/*
 * Produces a message's complete wire bytes, including the fixed header.
 */
package com.lorsatix.mthink.notify.payload;

public interface PayloadEncoder<T extends PayloadMessage> {
    byte[] encode(T msg);
}
