/*
 * Round-trips a chat message through the payload encoder and decoder. Also checks that the decoder
 * rejects frames shorter than the fixed header and frames with an unknown content-kind byte.
 */
package com.lorsatix.mthink.notify.payload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;

import org.junit.Test;

public class PayloadCodecTest {

    @Test
    public void chatMessageTurnsIntoBytesAndBack() {
        // Mixed Hangul and ASCII contents check that multi-byte characters survive encoding; the
        // recipient ids are strings even though the sender id is an int.
        ChatMessage sent = new ChatMessage(ChatMessage.ContentsType.TEXT, 1700000000123L, 7,
                "msg-1", new String[] {"7", "42"}, "안녕 hello");

        byte[] frame = new PayloadMessageDemuxEncoder().encode(sent);
        ChatMessage got = (ChatMessage) new PayloadMessageDemuxDecoder().decode(ByteBuffer.wrap(frame));

        assertEquals(1700000000123L, got.getTimestamp());
        assertEquals(ChatMessage.ContentsType.TEXT, got.getContentsType());
        assertEquals(7, got.getSenderId());
        assertEquals("msg-1", got.getMessageId());
        assertArrayEquals(new String[] {"7", "42"}, got.getRecipientIds());
        assertEquals("안녕 hello", got.getContents());
    }

    @Test
    public void malformedFramesAreRejected() {
        PayloadMessageDemuxDecoder decoder = new PayloadMessageDemuxDecoder();
        // shorter than the fixed header
        assertThrows(IllegalArgumentException.class, () -> decoder.decode(ByteBuffer.wrap(new byte[5])));

        // a chat frame whose content kind byte is unknown
        byte[] frame = new PayloadMessageDemuxEncoder().encode(new ChatMessage(ChatMessage.ContentsType.FILE,
                1L, 1, "m", new String[0], "x"));
        // Overwrites the first byte after the fixed header, which the test treats as the content
        // kind. 9 has to be a kind the decoder does not know, or the decode would succeed.
        frame[PayloadFixedHeader.headerLength] = 9;
        assertThrows(IllegalArgumentException.class, () -> decoder.decode(ByteBuffer.wrap(frame)));
    }
}
