/*
 * Encodes a LeaveMessage under type 5 as the header, an int senderId, a short byte length of the
 * message id, the id bytes, and then the contents, using the platform default charset. This is the
 * same body layout PayloadReadMessageDecoder reads when its flag is on.
 */
package com.lorsatix.mthink.notify.payload;

import java.nio.ByteBuffer;

class PublishMessageEncoder implements PayloadEncoder<LeaveMessage> {
	@Override
	public byte[] encode(LeaveMessage pm) {

		ByteBuffer outBuf = null;
		try {
			byte[] messageId = pm.getMessageId().getBytes();
			byte[] json = pm.getContents().getBytes();

			// header + senderId (int) + messageId length (short) + messageId + json
			int mainBodyBufferLen = PayloadFixedHeader.headerLength + 4 + 2
					+ messageId.length + json.length;
			outBuf = ByteBuffer.allocate(mainBodyBufferLen);

			outBuf.putLong(pm.getFixedHeader().getTimestamp());
			outBuf.put(pm.getFixedHeader().getMessageType());

			outBuf.putInt(pm.getSenderId());
			// The cast keeps only the low 16 bits, so ids longer than 32767 bytes do not
			// round-trip.
			outBuf.putShort((short) messageId.length);
			outBuf.put(messageId);
			outBuf.put(json);

			return outBuf.array();
		}
		finally{
			if (outBuf != null){
				outBuf.clear();
			}
		}
	}
}
