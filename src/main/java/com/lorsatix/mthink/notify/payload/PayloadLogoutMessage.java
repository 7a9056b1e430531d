/*
 * A logout payload that carries only an access key string, which fills the entire body after the
 * header when sent.
 */
package com.lorsatix.mthink.notify.payload;

public class PayloadLogoutMessage extends PayloadMessage {

    final String accessKey;

    public PayloadLogoutMessage(PayloadFixedHeader fixedHeader, String accessKey) {
        super(fixedHeader);
        this.accessKey = accessKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    @Override
    public String toString() {
        return "PayloadLogoutMesssage{" +
                "accessKey=" + accessKey +
                '}';
    }
}
