/*
 * Handles one push message as a queued Command, choosing the work by its numeric type. execute
 * parses the JSON text, updates the local store and settings, and raises system notifications and
 * unread or badge counts. Most branches that produce an alert then post a Runnable to the chat
 * service's handler so listeners hear of it. The service field supplies the context, store,
 * updater, counters and handler to every branch. Any Exception, including those thrown on purpose
 * for missing ids, is caught and logged, so none leaves execute.
 */
package com.lorsatix.mthink.mqtt;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService.PushService;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.response.ResponseUser;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent.Channel;
import com.lorsatix.mthink.store.TTTalkContent.Feed;
import com.lorsatix.mthink.store.TTTalkContent.ChatRoom;
import com.lorsatix.mthink.store.TTTalkContent.FeedComment;
import com.lorsatix.mthink.store.TTTalkContent.GroupSummary;
import com.lorsatix.mthink.store.TTTalkContent.Notice;
import com.lorsatix.mthink.store.TTTalkContent.NotificationItem;
import com.lorsatix.mthink.store.TTTalkContent.Poll;
import com.lorsatix.mthink.store.TTTalkContent.UserInfo;

import org.json.JSONObject;

/**
 * Fields are set once in the constructor. messageType picks the switch branch, message is the raw
 * JSON payload, and accountId tags each NotificationItem that execute creates.
 */
class PushMessageTask extends Command {
    final PushService service;
    final int messageType;
    final String message;
    final String accountId;

    PushMessageTask(PushService service, int priority, int messageType, String message, String accountId) {
        super(priority);
        this.service = service;
        this.messageType = messageType;
        this.message = message;
        this.accountId = accountId;
    }

    @Override
    public void execute() {

        try {

            // The payload is built into a log line only when file or trace logging is on.
            if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug(
                        "MQTTNController", "messageArrived - [GCM][" + service.typeName(messageType) + "] message=" + message
                                                                                                              );
            }

            // An unknown type matches no case and execute ends without effect.
            switch (messageType) {
                case 80: {
                    Poll poll = Poll.parseGcmPoll(new JSONObject(message));

                    // A missing poll id, title or sender throws, so the outer catch logs it and
                    // nothing is stored or counted.
                    if (poll.pollId == null || poll.pollTitle == null || poll.senderId == null) {
                        throw new Exception("[" + service.typeName(messageType) + "] pollId is NULL, message=" + message);
                    }

                    // Polls sent by the current user raise no alert and change no count.
                    if (poll.senderId.equals(AppConfig.DeviceInfo.getUserId())) {
                        return;
                    }

                    // Notification type 5 is used for polls, and the JSON kept with the alert is
                    // the poll's own serialization rather than the raw push text.
                    NotificationItem alert = NotificationItem.create(accountId, 5, poll.toJsonString());

                    alert.idKey = poll.pollId;
                    alert.content = poll;
                    alert.senderId = poll.senderId;    // UID
                    alert.createDate = System.currentTimeMillis();

                    UserInfo user = service.store.findUser(poll.senderId);

                    if (user != null) {
                        alert.actorName = user.userName;
                        alert.channelName = user.thumbUrl;
                    }

                    NotificationController controller = NotificationController.getInstance(service.context);

                    // The system notification is skipped while the poll screen is showing, but the
                    // counts below still change.
                    if (!controller.isPollForeground()) {
                        controller.putPollNotification(alert);
                    }

                    // The notice count and the poll refresh always happen. The global count rises
                    // only when the main tab is hidden, and the launcher badge only when the main
                    // screen is hidden. With the app in background, all three counts go up by one.
                    service.chatService.counter.addNoticeCount(1);
                    service.updater.refreshPolls();

                    if (!controller.isMainTabForeground()) {
                        service.chatService.counter.addAndSaveGlobalCount(1);
                    }

                    if (!controller.isMainForeground()) {
                        int badge = UserSettings.getInstance(service.context).addBadgeNumber(1);
                        controller.onBadgeCountChanged(badge);
                    }

                    // Listeners are told last, through the handler, after the store and counters
                    // are updated.
                    service.chatService.handler.post(new ContentBroadcastTask(this, alert));

                    break;
                }
                case 40: {
                    Notice notice = Notice.parseGcmNotice(new JSONObject(message));

                    // A notice needs an id and a sender name; otherwise the throw ends the task in
                    // the outer catch.
                    if (notice.noticeId == null || notice.senderName == null) {
                        throw new Exception("[" + service.typeName(messageType) + "] noticeId is NULL, message=" + message);
                    }

                    NotificationItem alert = NotificationItem.create(accountId, 4, notice.toJsonString());

                    alert.idKey = notice.noticeId;
                    alert.content = notice;
                    // Notices have no user sender, so senderId is the fixed string "notice".
                    alert.senderId = "notice";
                    alert.createDate = System.currentTimeMillis();

                    NotificationController controller = NotificationController.getInstance(service.context);

                    // Unlike polls, the system notification is put only when no activity of the
                    // app is in front.
                    if (!controller.isSomeActivityForeground()) {
                        controller.putNoticeNotification(alert);
                    }

                    // Notices add to the chat count rather than the notice count. The global count
                    // and badge follow the same foreground rules as polls.
                    service.chatService.counter.addChatCount(1);
                    service.updater.refreshNotices();

                    if (!controller.isMainTabForeground()) {
                        service.chatService.counter.addAndSaveGlobalCount(1);
                    }

                    if (!controller.isMainForeground()) {
                        int badge = UserSettings.getInstance(service.context).addBadgeNumber(1);
                        controller.onBadgeCountChanged(badge);
                    }

                    service.chatService.handler.post(new ContentDispatchTask(this, alert));

                    break;
                }
                case 90: {
                    JSONObject json = new JSONObject(message);

                    String grpId = json.optString("grpId");
                    String senderId = json.optString("senderId");

                    if (grpId == null || senderId == null) {
                        throw new Exception("[" + service.typeName(messageType) + "] SenderId is NULL, message=" + message);
                    }

                    // Only a group stored locally has any effect; an unknown grpId ends the case
                    // silently.
                    final GroupSummary roomInfo = service.store.getGroup(grpId);

                    if (roomInfo != null) {
                        try {
                            // The alert keeps the raw push text and is retagged as notification
                            // type 14. The group name is the actor and the group thumbnail is in
                            // channelName.
                            NotificationItem alert = NotificationItem.create(accountId, messageType, message);

                            alert.notificationType = 14;
                            alert.idKey = roomInfo.groupId;
                            alert.content = roomInfo;
                            alert.senderId = senderId;
                            alert.createDate = System.currentTimeMillis();
                            alert.actorName = roomInfo.groupName;
                            alert.channelName = roomInfo.thumbUrl;
                            alert.groupName = roomInfo.groupName;

                            // The room is fetched first and used after the group delete to cancel
                            // its chat notification and tell room listeners.
                            ChatRoom roomItem = service.store.getGroupRoom(roomInfo.groupId);

                            // syncState is set to 2 after delete() has run. The object handed to the
                            // updater carries 2.
                            if (roomInfo.isSaved()) {
                                // Only a saved group row is deleted, and the object is then handed
                                // to the updater.
                                roomInfo.delete(service.context);
                                roomInfo.syncState = 2;
                                service.updater.update(roomInfo);
                            }

                            if (roomItem != null) {
                                // A room with an empty topic has no chat notification to cancel.
                                if (!TextUtils.isEmpty(roomItem.topic)) {
                                    NotificationController.getInstance(service.context).cancelChatNotification(roomItem.topic);
                                }

                                service.chatService.notifyRoomChanged(roomItem);
                            }

                            NotificationController controller = NotificationController.getInstance(service.context);

                            // Here both the system notification and the global count depend only
                            // on the main tab, and no badge is added.
                            if (!controller.isMainTabForeground()) {
                                controller.putAlertNotification(alert);
                                service.chatService.counter.addAndSaveGlobalCount(1);
                            }

                            service.chatService.handler.post(new RoomStateNotifyRunnable4(this, alert));
                        }
                        catch (Exception ex) {
                            // Failures in this case are logged here and the case still breaks
                            // normally, so the outer catch is not reached.
                            AppLog.warn(
                                    "MQTTNController", "messageArrived.onHttpSendResponse - [PUSH_USER_CHANGED] - Exception=" + ex
                                            .getMessage(), ex);
                        }
                    }

                    break;
                }
                case 70: {
                    JSONObject json = new JSONObject(message);

                    String userId = json.optString("userId");

                    if (userId == null) {
                        throw new Exception("[PUSH_APP_INSTALL] SenderId is NULL, message=" + message);
                    }

                    // The current user's own install state is not tracked.
                    if (userId.equals(AppConfig.DeviceInfo.getUserId())) {
                        return;
                    }

                    final UserInfo userInfo = service.store.findUser(userId);

                    if (userInfo != null) {
                        ContentValues values = new ContentValues();

                        // The app_install column is set to 1, and the same state is put on the
                        // object before it goes to the updater.
                        values.put("app_install", 1);

                        userInfo.appInstalled = true;
                        userInfo.update(service.context, values);

                        service.updater.update(userInfo);
                    }

                    break;
                }
                case 71: {
                    JSONObject json = new JSONObject(message);

                    String userId = json.optString("userId");

                    if (userId == null) {
                        throw new Exception("[PUSH_APP_UNINSTALL] SenderId is NULL, message=" + message);
                    }

                    if (userId.equals(AppConfig.DeviceInfo.getUserId())) {
                        return;
                    }

                    final UserInfo userInfo = service.store.findUser(userId);

                    if (userInfo != null) {
                        ContentValues values = new ContentValues();

                        // Mirror of the install case, with app_install written as 0 and
                        // appInstalled false.
                        values.put("app_install", 0);

                        userInfo.appInstalled = false;
                        userInfo.update(service.context, values);

                        service.updater.update(userInfo);
                    }

                    break;
                }
                case 20:
                case 21: {
                    JSONObject json = new JSONObject(message);
                    // Without an "alert" object, optJSONObject returns null and the next lines
                    // throw, ending in the outer catch.
                    JSONObject alertObject = json.optJSONObject("alert");
                    String feedId = json.optString("feedId");
                    // feedType defaults to 1 when the payload lacks it.
                    int feedType = json.optInt("feedType", 1);
                    String senderId = json.optString("regUserId");
                    String senderName = alertObject.optString("sender");
                    String alertMessage = alertObject.optString("message");

                    if (feedId == null || senderId == null) {
                        throw new Exception("[PUSH_FEED] FeedId|SenderId is NULL, message=" + message);
                    }
                    else {
                        boolean isMine = senderId.equals(AppConfig.DeviceInfo.getUserId());

                        // A feed already in the store, or one sent by the current user, ends the
                        // task with no alert.
                        if (service.store.hasFeed(feedId) || isMine) {
                            return;
                        }

                        // One timestamp serves as the feed's create and update date and as the
                        // alert date.
                        long time = System.currentTimeMillis();
                        Feed info = new Feed();

                        info.feedId = feedId;
                        info.feedType = feedType;
                        info.senderId = senderId;
                        info.sourceTitle = senderName;
                        info.sumupText = alertMessage;
                        info.dateCreate = time;
                        info.dateUpdate = time;

                        info.read = isMine;

                        // feed type 2 is posted by a channel
                        if (info.feedType == 2) {
                            Channel channelInfo = service.store.findChannelById(senderId);

                            if (channelInfo != null) {
                                info.sourceTitle = channelInfo.channelName;
                                info.sourceUrl = channelInfo.thumbUrl;
                            }
                        }
                        else {
                            // Other feed types take the name and thumbnail from the stored user.
                            // Without a match, the sender name from the alert stays and no source
                            // URL is set.
                            UserInfo userInfo = service.store.findUser(senderId);

                            if (userInfo != null) {
                                info.sourceTitle = userInfo.userName;
                                info.sourceUrl = userInfo.thumbUrl;
                            }
                        }

                        // The JSON given here is overwritten further down once feedType has been
                        // remapped.
                        NotificationItem alert = NotificationItem.create(accountId, messageType, info.toJsonString());

                        alert.idKey = info.feedId;
                        alert.senderId = senderId;    // UID
                        alert.createDate = time;
                        // flag (shown) starts false and is read again after putFeedNotification. Badges
                        // are counted only while it stays false.
                        alert.flag = false;

                        // Incoming feedType 2 gives notification type 2 and stored type 1, 3 gives
                        // 15 and 2, and any other value gives 1 and 0. A push without feedType
                        // defaults to 1 and ends as notification type 1 with stored type 0.
                        if (info.feedType == 2) {
                            alert.notificationType = 2;
                            info.feedType = 1;

                            // Channel feeds add to the session count only when the
                            // feed-all-with-channel setting is on, while the other two kinds
                            // always add one.
                            if (AppSettings.getInstance(service.context).isFeedAllWithChannel()) {
                                service.chatService.counter.incrementSessionCount(1);
                            }
                        }
                        else if (info.feedType == 3) {
                            alert.notificationType = 15;
                            info.feedType = 2;

                            service.chatService.counter.incrementSessionCount(1);
                        }
                        else {
                            alert.notificationType = 1;
                            info.feedType = 0;

                            service.chatService.counter.incrementSessionCount(1);
                        }

                        // The JSON is rebuilt so the alert carries the remapped feedType.
                        alert.json = info.toJsonString();
                        alert.content = info;
                        alert.actorName = info.sourceTitle;
                        alert.channelName = info.sourceUrl;

                        NotificationController controller = NotificationController.getInstance(service.context);

                        // No system notification is put while isFeedListForeground reports true
                        // for this feed.
                        if (!controller.isFeedListForeground(info)) {
                            controller.putFeedNotification(alert);
                        }

                        if (!alert.flag) {
                            // The global count needs the main tab hidden, and the badge needs the
                            // main screen hidden.
                            if (!controller.isMainTabForeground()) {
                                service.chatService.counter.addAndSaveGlobalCount(1);
                            }

                            if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                                AppLog.debug("MQTTNController", "messageArrived - isAppRunningForeground=" + controller.isMainForeground());
                            }

                            if (!controller.isMainForeground()) {
                                int badge = UserSettings.getInstance(service.context).addBadgeNumber(1);
                                controller.onBadgeCountChanged(badge);
                            }
                        }

                        // Feed alerts reach listeners whether or not a system notification was
                        // shown.
                        service.chatService.handler.post(new RoomStateNotifyRunnable(this, alert));
                    }

                    break;
                }
                case 60:
                case 61:
                case 62:
                case 63:
                case 64: {
                    JSONObject json = new JSONObject(message);

                    String grpId = json.optString("grpId");
                    String userId = json.optString("userId");
                    String senderId = json.optString("senderId");

                    // All three ids must be present; otherwise the throw ends the task in the
                    // outer catch.
                    if (grpId == null || userId == null || senderId == null) {
                        throw new Exception("[" + service.typeName(messageType) + "] SenderId is NULL, message=" + message);
                    }

                    // The branches below differ by whether the current user sent the push.
                    final boolean isMyPush = senderId.equals(AppConfig.DeviceInfo.getUserId());

                    if (isMyPush) {
                        // On 61 sent by self, the stored type-8 notification for the group is
                        // marked state 2, read and flagged, both on the object and in its row, and
                        // then listeners get it.
                        if (messageType == 61) {
                            final NotificationItem alert = service.store.getNotification(8, 1, grpId);

                            if (alert != null) {
                                alert.state = 2;
                                alert.flag = true;
                                alert.read = true;

                                ContentValues values = new ContentValues();

                                values.put("read", 1);
                                values.put("state", 2);

                                alert.update(service.context, values);

                                service.chatService.handler.post(new RoomStateNotifyRunnable5(this, alert));
                            }

                            // If the group is not stored yet, its info is requested from the
                            // server, and RoomJoinResponseListener receives the reply together
                            // with the group id.
                            if (!service.store.hasGroupById(grpId)) {
                                ServerApi.requestGroupInfo(
                                        service.context, 0, grpId, new RoomJoinResponseListener(
                                                this, grpId));
                            }
                        }
                        else if (messageType == 63) {
                            // On 63, a stored group is deleted and passed to the updater. Its
                            // room's chat notification is cancelled and listeners are told, as in
                            // the group-changed case.
                            final GroupSummary groupInfo = service.store.getGroup(grpId);

                            if (groupInfo != null) {
                                final ChatRoom roomInfo = service.store.getGroupRoom(groupInfo.groupId);

                                // Only a saved group row is deleted, and only then is it passed to
                                // the updater with syncState 2.
                                if (groupInfo.isSaved()) {
                                    groupInfo.delete(service.context);
                                    groupInfo.syncState = 2;

                                    service.updater.update(groupInfo);
                                }

                                if (roomInfo != null) {
                                    if (!TextUtils.isEmpty(roomInfo.topic)) {
                                        NotificationController.getInstance(service.context).cancelChatNotification(roomInfo.topic);
                                    }

                                    service.chatService.notifyRoomChanged(roomInfo);
                                }
                            }
                        }
                        else if (messageType == 62) {
                            // On 62 sent by self, the stored notification is marked state 3 only
                            // when the store holds no user-group entry for the sender and group.
                            if (service.store.findUserGroup(senderId, grpId) == null) {
                                final NotificationItem alert = service.store.getNotification(8, 1, grpId);

                                if (alert != null) {
                                    alert.state = 3;
                                    alert.flag = true;
                                    alert.read = true;

                                    ContentValues values = new ContentValues();

                                    values.put("read", 1);
                                    values.put("state", 3);

                                    alert.update(service.context, values);

                                    service.chatService.handler.post(new RoomStateNotifyRunnable6(this, alert));
                                }
                            }
                        }
                    }
                    else {
                        // For pushes from others, 60 stops when getNotification(60, 1, grpId)
                        // already finds one, and 64 when getNotification(64, 0, grpId) does.
                        // Otherwise the case breaks with no further work.
                        if (messageType == 60 && service.store.getNotification(
                                messageType, 1, grpId) != null) {
                            if (AppLog.fileLogEnabled) {
                                AppLog.debug(
                                        "MQTTNController", "GCMCallbackHandler.messageArrived - [PUSH_MEMBER_INVITED] Notification exist, so skip!!!");
                            }

                            return;
                        }

                        if (messageType == 64 && service.store
                                .getNotification(messageType, 0, grpId) != null) {
                            if (AppLog.fileLogEnabled) {
                                AppLog.debug(
                                        "MQTTNController", "GCMCallbackHandler.messageArrived - [PUSH_GROUP_JOINED] Notification exist, so skip!!!");
                            }

                            return;
                        }
                    }

                    break;
                }
                case 30:
                case 31: {
                    try {
                        JSONObject json = new JSONObject(message);
                        JSONObject alertObject = json.optJSONObject("alert");

                        String feedId = json.optString("feedId");
                        String cmntId = json.optString("feedCmntId");
                        String senderId = json.optString("regUserId");
                        // A missing "alert" object makes these lines throw, and the inner catch
                        // below logs it.
                        String senderName = alertObject.optString("sender");
                        String alertMessage = alertObject.optString("message");

                        // This throw is caught by the inner catch of this case, not the outer one.
                        if (feedId == null || cmntId == null || senderId == null) {
                            throw new Exception("[PUSH_FEED_COMMENT] FeedId|CommentId|SenderId is NULL, message=" + message);
                        }
                        else {
                            final boolean isMine = senderId.equals(AppConfig.DeviceInfo.getUserId());

                            // 이미 받은 메세지인 경우 skip.
                            // 내꺼라도 받아서 처리.
                            if (service.store.hasComment(feedId, cmntId)) {
                                return;
                            }

                            // One timestamp serves as the comment's create and update date and as
                            // the alert date.
                            final long time = System.currentTimeMillis();
                            final FeedComment info = new FeedComment();

                            info.feedId = feedId;
                            info.commentId = cmntId;
                            info.senderId = senderId;
                            info.count = 0;
                            info.comment = alertMessage;
                            info.createDate = time;
                            info.updateDate = time;
                            info.userName = senderName;
                            info.setCommentText(alertMessage);

                            // The stored user's name and thumbnail replace the sender name from
                            // the push when the user is known.
                            UserInfo userInfo = service.store.findUser(senderId);

                            if (userInfo != null) {
                                info.userName = userInfo.userName;
                                info.extra = userInfo.thumbUrl;
                            }

                            // Notification type 3 is keyed by the feed id, not the comment id, so
                            // comments on one feed share an idKey.
                            NotificationItem alert = NotificationItem.create(accountId, messageType, message);

                            alert.notificationType = 3;
                            alert.idKey = feedId;
                            alert.content = info;
                            alert.actorName = info.userName;
                            alert.channelName = info.extra;
                            alert.json = info.toJson();
                            alert.senderId = senderId;
                            alert.createDate = time;

                            // The current user's own comment only updates the feed's comment
                            // count: no system notification, global count or badge, though
                            // listeners are still told below.
                            if (isMine) {
                                Uri uri = Feed.buildMessageIdUri(info.feedId);

                                // The stored count is one more than countFeedComments returns. For
                                // example, 4 writes 5 to the feed row and to info.count.
                                int comments = service.store.countFeedComments(info.feedId);

                                ContentValues values = new ContentValues();

                                values.put("comments", ++comments);

                                service.context.getContentResolver().update(uri, values, null, null);

                                info.count = comments;
                            }
                            else {
                                NotificationController controller = NotificationController.getInstance(service.context);

                                // When the comment screen is not showing, a notification is put
                                // and flag is true only if this feed's detail screen is in front.
                                // With the comment screen showing, flag is true. With the app in
                                // background the notification is put, flag stays false, and counts
                                // rise.
                                if (!controller.isFeedCommentForeground(info)) {
                                    controller.putFeedNotification(alert);
                                    alert.flag = controller.isFeedDetailForegroundFor(info);
                                }
                                else {
                                    alert.flag = true;
                                }

                                Uri uri = Feed.buildMessageIdUri(info.feedId);

                                // The feed row's comment count is raised the same way as for own
                                // comments.
                                int comments = service.store.countFeedComments(info.feedId);

                                ContentValues values = new ContentValues();

                                values.put("comments", ++comments);

                                service.context.getContentResolver().update(uri, values, null, null);

                                info.count = comments;

                                // While flag is false, the global count needs the main tab hidden
                                // and the badge needs the main screen hidden.
                                if (!alert.flag) {
                                    if (!controller.isMainTabForeground()) {
                                        service.chatService.counter.addAndSaveGlobalCount(1);
                                    }

                                    if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                                        AppLog.debug("MQTTNController", "messageArrived - isAppRunningForeground=" + controller.isMainForeground());
                                    }

                                    if (!controller.isMainForeground()) {
                                        int badge = UserSettings.getInstance(service.context).addBadgeNumber(1);
                                        controller.onBadgeCountChanged(badge);
                                    }
                                }
                            }

                            // Both own and others' comments are posted to listeners.
                            service.chatService.handler.post(new RoomStateNotifyRunnable2(this, alert));
                        }
                    }
                    catch (Exception ex) {
                        // Any failure in the comment case is logged here, and the case still
                        // breaks.
                        AppLog.warn("MQTTNController", "messageArrived.onHttpSendResponse - [PUSH_FEED_COMMENT] - Exception=" + ex.getMessage(), ex);
                    }

                    break;
                }
                case 50: {
                    JSONObject json = new JSONObject(message);

                    String userId = json.optString("userId");

                    if (userId == null) {
                        throw new Exception("[PUSH_USER_CHANGED] SenderId is NULL, message=" + message);
                    }

                    // Profile changes are applied only to users already in the store.
                    final boolean hasUser = service.store.hasUser(userId);

                    if (!hasUser) {
                        return;
                    }

                    try {
                        // The whole push payload is parsed as a user object.
                        UserInfo userInfo = new ResponseUser().parseUserObject(new JSONObject(message));

                        // A change to the current user updates the saved name and thumbnail in
                        // settings and the user row, then returns without an alert.
                        if (userId.equals(AppConfig.DeviceInfo.getUserId())) {
                            UserSettings settings = UserSettings.getInstance(service.context);
                            SharedPreferences.Editor edit = settings.openEditor();

                            settings.setUserName(edit, userInfo.userName);
                            settings.setUserThumbUrl(edit, userInfo.thumbUrl);

                            // Both settings values are committed in one edit.
                            settings.commitEditor(edit);

                            UserInfo userItem = service.store.findUser(userInfo.userId);

                            if (userItem != null) {
                                ContentValues values = new ContentValues();

                                values.put("user_name", userInfo.userName);
                                values.put("cell_phone", userInfo.cellPhone);
                                values.put("open_cell_phone", userInfo.openCellPhone);
                                values.put("chatt_allow", userInfo.chattAllowed);
                                values.put("thumb_url", userInfo.thumbUrl);
                                values.put("image_url", userInfo.imageUrl);

                                userItem.update(service.context, values);
                            }

                            return;
                        }

                        final NotificationItem alert = NotificationItem.create(accountId, messageType, message);

                        // Notification type 7 is used for profile changes, keyed by the changed
                        // user's id.
                        alert.notificationType = 7;
                        alert.idKey = userInfo.userId;
                        alert.content = userInfo;
                        alert.senderId = userId;
                        alert.createDate = System.currentTimeMillis();
                        alert.actorName = userInfo.userName;
                        alert.channelName = userInfo.thumbUrl;

                        UserInfo userItem = service.store.findUser(userInfo.userId);

                        // A stored row gets the new name, phone, chat permission and image fields
                        // before the user goes to the updater.
                        if (userItem != null) {
                            ContentValues values = new ContentValues();

                            values.put("user_name", userInfo.userName);
                            values.put("cell_phone", userInfo.cellPhone);
                            values.put("open_cell_phone", userInfo.openCellPhone);
                            values.put("chatt_allow", userInfo.chattAllowed);
                            values.put("thumb_url", userInfo.thumbUrl);
                            values.put("image_url", userInfo.imageUrl);

                            userItem.update(service.context, values);

                            service.updater.update(userInfo);
                        }
                        else {
                            // Without a stored row the updater's push flag is turned off instead.
                            service.updater.setPushEnabled(false);
                        }

                        // Unlike feed alerts, the badge and the listener post happen here only
                        // when shouldShow() returns true.
                        if (alert.shouldShow(service.context)) {
                            // Only the main tab's state decides the global count here, and no
                            // badge is added.
                            boolean isMainForeground
                                    = NotificationController.getInstance(service.context).isMainTabForeground();

                            if (!isMainForeground) {
                                service.chatService.counter.addAndSaveGlobalCount(1);
                            }

                            service.chatService.handler.post(new RoomStateNotifyRunnable3(this, alert));
                        }
                    }
                    catch (Exception ex) {
                        // Parsing or store failures in this case are logged here, and the case
                        // still breaks.
                        AppLog.warn("MQTTNController", "messageArrived.onHttpSendResponse - [PUSH_USER_CHANGED] - Exception=" + ex.getMessage(), ex);
                    }

                    break;
                }
            }
        }
        catch (Exception ex) {
            // Every Exception not caught inside a case, including the deliberate throws on missing
            // ids, ends here as a logged warning.
            AppLog.warn("MQTTNController", "messageArrived - Exception", ex);
        }
    }
}
