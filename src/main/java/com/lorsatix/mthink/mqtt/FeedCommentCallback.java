/*
 * Upload callback whose work all happens in parseResponse. The server reply is parsed into a Feed,
 * stored, and turned into a NotificationItem. That item reaches every ContentListener through a
 * MessageNotifyTask posted on the chat service's handler. The start, success and error hooks do
 * nothing, so a failed or unparsable reply produces no alert.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService.PushService;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedPostParser;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent.Channel;
import com.lorsatix.mthink.store.TTTalkContent.Feed;
import com.lorsatix.mthink.store.TTTalkContent.NotificationItem;
import com.lorsatix.mthink.store.TTTalkContent.UserInfo;

import org.json.JSONObject;

class FeedCommentCallback implements UploadCallback {
    final PushService service;

    FeedCommentCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void onStart(int id, String message) {
    }

    @Override
    public ResponseBase parseResponse(int type, String requestId, String content) {
        FeedPostParser response = new FeedPostParser();

        try {
            Feed info = response.parseFeedPost(new JSONObject(content));

            // Only a parsed feed from a reply the parser did not mark as failed is stored and
            // announced.
            if (info != null && !response.isFailed()) {
                info.insert(service.context);

                NotificationItem alert = new NotificationItem();

                // feedType 1 uses notification type 2 and reads the sender from stored channels.
                // feedType 2 gives type 15 and any other value gives type 1, both reading the
                // sender from stored users. For example, feedType 0 yields type 1 with the user's
                // name.
                if (info.feedType == 1) {
                    alert.notificationType = 2;

                    Channel channelInfo = service.store.findChannelById(info.senderId);

                    if (channelInfo != null) {
                        alert.actorName = channelInfo.channelName;
                        // channelName receives the sender's thumbnail URL, here and in the user
                        // branch; with no stored sender both fields stay unset.
                        alert.channelName = channelInfo.thumbUrl;
                    }
                }
                else {
                    if (info.feedType == 2) {
                        alert.notificationType = 15;
                    }
                    else {
                        alert.notificationType = 1;
                    }

                    UserInfo userInfo = service.store.findUser(info.senderId);

                    if (userInfo != null) {
                        alert.actorName = userInfo.userName;
                        alert.channelName = userInfo.thumbUrl;
                    }
                }

                // The alert is keyed by the feed id.
                alert.idKey = info.feedId;
                alert.content = info;

                service.chatService.handler.post(new MessageNotifyTask(this, alert));
            }
        }
        catch (Exception ex) {
            // JSON or store errors are only logged, and the parser object is still returned in
            // whatever state it reached.
            AppLog.warn("MQTTNController", "messageArrived.onHttpSendResponse - [MSG_PUSH][TYPE_FEED_COMMENT_POSTED] - Exception=" + ex.getMessage(), ex);
        }

        return response;
    }

    @Override
    public void onSuccess(int type, String requestId, ResponseBase response) {
    }

    @Override
    public void onError(int type, int errorCode, ErrorResponse errorResponse) {
    }
}
