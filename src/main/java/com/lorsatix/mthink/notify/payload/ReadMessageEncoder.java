/*
 * Encodes a read receipt by packing the message's client id and read time into a JSON object and
 * using the JSON text as the contents. That text is written after the header and 4-byte sender id,
 * in a layout picked by AppConfig.featureFlagA; the flag-on layout inserts a 2-byte length and the
 * message id before the JSON. Any exception, including JSON errors, is rethrown as
 * IllegalArgumentException carrying only the original message.
 */
package com.lorsatix.mthink.notify.payload;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.json.JSONObject;

class ReadMessageEncoder implements PayloadEncoder<PayloadReadMessage> {

    @Override
    public byte[] encode(PayloadReadMessage msg) {
        ByteBuffer buffer = null;

        try {
            JSONObject json = new JSONObject();
            json.put("clientId", msg.getClientId());
            json.put("readTime", msg.getReadTime());
            String strMessageIds = json.toString();
            if (AppLog.printEnabled) {
                AppLog.debug("PayloadReadMessageEncoder", "strMessageIds=>{}" + strMessageIds);
            }
            if(!AppConfig.featureFlagA){
                byte[] roomIdBytes = strMessageIds.getBytes(Charset.forName("UTF-8"));
                // Flag off: 9 header bytes + 4 sender id bytes + the UTF-8 JSON; for example, 30
                // JSON bytes give 43 bytes.
                buffer = ByteBuffer.allocate(PayloadFixedHeader.headerLength + 4 + roomIdBytes.length);
                buffer.putLong(msg.getFixedHeader().getTimestamp());
                buffer.put(msg.getFixedHeader().getMessageType());
                buffer.putInt(msg.getSenderId());
                buffer.put(roomIdBytes);
            }
            else{
            byte[] roomIdBytes = strMessageIds.getBytes(Charset.forName("UTF-8"));
            // With the flag on, a null message id throws here and surfaces as
            // IllegalArgumentException from the catch below.
            byte[] messageIdBytes = msg.getMessageId().getBytes();
            // Flag on adds the length field and id bytes; for example, a 4-byte id with 30 JSON
            // bytes gives 9 + 4 + 2 + 4 + 30 = 49 bytes.
            buffer = ByteBuffer.allocate(PayloadFixedHeader.headerLength + 4 + 2 +
                    messageIdBytes.length + roomIdBytes.length);
            buffer.putLong(msg.getFixedHeader().getTimestamp());
            buffer.put(msg.getFixedHeader().getMessageType());
            buffer.putInt(msg.getSenderId());
            buffer.putShort((short) messageIdBytes.length);
            buffer.put(messageIdBytes);
            buffer.put(roomIdBytes);
            }
            return buffer.array();
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex.getMessage());
        } finally {
            if (buffer != null) {
                ((Buffer) buffer).clear();
            }
        }
    }

}
