/*
 * Parses a poll detail as ResponsePollDetail does, then sets the poll's sender id, name and image
 * from the device user's settings.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.device.AppConfig;

public class ResponsePollDetailWithUser extends ResponsePollDetail {

    @Override
    public ResponseBase parse(String json) {
        parsePollDetailWithUser(json);
        return this;
    }

    @Override
    public ResponsePollDetail parsePollDetail(String json) {
        return parsePollDetailWithUser(json);
    }

    public ResponsePollDetailWithUser parsePollDetailWithUser(String json) {
        // Calls the parent body directly, because going through parsePollDetail would loop back
        // here. The sender fields are set even if parsing failed.
        super.parsePollDetail(json);

        this.poll.senderId = AppConfig.DeviceInfo.getUserId();
        this.poll.senderName = AppConfig.DeviceInfo.getUserName();
        this.poll.thumbUrl = AppConfig.DeviceInfo.getUserImage();

        return this;
    }
}
