/*
 * Routes incoming payload bytes to a per-type decoder. decode first checks the header without
 * moving the buffer, then reads the timestamp and type byte, and passes the buffer, now positioned
 * at the body, to the decoder registered for that type.
 */
package com.lorsatix.mthink.notify.payload;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import com.lorsatix.mthink.logging.AppLog;

public class PayloadMessageDemuxDecoder {

    // decoders keyed by message type
    static final Map<Byte, PayloadDecoder> decoders =
            new HashMap<Byte, PayloadDecoder>();

    static {
        // These keys must match the case list in isValid. A type accepted there but missing here
        // would give decode a null decoder.
        decoders.put((byte) 1, new ChatMessageDecoder());
        decoders.put((byte) 9, new PayloadReadMessageDecoder());
        decoders.put((byte) 11, new ReadHereMessageDecoder());
        decoders.put((byte) 10, new ReadLeaveMessageDecoder());
        decoders.put((byte) 3, new InviteMessageDecoder());
        decoders.put((byte) 4, new AdmissionMessageDecoder());
        decoders.put((byte) 5, new LeaveMessageDecoder());
        decoders.put((byte) 6, new PayloadPushMessageDecoder());
        decoders.put((byte) 99, new LogoutMessageDecoder());
    }

    /**
     * Returns false when fewer than headerLength bytes remain or the type byte is unknown. For
     * example, type byte 2 gives false and decode then throws.
     */
    private boolean isValid(ByteBuffer in) {
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadMessageDemuxDecoder", "buffer.remaining=>{}" + in.remaining());
        }
        if (in.remaining() < PayloadFixedHeader.headerLength) {
            return false;
        }

        // The mark and the reset in finally leave the position unchanged, so decode can read the
        // header again from the start.
        in.mark();
        try {
            long timestamp = in.getLong();
            byte messageType = in.get();

            if (AppLog.wtfEnabled) {
                AppLog.debug("PayloadMessageDemuxDecoder", "timestamp=>" + timestamp + ", messageType=>" + messageType);
            }
            switch (messageType) {
                case 1:
                case 9:
                case 11:
                case 10:
                case 3:
                case 4:
                case 5:
                case 6:
                case 99:
                    return true;
                default:
                    return false;
            }

        } finally {
            in.reset();
        }

    }

    private PayloadFixedHeader readFixedHeader(ByteBuffer in) {
        long timestamp = in.getLong();
        byte messageType = in.get();
        return new PayloadFixedHeader(timestamp, messageType);
    }

    public PayloadMessage decode(ByteBuffer buffer) {
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadMessageDemuxDecoder", "in->{}" + buffer);
        }
        if (!isValid(buffer)) {
            throw new IllegalArgumentException(
                    "Message format is not valid");
        }
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadMessageDemuxDecoder", "in->{}" + buffer);
        }

        // Reading the header advances the buffer past the timestamp and type byte, leaving only
        // the body for the per-type decoder.
        PayloadFixedHeader header = readFixedHeader(buffer);
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadMessageDemuxDecoder", "header=>{}" + header);
        }
        PayloadDecoder decoder = decoders.get(header.getMessageType());
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadMessageDemuxDecoder", "decoder=>{}" + decoder);
        }
        // For a type-99 buffer this is LogoutMessageDecoder, which consumes every remaining byte.
        return decoder.decode(buffer, header);
    }

}
