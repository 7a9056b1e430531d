/*
 * Common base for payload messages. It holds the fixed header, whose type byte the demux encoder
 * reads directly from the protected field to choose an encoder.
 */
package com.lorsatix.mthink.notify.payload;

public abstract class PayloadMessage {

    protected final PayloadFixedHeader fixedHeader;

    public PayloadMessage(PayloadFixedHeader fixedHeader) {
        this.fixedHeader = fixedHeader;
    }

    public PayloadFixedHeader getFixedHeader() {
        return fixedHeader;
    }

    @Override
    public String toString() {
        return "PayloadFixedHeader{" +
                "fixedHeader=" + fixedHeader +
                '}';
    }
}
