/*
 * Decodes a type-9 body: a big-endian int senderId, then, only when the flag is on, a
 * length-prefixed UTF-8 message id, then UTF-8 JSON filling the rest of the buffer. The flag must
 * match the layout the bytes were written with.
 */
package com.lorsatix.mthink.notify.payload;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.json.JSONObject;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;

class PayloadReadMessageDecoder implements PayloadDecoder<PayloadReadMessage> {

	@Override
	public PayloadReadMessage decode(ByteBuffer inBuf, PayloadFixedHeader header) {
		// Any exception, whether from buffer underflow or JSON parsing, is replaced by an
		// IllegalArgumentException without its cause.
		try {
			if (AppConfig.featureFlagA) {
				// For example, the bytes 00 00 00 07, then 00 03 'a' 'b' 'c', then
				// {"clientId":"x","readTime":5} give senderId 7, messageId "abc", clientId "x" and
				// readTime 5.
				int senderId = inBuf.getInt();
				String messageId = readMessageId(inBuf);
				byte[] json = new byte[inBuf.remaining()];
				inBuf.get(json);
				JSONObject jsonObject = new JSONObject(new String(json, Charset.forName("UTF-8")));

				// optString gives "" and optLong gives 0 when a key is missing, so an empty JSON
				// object still decodes.
				String clientId = jsonObject.optString("clientId");
				long readTime = jsonObject.optLong("readTime");

				if (AppLog.printEnabled) {
					AppLog.debug("PayloadReadMessageDecoder", "senderId=>{}" + senderId + ", readTime=" + readTime);
				}

				return new PayloadReadMessage(header, clientId, senderId, messageId, readTime);
			} else {
				int senderId = inBuf.getInt();

				byte[] json = new byte[inBuf.remaining()];
				inBuf.get(json);

				JSONObject jsonObject = new JSONObject(new String(json, Charset.forName("UTF-8")));

				String clientId = jsonObject.optString("clientId");
				long readTime = jsonObject.optLong("readTime");

				if (AppLog.printEnabled) {
					AppLog.debug("PayloadReadMessageDecoder", "senderId=>{}" + senderId + ", readTime=" + readTime);
				}

				return new PayloadReadMessage(header, clientId, senderId, null, readTime);
			}
		} catch(Exception e) {
			throw new IllegalArgumentException("PayloadReadMessage format is not valid");
		}
	}

	private String readMessageId(ByteBuffer inBuf) {
		// The length is a signed short. A prefix above 32767 reads as negative, and the array
		// allocation then throws.
		short messageIdLen = inBuf.getShort();
		if (AppLog.printEnabled) {
			AppLog.debug("PayloadReadMessageDecoder", "messageIdLen=>{}" + messageIdLen);
		}
		byte[] messageIdBody = new byte[messageIdLen];
		inBuf.get(messageIdBody);
		String messageId = new String(messageIdBody, Charset.forName("UTF-8"));
		if (AppLog.printEnabled) {
			AppLog.debug("PayloadReadMessageDecoder", "messageId={}" + messageId);
		}

		return messageId;
	}
}
