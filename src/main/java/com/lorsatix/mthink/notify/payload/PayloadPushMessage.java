/*
 * A type-6 push payload holding a sender id and an opaque byte body. One constructor builds an
 * outgoing type-6 header. The other takes a header read from the wire.
 */
package com.lorsatix.mthink.notify.payload;

public class PayloadPushMessage extends PayloadMessage {

	private final int senderId;
	private final byte[] body;

	public PayloadPushMessage(int senderId, byte[] body) {
		super(new PayloadFixedHeader((byte) 6));
		this.senderId = senderId;
		// The array is stored as given, and getBody returns that same reference.
		this.body = body;
	}

	public byte[] getBody() {
		return body;
	}

	public int getSenderId() {
		return senderId;
	}

	public long getTimestamp() {
		return fixedHeader.getTimestamp();
	}

	public PayloadPushMessage(PayloadFixedHeader fixedHeader, int senderId, byte[] body) {
		super(fixedHeader);
		this.senderId = senderId;
		this.body = body;
	}

}
