/*
 * Carries a read receipt: who sent it, the client id, the message id and the read time.
 */
package com.lorsatix.mthink.notify.payload;

/**
 * Read receipt, message type 9. messageId is null when it is decoded with
 * AppConfig.featureFlagA off.
 */
public class PayloadReadMessage extends PayloadMessage {

	private final String clientId;
	private final int senderId;
	private final String messageId;
	private final long readTime;

	/**
	 * Used for outgoing receipts, this constructor builds a fresh header of type 9.
	 */
	public PayloadReadMessage(String clientId, int senderId,
			String messageId, long readTime) {
		super(new PayloadFixedHeader((byte) 9));
		this.clientId = clientId;
		this.senderId = senderId;
		this.messageId = messageId;
		this.readTime = readTime;
	}

	public String getMessageId(){
		return this.messageId;
	}

	public String getClientId(){
		return this.clientId;
	}

	public long getReadTime(){
		return this.readTime;
	}

	public int getSenderId() {
		return senderId;
	}

	public long getTimestamp() {
		return fixedHeader.getTimestamp();
	}

    /**
     * Used by the decoder, this constructor keeps the timestamp and type read from the wire.
     */
    public PayloadReadMessage(PayloadFixedHeader fixedHeader, String clientId, int senderId, String messageId, long readTime) {
        super(fixedHeader);
		this.clientId = clientId;
		this.senderId = senderId;
		this.messageId = messageId;
		this.readTime = readTime;
    }

}
