/*
 * Picks an encoder by the type byte in a message's fixed header and returns that encoder's bytes.
 * An unregistered type raises IllegalArgumentException before any encoding happens. Because the
 * map holds raw encoder types, the type byte must match the message class. If a message's header
 * names an encoder for a different class, the cast in the encoder's bridge method throws
 * ClassCastException.
 */
package com.lorsatix.mthink.notify.payload;

import java.util.HashMap;
import java.util.Map;

import com.lorsatix.mthink.logging.AppLog;

public class PayloadMessageDemuxEncoder {

    // encoders keyed by message type
    static final Map<Byte, PayloadEncoder> encoders =
            new HashMap<Byte, PayloadEncoder>();

    static {
        encoders.put((byte) 1, new ChatMessageEncoder());
        encoders.put((byte) 9, new ReadMessageEncoder());
        encoders.put((byte) 11, new ReadHereMessageEncoder());
        encoders.put((byte) 10, new ReadLeaveMessageEncoder());
        encoders.put((byte) 3, new InviteMessageEncoder());
        encoders.put((byte) 4, new AdmissionMessageEncoder());
        // Type 5 is encoded from a LeaveMessage through PublishMessageEncoder.
        encoders.put((byte) 5, new PublishMessageEncoder());
        encoders.put((byte) 6, new PayloadPushMessageEncoder());
        encoders.put((byte) 99, new LogoutMessageEncoder());
    }

    public byte[] encode(PayloadMessage message) {

        if (AppLog.printEnabled) {
            AppLog.debug("PayloadMessageDemuxEncoder", "messageType=>{}" + message.fixedHeader.getMessageType());
        }

        if (!encoders.containsKey(message.fixedHeader.getMessageType())) {
            throw new IllegalArgumentException("Invalid payloadMessage:" +
                    message);
        }

        PayloadEncoder encoder = encoders.get(message.fixedHeader.getMessageType());
        if (AppLog.printEnabled) {
            AppLog.debug("PayloadMessageDemuxEncoder", "encoder=>{}" + encoder);
        }
        return encoder.encode(message);
    }
}
