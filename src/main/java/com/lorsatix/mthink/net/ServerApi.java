/*
 * Builds the requests the app sends to its REST server. Each request method fills a RequestParams
 * with form fields, or takes a ready body string, picks a URL from the getXxxUrl builders, and
 * passes both to HttpRequests or MultipartUploader. Most of them return the resulting task, and a
 * few return null when a topic yields no room id. Server URLs are
 * AppConfig.DeviceInfo.getServerUrl() plus a path, with ids added as path segments through
 * Uri.Builder and then percent-decoded. The nested payload classes wrap feeds, comments and groups
 * being created or edited; each makes an uploadKey, starts attachment uploads under that key, and
 * the post or update request sends the same key as fileKey, which ties the files to it.
 */
package com.lorsatix.mthink.net;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.FeatureConfig;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All request APIs supported in the application are defined in this class.
 */
public class ServerApi {
    /**
     * Sends the login form as a POST to /rest/auth. The account, password, a fixed platform code
     * "A" and the device model from Build.MODEL always go; the push id is optional.
     */
    public static HttpRequests.HttpTask requestLogin(Context context,
            int token, String id, String pw, boolean requirePushId, String pushId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("loginAccnt", id);
        params.addParam("passwd", pw);
        params.addParam("devicePlatform", "A");
        params.addParam("deviceModel", Build.MODEL);
        // forceYn is always "1" here, and this field is the only difference from requestLoginAlt.
        params.addParam("forceYn", toIntString(1));

        // The flag becomes the text "1" or "0", so requirePushId true sends per_require=1 and
        // false sends per_require=0.
        params.addParam("per_require", String.valueOf(requirePushId ? 1 : 0));
        // When pushId is null or "", the per_option key is left out entirely rather than sent
        // empty.
        if (!TextUtils.isEmpty(pushId))
            params.addParam("per_option", pushId);
        return HttpRequests.postRequest(context, token, ServerApi.getServerUrl("/rest/auth"), params, callback);
    }

    /**
     * Same POST to /rest/auth as requestLogin with the same fields, except that forceYn is never
     * sent.
     */
    public static HttpRequests.HttpTask requestLoginAlt(Context context,
            int token, String id, String pw, boolean requirePushId, String pushId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("loginAccnt", id);
        params.addParam("passwd", pw);
        params.addParam("devicePlatform", "A");
        params.addParam("deviceModel", Build.MODEL);
        params.addParam("per_require", String.valueOf(requirePushId ? 1 : 0));
        if (!TextUtils.isEmpty(pushId))
            params.addParam("per_option", pushId);
        return HttpRequests.postRequest(context, token, ServerApi.getServerUrl("/rest/auth"), params, callback);
    }

    /**
     * Logs out with a DELETE to /rest/auth/{id} built by getAuthUrl; the request carries no form
     * fields, so the path alone names the session.
     */
    public static HttpRequests.HttpTask requestLogout(Context context, int token, String id,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.deleteRequest(context, token, getAuthUrl(id), params, callback);
    }

    /**
     * The body string goes out unchanged through putBody, so the caller must already have
     * serialized it in the format the server expects.
     */
    public static HttpRequests.HttpTask requestOptions(Context context, int token, String requestBody,
            UploadCallback callback) {
        return HttpRequests.putBody(context, token, ServerApi.getServerUrl("/rest/option"), requestBody, callback);
    }

    /**
     * Uses PUT, not DELETE, against /rest/alarm/del/{id}, so the delete is expressed by the path
     * rather than the HTTP method.
     */
    public static HttpRequests.HttpTask requestAlarmDelete(Context context, int token, String id,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.putRequest(context, token,
                ServerApi.getAlarmDeleteUrl(id), params, callback);
    }

    /**
     * A POST with no fields; the endpoint path alone selects the action and it applies to all
     * alarms.
     */
    public static HttpRequests.HttpTask requestAlarmDeleteAll(Context context, int token, UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.postRequest(context, token, ServerApi.getServerUrl("/rest/alarm/delall"), params, callback);
    }

    /**
     * Like requestAlarmDeleteAll, an empty POST whose path alone decides what happens.
     */
    public static HttpRequests.HttpTask requestAlarmReadAll(Context context, int token, UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.postRequest(context, token, ServerApi.getServerUrl("/rest/alarm/readall"), params, callback);
    }

    /**
     * The alarm URL takes the current user id from DeviceInfo, not from an argument, so it must be
     * set before this is called.
     */
    public static HttpRequests.HttpTask requestAlarmById(Context context, int token, long alarmId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, ServerApi.getAlarmUrl(alarmId), params, callback);
    }

    /**
     * Runs through executeSimple, which takes no Context, and sends page numbers as decimal text;
     * page 2 with pageSize 20 sends page=2 and pageSize=20.
     */
    public static HttpRequests.SimpleTask requestHashtagFeeds(int token, String hashTag,
            int page, int pageSize, ResponseParser callback) {
        RequestParams params = new RequestParams();
        params.addParam("hashtag", hashTag);
        params.addParam("page", toIntString(page));
        params.addParam("pageSize", toIntString(pageSize));
        return HttpRequests.executeSimple(token, ServerApi.getServerUrl("/rest/feed/hashtag"),
                params, callback);
    }

    /**
     * Posts to a fixed absolute address instead of getServerUrl, so changing the configured server
     * does not move this call. infoSys is always "CM".
     */
    public static HttpRequests.HttpTask requestSiteAgree(Context context, int token, String id,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("infoSys", "CM");
        return HttpRequests.postRequest(context, token, "https://m.campus.example/common/auth/registerSiteAgree.api", params,
                callback);
    }

    /**
     * A GET with no fields against /rest/sso/bu.
     */
    public static HttpRequests.HttpTask requestSsoBind(Context context, int token, UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, ServerApi.getServerUrl("/rest/sso/bu"), params, callback);
    }

// BEGIN: urls

    public static String getServerUrl(String path) {
        // Plain concatenation with no separator and no port, so every path passed here starts with
        // "/". getAbsoluteUrl is the variant that adds a port.
        return AppConfig.DeviceInfo.getServerUrl() + path;
    }

    // Prefixes a server-relative path with the base url and, unless it is 80, the port.
    public static String getAbsoluteUrl(String path) {
        if (path != null && path.startsWith("/")) {
            int port;
            if (AppConfig.DeviceInfo.getServerUrl().toLowerCase().startsWith("https")) {
                port = AppConfig.DeviceInfo.getWebServerSslPort();
            } else {
                port = AppConfig.DeviceInfo.getWebServerPort();
            }
            // Only port 80 is left out, for either scheme. With an https base and an SSL port of
            // 8443, "/a" becomes base + ":8443/a", while a port of 80 gives base + "/a".
            if (port == 80) {
                return AppConfig.DeviceInfo.getServerUrl() + path;
            }
            // path is overwritten so that the single return below serves both the prefixed and the
            // untouched case.
            path = AppConfig.DeviceInfo.getServerUrl() + ":" + port + path;
        }
        return path;
    }

    /**
     * Builds /rest/feed/{userId}/{1|0}/{feedId}/{page}/{pageSize}. For example, user "u1",
     * includeCurrent true, feed "0", page 1 and size 20 give /rest/feed/u1/1/0/1/20.
     */
    public static String getFeedListPageUrl(String userId, String feedId, boolean includeCurrent, int page,
            int pageSize) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/feed")).buildUpon();
        builder.appendPath(userId);
        builder.appendPath(includeCurrent ? "1" : "0");
        builder.appendPath(feedId);
        builder.appendPath(toIntString(page));
        builder.appendPath(toIntString(pageSize));
        // appendPath percent-encodes each segment and Uri.decode undoes that on the whole string.
        // A userId "a b" is built as "a%20b" and returned as "a b", and a "/" inside a segment
        // comes back as a real path separator.
        return Uri.decode(builder.build().toString());
    }

    /**
     * Builds /rest/feed/my/{userId}/{page}/{pageSize}, for the list that requestFeedListPage
     * fetches.
     */
    public static String getMyFeedListPageUrl(String userId, int page, int pageSize) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/feed/my")).buildUpon();
        builder.appendPath(userId);
        builder.appendPath(toIntString(page));
        builder.appendPath(toIntString(pageSize));
        return Uri.decode(builder.build().toString());
    }

    /**
     * Shares its base path with getBookmarkPageUrl; this one has two segments, feed then user,
     * while the page URL has three.
     */
    public static String getFeedBookmarkUrl(String feedId, String userId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/feed/bookmark")).buildUpon();
        builder.appendPath(feedId);
        builder.appendPath(userId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Builds /rest/feed/bookmark/{userId}/{page}/{pageSize}, which differs from the add and remove
     * URL by having three segments.
     */
    public static String getBookmarkPageUrl(String userId, int page, int pageSize) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/feed/bookmark")).buildUpon();
        builder.appendPath(userId);
        builder.appendPath(toIntString(page));
        builder.appendPath(toIntString(pageSize));
        return Uri.decode(builder.build().toString());
    }

    /**
     * Builds /rest/notice/{noticeId}, used by requestNoticeDelete.
     */
    public static String getNoticeUrl(String noticeId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/notice")).buildUpon();
        builder.appendPath(noticeId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Segments go in the order id, detailTopic, userId under /rest/notice/content.
     */
    public static String getNoticeViewUrl(String id, String detailTopic, String userId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/notice/content")).buildUpon();
        builder.appendPath(id);
        builder.appendPath(detailTopic);
        builder.appendPath(userId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Builds /rest/feed/symp/{feedId}/{userId}; requestFeedSympathy sends a DELETE here.
     */
    public static String getSympathyUrl(String feedId, String userId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/feed/symp")).buildUpon();
        builder.appendPath(feedId);
        builder.appendPath(userId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Same as getSympathyUrl with the type as a third segment; requestFeedSympathyAdd passes "10".
     */
    public static String getSympathyTypeUrl(String feedId, String userId, String type) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/feed/symp")).buildUpon();
        builder.appendPath(feedId);
        builder.appendPath(userId);
        builder.appendPath(type);
        return Uri.decode(builder.build().toString());
    }

    /**
     * The first segment is the current user from DeviceInfo and only the trailing value comes from
     * the caller; requestGroupLeaderAsync passes "4".
     */
    public static String getGroupLeaderAsyncUrl(String value) {
        Uri.Builder builder = Uri.parse(getServerUrl("/restasync/group/leader")).buildUpon();
        builder.appendPath(AppConfig.DeviceInfo.getUserId());
        builder.appendPath(value);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Group first, then user, under /rest/group/leader. Both the leader change and the leader
     * delete requests use this URL.
     */
    public static String getGroupLeaderUrl(String groupId, String userId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/group/leader")).buildUpon();
        builder.appendPath(groupId);
        builder.appendPath(userId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Builds /rest/group/{groupId}; requestGroupDelete sends its DELETE here.
     */
    public static String getGroupUrl(String groupId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/group")).buildUpon();
        builder.appendPath(groupId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Builds /rest/group/info/{groupId} for requestGroupInfo.
     */
    public static String getGroupInfoUrl(String groupId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/group/info")).buildUpon();
        builder.appendPath(groupId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Group options sit under /rest/option/group, beside the general options path that
     * requestOptions uses.
     */
    public static String getGroupOptionUrl(String groupId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/option/group")).buildUpon();
        builder.appendPath(groupId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Group first, then user. The member status requests call it as (toId, fromId), so their toId
     * fills the group segment.
     */
    public static String getGroupMemberUrl(String groupId, String userId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/group/member")).buildUpon();
        builder.appendPath(groupId);
        builder.appendPath(userId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Appends id, pushId and topic in that order under the restasync cache path.
     */
    public static String getGroupMemberAsyncUrl(String id, String pushId, String topic) {
        Uri.Builder builder = Uri.parse(getServerUrl("/restasync/cache/app/groupmember")).buildUpon();
        builder.appendPath(id).appendPath(pushId).appendPath(topic);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Appends id, groupId and extra under the security sub-path of the async group member cache.
     */
    public static String getGroupMemberSecurityUrl(String id, String groupId, String extra) {
        Uri.Builder builder = Uri.parse(getServerUrl("/restasync/cache/app/groupmember/security")).buildUpon();
        builder.appendPath(id).appendPath(groupId).appendPath(extra);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Poll first, then user, under /rest/poll.
     */
    public static String getPollDetailUrl(String pollId, String userId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/poll")).buildUpon();
        builder.appendPath(pollId);
        builder.appendPath(userId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * The order here is user, poll, then status, the reverse of getPollDetailUrl. Poll "p1", user
     * "u1" and status "D" give /rest/poll/u1/p1/D.
     */
    public static String getPollStatusUrl(String pollId, String userId, String pollStatus) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/poll")).buildUpon();
        builder.appendPath(userId);
        builder.appendPath(pollId);
        builder.appendPath(pollStatus);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Appends id and then extra under /rest/user/profile/opt.
     */
    public static String getProfileOptUrl(String id, String extra) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/user/profile/opt")).buildUpon();
        builder.appendPath(id);
        builder.appendPath(extra);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Appends user and then schedule ids under the schedule path.
     */
    public static String getScheduleUrl(String userId, String scheduleId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/schedule/")).buildUpon();
        builder.appendPath(userId);
        builder.appendPath(scheduleId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * The arguments come as (feedId, ownerId), but the path is owner first: feed "f9" of owner
     * "u1" gives /rest/feed/u1/f9.
     */
    public static String getFeedUrl(String feedId, String ownerId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/feed")).buildUpon();
        builder.appendPath(ownerId);
        builder.appendPath(feedId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Produces the same string as getFeedUrl for the same arguments; requestFeedGet uses this one
     * and requestFeedRemove the other.
     */
    public static String getFeedDetailUrl(String feedId, String ownerId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/feed")).buildUpon();
        builder.appendPath(ownerId);
        builder.appendPath(feedId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * The arguments are (commentId, feedId), but the path puts the feed first: comment "c2" on
     * feed "f9" gives /rest/feed/comment/f9/c2.
     */
    public static String getFeedCommentUrl(String commentId, String feedId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/feed/comment")).buildUpon();
        builder.appendPath(feedId);
        builder.appendPath(commentId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * The one-segment form, /rest/feed/comment/{feedId}, serves the comment list request.
     */
    public static String getFeedCommentUrl(String feedId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/feed/comment")).buildUpon();
        builder.appendPath(feedId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * User comes before channel in the path even though channelId is the first argument, then page
     * and pageSize.
     */
    public static String getChannelFeedListPageUrl(String channelId, String userId, int page, int pageSize) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/feed/channel")).buildUpon();
        builder.appendPath(userId);
        builder.appendPath(channelId);
        builder.appendPath(toIntString(page));
        builder.appendPath(toIntString(pageSize));
        return Uri.decode(builder.build().toString());
    }

    /**
     * User segment first, then channel, under /rest/channel/unsubscribe.
     */
    public static String getChannelUnsubscribeUrl(String channelId, String userId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/channel/unsubscribe")).buildUpon();
        builder.appendPath(userId);
        builder.appendPath(channelId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * The path argument may carry a query string, as requestAppCache shows; the final decode is
     * what makes it a real query.
     */
    public static String getAppCacheUrl(String id, String path) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/cache/app")).buildUpon();
        builder.appendPath(id).appendPath(path);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Builds /rest/auth/{id}, the logout target.
     */
    public static String getAuthUrl(String id) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/auth")).buildUpon();
        builder.appendPath(id);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Builds /rest/alarm/del/{alarmId}.
     */
    public static String getAlarmDeleteUrl(String alarmId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/alarm/del")).buildUpon();
        builder.appendPath(alarmId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * The alarm id is a long, written through Long.toString, after the current user from
     * DeviceInfo.
     */
    public static String getAlarmUrl(long alarmId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/restasync/alarm")).buildUpon();
        builder.appendPath(AppConfig.DeviceInfo.getUserId());
        builder.appendPath(toLongString(alarmId));
        return Uri.decode(builder.build().toString());
    }

    /**
     * One chained expression building /rest/chatt/room/{roomId}.
     */
    public static String getChatRoomUrl(String roomId) {
        return Uri.decode(Uri.parse(getServerUrl("/rest/chatt/room")).buildUpon().appendPath(roomId).build().toString());
    }

    /**
     * User, then room, under /rest/chatt/room.
     */
    public static String getChatRoomIdUrl(String userId, String roomId) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/chatt/room")).buildUpon();
        builder.appendPath(userId);
        builder.appendPath(roomId);
        return Uri.decode(builder.build().toString());
    }

    /**
     * User, room and the numeric room type as the last segment; requestChatRoomExit remaps some
     * types before calling this.
     */
    public static String getChatRoomMemberUrl(String userId, String roomId, int roomType) {
        return Uri.decode(Uri.parse(getServerUrl("/rest/chatt/room/member")).buildUpon().appendPath(userId)
                .appendPath(roomId).appendPath(toIntString(roomType)).build().toString());
    }

    /**
     * Room, time as a decimal long, page and pageSize, in that order.
     */
    public static String getChatSaveListUrl(String roomId, long time, int page, int pageSize) {
        Uri.Builder builder = Uri.parse(getServerUrl("/rest/chatt/room/savechatlist")).buildUpon();
        builder.appendPath(roomId);
        builder.appendPath(toLongString(time));
        builder.appendPath(toIntString(page));
        builder.appendPath(toIntString(pageSize));
        return Uri.decode(builder.build().toString());
    }

    /**
     * Appends id, userId and the flag as a decimal number.
     */
    public static String getPushUrl(String id, String userId, int flag) {
        Uri.Builder builder = Uri.parse(getServerUrl("/restasync/push/")).buildUpon();
        builder.appendPath(id);
        builder.appendPath(userId);
        builder.appendPath(toIntString(flag));
        return Uri.decode(builder.build().toString());
    }

    /**
     * Builds /restasync/badge/count/{id}.
     */
    public static String getBadgeCountUrl(String id) {
        Uri.Builder builder = Uri.parse(getServerUrl("/restasync/badge/count")).buildUpon();
        builder.appendPath(id);
        return Uri.decode(builder.build().toString());
    }

    /**
     * Integer.toString gives plain decimal with a leading "-" for negatives, e.g. -1 becomes "-1".
     */
    private static String toIntString(int value) {
        return Integer.toString(value);
    }

    /**
     * Long.toString, so values beyond the int range such as 5000000000 are written in full.
     */
    private static String toLongString(long value) {
        return Long.toString(value);
    }

    /**
     * Double.toString switches to exponent form for small magnitudes: 37.5 becomes "37.5" but
     * 0.0001 becomes "1.0E-4", and coordinates are sent in this form.
     */
    private static String toDoubleString(double value) {
        return Double.toString(value);
    }

// END: urls

// BEGIN: feed module

    public static HttpRequests.CallbackTask requestAppCache(AsyncTaskWrapper.TaskRegistry registry, String id,
            String pushId, int askAgain, ResponseParser callback) {
        // The query string is glued onto pushId as part of one path segment. appendPath encodes
        // "?", "&" and "=", and Uri.decode turns them back, so askAgain 1 yields
        // .../rest/cache/app/{id}/{pushId}?apsm=1&whitelisting=1&bgnet=1.
        RequestParams params = new RequestParams();
        final String requestUrl = ServerApi.getAppCacheUrl(id, pushId + "?apsm=1&whitelisting=1&bgnet=" + askAgain);
        // Goes through executeCallback with the caller's task registry instead of a token and
        // Context.
        return HttpRequests.executeCallback(registry, requestUrl, params, callback);
    }

    /**
     * Posts a new feed as a form to /rest/feed. Recipients, hashtags, attachment key, event and
     * place fields are added only when the post carries them.
     */
    public static HttpRequests.HttpTask requestFeedPost(Context context, int token, String id,
            FeedPost post, boolean requestAll, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        // feedContent is the post's message text.
        params.addParam("feedContent", post.message);
        // addParam is called once per id under the same name, so two groups give groupIds=g1 and
        // groupIds=g2; empty lists add nothing.
        for (String groupId : post.groupIds)
            params.addParam("groupIds", groupId);
        for (String userId : post.userIds)
            params.addParam("userIds", userId);
        if (!post.isHashTagsEmpty()) {
            for (String tag : post.getHashTags())
                params.addParam("hashtags", tag);
        }
        if (post.hasAttachments()) {
            // fileKey is the post's uploadKey, the same value the feed upload methods send as
            // fileKey, and this shared value is what links the uploaded files to this post.
            params.addParam("fileKey", post.uploadKey);
        }
        if (post.hasEvent()) {
            // Event start and end go out as decimal longs and the all-day flag as "1" or "0".
            params.addParam("startDate", toLongString(post.eventStart));
            params.addParam("endDate", toLongString(post.eventEnd));
            params.addParam("alldayYn", toIntString(post.eventAllDay ? 1 : 0));
            params.addParam("repeatOpt", toIntString(post.eventRepeat));
            // alarmOpt is always "0", whatever the post holds.
            params.addParam("alarmOpt", toIntString(0));
            // retryYn is sent only when the post has an event and requestAll is true; without an
            // event, requestAll has no effect.
            if (requestAll) {
                params.addParam("retryYn", toIntString(1));
            }
        }
        if (post.hasPlace()) {
            TTTalkContent.FeedAttachPlace place = post.getPlace();
            // The country comes from the device's default locale, not from the place itself, so a
            // device set to Korea sends "KR".
            params.addParam("countryCode", Locale.getDefault().getCountry());
            params.addParam("latitude", toDoubleString(place.latitude));
            params.addParam("longitude", toDoubleString(place.longitude));
            params.addParam("addr", place.address);
        }
        return HttpRequests.postRequest(context, token, getServerUrl("/rest/feed"), params, callback);
    }

    /**
     * Updates an existing feed and returns nothing, so the caller has no task to cancel. It sends
     * one of two ways depending on attachments.
     */
    public static void requestFeedUpdate(Context context, int token, String id,
            FeedDraft draft, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        // feedId names the feed being edited; the rest mirrors requestFeedPost.
        params.addParam("feedId", draft.feedId);
        params.addParam("feedContent", draft.message);
        for (String groupId : draft.groupIds)
            params.addParam("groupIds", groupId);
        for (String userId : draft.userIds)
            params.addParam("userIds", userId);
        if (!draft.isHashTagsEmpty()) {
            for (String tag : draft.getHashTags())
                params.addParam("hashtags", tag);
        }
        if (draft.hasEvent()) {
            params.addParam("startDate", toLongString(draft.eventStart));
            params.addParam("endDate", toLongString(draft.eventEnd));
            params.addParam("alldayYn", toIntString(draft.eventAllDay ? 1 : 0));
            params.addParam("repeatOpt", toIntString(draft.eventRepeat));
            params.addParam("alarmOpt", toIntString(0));
        }
        // One delFileIds field per id recorded through addDeletedFileId.
        if (draft.hasDeletedFiles()) {
            for (String attachId : draft.getDeletedFileIds()) {
                params.addParam("delFileIds", attachId);
            }
        }
        if (draft.hasPlace()) {
            TTTalkContent.FeedAttachPlace place = draft.getPlace();
            params.addParam("countryCode", Locale.getDefault().getCountry());
            params.addParam("latitude", toDoubleString(place.latitude));
            params.addParam("longitude", toDoubleString(place.longitude));
            params.addParam("addr", place.address);
        }
        // With attachments, uploads start first and the prepared params and callback are handed to
        // FeedUploadCallback; no PUT is sent from this method in this branch.
        if (draft.hasAttachments()) {
            params.addParam("fileKey", draft.uploadKey);
            draft.uploadAttachments(context, id, new FeedUploadCallback(draft, context, params, callback));
        } else {
            // Without attachments the PUT goes out at once and the returned task is dropped.
            HttpRequests.putRequest(context, token, getServerUrl("/rest/feed"), params, callback);
        }
    }

    /**
     * The topic argument fills the feed id segment, and includeCurrent is always false.
     */
    public static HttpRequests.SimpleTask requestFeedListForUser(int token, String id, String topic, int page,
            int pageSize, ResponseParser callback) {
        return requestFeedPageInternal(token, id, topic, false, page, pageSize, callback);
    }

    /**
     * A GET with no fields; paging lives entirely in the URL path.
     */
    public static HttpRequests.SimpleTask requestBookmarkPage(int token, String userId, int page, int pageSize,
            ResponseParser callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.executeSimple(token, ServerApi.getBookmarkPageUrl(userId, page, pageSize), params, callback);
    }

    /**
     * The same bookmark URL takes a POST to add and a DELETE to remove, chosen by add.
     */
    public static HttpRequests.HttpTask requestFeedBookmark(Context context, int token, String feedId, String userId,
            boolean add, UploadCallback callback) {
        RequestParams params = new RequestParams();
        if (add) {
            return HttpRequests.postRequest(context, token, getFeedBookmarkUrl(feedId, userId), params, callback);
        }
        return HttpRequests.deleteRequest(context, token, getFeedBookmarkUrl(feedId, userId), params, callback);
    }

    /**
     * Shares a feed by posting its shareFeedId and recipients to /rest/feed/share. It needs the
     * post to hold a share.
     */
    public static HttpRequests.HttpTask requestFeedShare(Context context, int token,
            FeedSharePost post, UploadCallback callback) {
        if (!post.hasShare()) {
            // Without a share, no request is made: a TimeoutNotifier carrying the callback and
            // token is queued on the main handler to run after 1000 ms, and null is returned, so
            // callers must accept a null task.
            TTTalkApplication.mainHandler.postDelayed(new TimeoutNotifier(callback, token), 1000L);
            return null;
        }
        TTTalkContent.FeedShare share = post.getShare();
        RequestParams params = new RequestParams();
        // Only the shared feed's id and the recipients are sent; the text and attachments copied
        // into FeedSharePost do not go out here.
        params.addParam("shareFeedId", share.feedId);
        for (String groupId : post.getGroupIds()) {
            params.addParam("groupIds", groupId);
        }
        for (String friendId : post.getUserIds()) {
            params.addParam("userIds", friendId);
        }
        return HttpRequests.postRequest(context, token, getServerUrl("/rest/feed/share"), params, callback);
    }

    /**
     * An empty or null feedId becomes the segment "0". For example, user "u1", no feed,
     * includeCurrent false, page 1 and size 20 give /rest/feed/u1/0/0/1/20.
     */
    private static HttpRequests.SimpleTask requestFeedPageInternal(int token, String id, String feedId,
            boolean includeCurrent, int page, int pageSize, ResponseParser callback) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(feedId)) {
            return HttpRequests.executeSimple(token, getFeedListPageUrl(id, feedId, includeCurrent, page, pageSize),
                    params, callback);
        } else {
            return HttpRequests.executeSimple(token, getFeedListPageUrl(id, "0", includeCurrent, page, pageSize),
                    params, callback);
        }
    }

    /**
     * Fetches the current user's own list through getMyFeedListPageUrl, with no fields.
     */
    public static HttpRequests.SimpleTask requestFeedListPage(int token, String userId, int page, int pageSize,
            ResponseParser callback) {
        final RequestParams params = new RequestParams();
        return HttpRequests.executeSimple(token, getMyFeedListPageUrl(userId, page, pageSize), params, callback);
    }

    /**
     * Always passes a null feed id, so the path carries "0" in the feed segment.
     */
    public static HttpRequests.SimpleTask requestFeedPageOfUser(int token, String id, boolean includeCurrent,
            int page, int pageSize, ResponseParser callback) {
        return requestFeedPageInternal(token, id, null, includeCurrent, page, pageSize, callback);
    }

    /**
     * Channel feed pages go through getChannelFeedListPageUrl, which puts the user segment first.
     */
    public static HttpRequests.SimpleTask requestFeedPageByChannel(int token, String channelId, String userId,
            int page, int pageSize, ResponseParser callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.executeSimple(token, getChannelFeedListPageUrl(channelId, userId, page, pageSize), params,
                callback);
    }

    /**
     * A parameterless GET whose path carries user and schedule ids.
     */
    public static HttpRequests.SimpleTask requestSchedule(int token, String userId, String scheduleId,
            ResponseParser callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.executeSimple(token, getScheduleUrl(userId, scheduleId), params, callback);
    }

    /**
     * Reads one feed through getFeedDetailUrl, owner segment first.
     */
    public static HttpRequests.HttpTask requestFeedGet(Context context, int token, String feedId, String userId,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, getFeedDetailUrl(feedId, userId), params, callback);
    }

    /**
     * The groupId argument fills the owner segment of getFeedUrl, so the path is
     * /rest/feed/{groupId}/{feedId}.
     */
    public static HttpRequests.HttpTask requestFeedRemove(Context context, int token, String feedId, String groupId,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.deleteRequest(context, token, getFeedUrl(feedId, groupId), params, callback);
    }

    /**
     * Removes the sympathy with a DELETE on the two-segment URL; adding uses the three-segment
     * one.
     */
    public static HttpRequests.HttpTask requestFeedSympathy(Context context, int token, String feedId, String userId,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.deleteRequest(context, token, getSympathyUrl(feedId, userId), params, callback);
    }

    /**
     * Adds a sympathy by POSTing to the URL with the type segment fixed to "10".
     */
    public static HttpRequests.HttpTask requestFeedSympathyAdd(Context context, int token, String feedId,
            String userId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        final String url = getSympathyTypeUrl(feedId, userId, "10");
        return HttpRequests.postRequest(context, token, url, params, callback);
    }

    /**
     * A GET on /rest/feed/comment/{feedId} for the comment list.
     */
    public static HttpRequests.HttpTask requestFeedComments(Context context, int token, String feedId,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, getFeedCommentUrl(feedId), params, callback);
    }

    /**
     * Passes commentId and feedId through; the URL builder reorders them to feed first.
     */
    public static HttpRequests.HttpTask requestFeedCommentDelete(Context context, int token, String commentId,
            String feedId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.deleteRequest(context, token, getFeedCommentUrl(commentId, feedId), params, callback);
    }

    /**
     * Posts a new comment; fileKey is sent only when an attachment exists and uses the post's
     * uploadKey, matching the key its upload sends.
     */
    public static HttpRequests.HttpTask requestCommentPost(Context context, int token,
            String id, NewAttachPost post, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("feedId", post.feedId);
        params.addParam("commentContent", post.comment);
        if (post.hasAttachment()) {
            params.addParam("fileKey", post.uploadKey);
        }
        return HttpRequests.postRequest(context, token, getServerUrl("/rest/feed/comment"), params, callback);
    }

    /**
     * Updates a comment and returns nothing. The attachment case first uploads and hands the
     * params to CommentUploadCallback; otherwise it sends a PUT directly.
     */
    public static void requestCommentUpdate(Context context, int token,
            String id, String removeId, ImageAttachPost post, UploadCallback callback) {
        // The log string is built only when file logging is on.
        if (AppLog.fileLogEnabled) {
            AppLog.debug("ServerAPIs", "requestFeedCommentUpdate - hasAttachments=" + post.hasAttachment());
        }
        // The comment id comes from post.source, the comment the edit started from, not from the
        // copy's own fields.
        TTTalkContent.FeedComment comment = post.source;
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("feedCmntId", comment.commentId);
        // remFileId is sent only for a non-empty removeId; null or "" means no file is removed.
        if (!TextUtils.isEmpty(removeId)) {
            params.addParam("remFileId", removeId);
        }
        params.addParam("commentContent", post.comment);
        // In this branch the PUT is not sent here; CommentUploadCallback receives callback,
        // context and the built params.
        if (post.hasAttachment()) {
            params.addParam("fileKey", post.uploadKey);
            post.uploadImage(context, id, new CommentUploadCallback(callback, context, params));
        } else {
            HttpRequests.putRequest(context, token, getServerUrl("/rest/feed/comment"), params, callback);
        }
    }

// END: feed module

// BEGIN: group module

    public static HttpRequests.HttpTask requestGroupLeaderAsync(Context context, int token, UploadCallback callback) {
        // The value segment is fixed to "4" and the user segment comes from DeviceInfo, so no ids
        // are passed in.
        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, getGroupLeaderAsyncUrl(toIntString(4)), params, callback);
    }

    /**
     * Sends the raw body by PUT to /rest/option/group/{groupId}.
     */
    public static HttpRequests.HttpTask requestGroupOption(Context context, int token,
            String groupId, String requestBody, UploadCallback callback) {
        return HttpRequests.putBody(context, token, getGroupOptionUrl(groupId), requestBody, callback);
    }

    /**
     * A PUT on the leader URL with no fields; the path holds both ids.
     */
    public static HttpRequests.HttpTask requestGroupLeaderChange(Context context, int token,
            String userId, String groupId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.putRequest(context, token, getGroupLeaderUrl(groupId, userId), params, callback);
    }

    /**
     * Same URL as requestGroupLeaderChange, but with DELETE.
     */
    public static HttpRequests.HttpTask requestGroupLeaderDelete(Context context, int token,
            String userId, String groupId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.deleteRequest(context, token, getGroupLeaderUrl(groupId, userId), params, callback);
    }

    /**
     * A GET on /rest/group/info/{groupId}.
     */
    public static HttpRequests.HttpTask requestGroupInfo(Context context, int token, String groupId,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, getGroupInfoUrl(groupId), params, callback);
    }

    /**
     * A DELETE on /rest/group/{groupId}.
     */
    public static HttpRequests.HttpTask requestGroupDelete(Context context, int token, String groupId,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.deleteRequest(context, token, getGroupUrl(groupId), params, callback);
    }

    /**
     * Creates a group by POST to /rest/group, with post.key as custId, the name, optional image
     * key, member ids and colour.
     */
    public static HttpRequests.HttpTask requestGroupCreate(Context context, int token,
            String id, FilePost post, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("custId", post.key);
        params.addParam("grpName", post.groupName);
        if (post.hasImage()) {
            // hasImage is true only after FilePost.uploadImage accepted a file, so fileKey appears
            // only for a group whose image upload was started.
            params.addParam("fileKey", post.uploadKey);
        }
        String[] memberIds = post.getMemberIds();
        // memberIds starts as an empty array, so with no setMemberIds call no memberIds field is
        // sent; a null set there would throw here.
        for (String memberId : memberIds) {
            params.addParam("memberIds", memberId);
        }
        // The group colour goes out as a decimal int under skinColor.
        params.addParam("skinColor", toIntString(post.groupColor));
        return HttpRequests.postRequest(context, token, getServerUrl("/rest/group"), params, callback);
    }

    /**
     * Updates a group by PUT to /rest/group. It adds new members under addMemberIds and always
     * sends grpIntro as a single space.
     */
    public static HttpRequests.HttpTask requestGroupUpdate(Context context, int token,
            String id, ImagePost post, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("grpId", post.groupId);
        params.addParam("grpName", post.groupName);
        params.addParam("skinColor", toIntString(post.groupColor));
        params.addParam("grpIntro", " ");
        // ImagePost.hasImage reflects only setImage; its uploadImage does not set the image, so an
        // upload alone does not add fileKey.
        if (post.hasImage()) {
            params.addParam("fileKey", post.uploadKey);
        }
        String[] memberIds = post.getMemberIds();
        // Null or empty member arrays add no addMemberIds fields.
        if (memberIds != null && memberIds.length > 0) {
            for (String memberId : memberIds) {
                params.addParam("addMemberIds", memberId);
            }
        }
        return HttpRequests.putRequest(context, token, getServerUrl("/rest/group"), params, callback);
    }

// END: group module

// BEGIN: group member module

    public static HttpRequests.CallbackTask requestGroupMemberAsync(AsyncTaskWrapper.TaskRegistry registry,
            String id, String pushId, String topic, ResponseParser callback) {
        // Uses the task registry path like requestAppCache, with id, pushId and topic as path
        // segments.
        RequestParams params = new RequestParams();
        final String requestUrl = getGroupMemberAsyncUrl(id, pushId, topic);
        return HttpRequests.executeCallback(registry, requestUrl, params, callback);
    }

    /**
     * Runs through executeSimple with id, group and extra as path segments and no fields.
     */
    public static HttpRequests.SimpleTask requestGroupMemberSecurity(int token, String id, String groupId,
            String extra, ResponseParser callback) {
        final RequestParams params = new RequestParams();
        return HttpRequests.executeSimple(token, getGroupMemberSecurityUrl(id, groupId, extra), params, callback);
    }

    /**
     * The member status requests differ only in the mbrStatus value and whether pushId is added.
     * Each PUTs to getGroupMemberUrl(toId, fromId), so toId fills the group segment and fromId the
     * user segment.
     */
    public static HttpRequests.HttpTask requestMemberStatusChange(Context context, int token,
            String fromId, String toId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("mbrStatus", toIntString(2));
        final String requestUrl = getGroupMemberUrl(toId, fromId);
        return HttpRequests.putRequest(context, token, requestUrl, params, callback);
    }

    public static HttpRequests.HttpTask requestMemberWithdraw(Context context, int token,
            String fromId, String toId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        // The same PUT as requestMemberStatusChange with mbrStatus 3.
        params.addParam("mbrStatus", toIntString(3));
        final String requestUrl = getGroupMemberUrl(toId, fromId);
        return HttpRequests.putRequest(context, token, requestUrl, params, callback);
    }

    public static HttpRequests.HttpTask requestMemberBlock(Context context, int token,
            String fromId, String toId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        // The same PUT with mbrStatus 4.
        params.addParam("mbrStatus", toIntString(4));
        final String requestUrl = getGroupMemberUrl(toId, fromId);
        return HttpRequests.putRequest(context, token, requestUrl, params, callback);
    }

    public static HttpRequests.HttpTask requestMemberPushStatus(Context context, int token,
            String fromId, String toId, String pushId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        // mbrStatus 5, and this one also carries the pushId field.
        params.addParam("mbrStatus", toIntString(5));
        params.addParam("pushId", pushId);
        final String requestUrl = getGroupMemberUrl(toId, fromId);
        return HttpRequests.putRequest(context, token, requestUrl, params, callback);
    }

    public static HttpRequests.HttpTask requestPushAgree(Context context, int token,
            String fromId, String toId, String pushId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        // mbrStatus 1 together with pushId.
        params.addParam("mbrStatus", toIntString(1));
        params.addParam("pushId", pushId);
        final String requestUrl = getGroupMemberUrl(toId, fromId);
        return HttpRequests.putRequest(context, token, requestUrl, params, callback);
    }

    /**
     * Sends one emails field per address; an empty list sends only grpId.
     */
    public static HttpRequests.HttpTask requestInvite(Context context, int token, String groupId,
            ArrayList<String> emailList, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("grpId", groupId);
        for (String email : emailList) {
            params.addParam("emails", email);
        }
        return HttpRequests.postRequest(context, token, getServerUrl("/rest/join/invite"), params, callback);
    }

// END: group member module

// BEGIN: poll module

    public static HttpRequests.HttpTask requestPollCreate(Context context, int token, String requestBody,
            UploadCallback callback) {
        // Posts a ready body string to /rest/poll; the caller builds its whole content.
        return HttpRequests.postBody(context, token, getServerUrl("/rest/poll"), requestBody, callback);
    }

    /**
     * Lists polls through GET query fields; finishYn is the finish argument as a decimal, with no
     * group filter.
     */
    public static HttpRequests.HttpTask requestPollList(Context context, int token, int finish, int page,
            int pageSize, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("finishYn", toIntString(finish));
        params.addParam("page", toIntString(page));
        params.addParam("pageSize", toIntString(pageSize));
        return HttpRequests.getRequest(context, token, getServerUrl("/rest/poll"), params, callback);
    }

    /**
     * Same endpoint as requestPollList plus grpId, which narrows the list to one group.
     */
    public static HttpRequests.HttpTask requestGroupPollList(Context context, int token, String groupId, int finish,
            int page, int pageSize, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("grpId", groupId);
        params.addParam("finishYn", toIntString(finish));
        params.addParam("page", toIntString(page));
        params.addParam("pageSize", toIntString(pageSize));
        return HttpRequests.getRequest(context, token, getServerUrl("/rest/poll"), params, callback);
    }

    /**
     * A GET on /rest/poll/{pollId}/{userId}.
     */
    public static HttpRequests.HttpTask requestPollDetail(Context context, int token, String pollId,
            String userId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, ServerApi.getPollDetailUrl(pollId, userId), params, callback);
    }

    public static HttpRequests.HttpTask requestPollRemove(Context context, int token, String pollId,
            String userId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        // A DELETE with "D" as the status segment; requestPollClose differs only by using "S".
        return HttpRequests.deleteRequest(context, token, getPollStatusUrl(pollId, userId, "D"), params, callback);
    }

    public static HttpRequests.HttpTask requestPollClose(Context context, int token, String pollId,
            String userId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        // Same DELETE as requestPollRemove with "S" in place of "D".
        return HttpRequests.deleteRequest(context, token, getPollStatusUrl(pollId, userId, "S"), params, callback);
    }

    /**
     * Posts a ready body string to /rest/poll/join.
     */
    public static HttpRequests.HttpTask requestPollJoin(Context context, int token,
            String requestBody, UploadCallback callback) {
        return HttpRequests.postBody(context, token, getServerUrl("/rest/poll/join"), requestBody, callback);
    }

    /**
     * A GET carrying pollId and joinYn as fields; joinYn is forwarded as the caller's string
     * without checks.
     */
    public static HttpRequests.HttpTask requestPollJoinUnjoin(Context context, int token,
            String pollId, String join, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("pollId", pollId);
        params.addParam("joinYn", join);
        return HttpRequests.getRequest(context, token, getServerUrl("/rest/poll/joinUnJoin"), params, callback);
    }

// END: poll module

// BEGIN: chat room module

    public static HttpRequests.HttpTask requestChatRoomGet(Context context, int token, String id,
            UploadCallback callback) {
        // A GET on /rest/chatt/room/{id}.
        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, ServerApi.getChatRoomUrl(id), params, callback);
    }

    /**
     * A GET whose path carries id, userId and the flag as a decimal.
     */
    public static HttpRequests.HttpTask requestPushStatus(Context context, int token,
            String id, String userId, int flag, UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, getPushUrl(id, userId, flag), params, callback);
    }

    /**
     * Reads one chat room for a user. The room id is parsed out of the topic string.
     */
    public static HttpRequests.HttpTask requestChatRoomInfo(Context context, int token, String userId, String topic,
            UploadCallback callback) {
        if (AppLog.fileLogEnabled) {
            AppLog.info("ServerAPIs", "requestChattRoom - request ChattRoom info");
        }
        String roomId = TTTalkContent.ChatRoom.parseTopic(topic);
        // If the topic yields no room id, a warning is logged and null is returned without sending
        // anything.
        if (TextUtils.isEmpty(roomId)) {
            AppLog.warn("ServerAPIs", "requestChattRoom - roomId is NULL, topic=" + topic);
            return null;
        }

        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, getChatRoomIdUrl(userId, roomId), params, callback);
    }

    /**
     * Sends a DELETE to /rest/chatt/room/list with one roomIds field per topic. Unlike the
     * single-room calls, it does not check each parseTopic result before adding it.
     */
    public static HttpRequests.HttpTask requestChatRoomList(Context context, int token, String[] topics,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        for (String topic : topics) {
            params.addParam("roomIds", TTTalkContent.ChatRoom.parseTopic(topic));
        }
        ArrayList<BasicHeader> headers = new ArrayList<>();
        // The form-urlencoded Content-Type is given explicitly, together with the roomIds fields,
        // through deleteRequestWithHeaders.
        headers.add(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
        return HttpRequests.deleteRequestWithHeaders(context, token, getServerUrl("/rest/chatt/room/list"), params, headers,
                callback);
    }

    /**
     * A GET whose path carries room, time, page and pageSize.
     */
    public static HttpRequests.HttpTask requestChatSave(Context context, int token, String id, long time,
            int page, int pageSize, UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, getChatSaveListUrl(id, time, page, pageSize), params, callback);
    }

    /**
     * Creates a room by POST with the type as a decimal, the creator as userId and one members
     * field per user.
     */
    public static HttpRequests.HttpTask requestChatRoomCreate(Context context, int token,
            int type, String id, String[] users, UploadCallback callback) {
        if (AppLog.fileLogEnabled) {
            AppLog.info("ServerAPIs", "requestChattRoomMake - request Make ChattRoom, roomType=" + type);
        }

        RequestParams params = new RequestParams();
            params.addParam("roomType", toIntString(type));
            params.addParam("userId", id);
            for (String userId : users) {
                params.addParam("members", userId);
            }
        return HttpRequests.postRequest(context, token, getServerUrl("/rest/chatt/room"), params, callback);
    }

    /**
     * Leaves a room with a DELETE on the member URL, after mapping some room types and parsing the
     * topic.
     */
    public static HttpRequests.HttpTask requestChatRoomExit(Context context, int token, String id, int type,
            String topic, UploadCallback callback) {
        if (AppLog.fileLogEnabled) {
            AppLog.info("ServerAPIs", "requestChattRoomExit - request exit ChattRoom, roomType=" + type);
        }

        // Types 40, 51 and 50 are sent as 20; any other value passes unchanged. Type 51 ends as
        // .../member/{id}/{roomId}/20, while 30 stays 30.
        if (type == 40 || type == 51) {
            type = 20;
        }
        if (type == 50) {
            type = 20;
        }
        // Topic parsing comes after the type mapping; an empty room id stops the call with a
        // warning and a null return.
        String roomId = TTTalkContent.ChatRoom.parseTopic(topic);
        if (TextUtils.isEmpty(roomId)) {
            AppLog.warn("ServerAPIs", "requestChattRoomExit - roomId is NULL, topic=" + topic);
            return null;
        }

        RequestParams params = new RequestParams();
        return HttpRequests.deleteRequest(context, token, getChatRoomMemberUrl(id, roomId, type), params, callback);
    }

    /**
     * Adds members to an existing room by POST with userId, roomId and one members field per user.
     */
    public static HttpRequests.HttpTask requestChatMemberAdd(Context context, int token,
            String id, String topic, String[] users, UploadCallback callback) {
        if (AppLog.fileLogEnabled) {
            // users.length is read only while file logging is on; the loop below reads users in
            // every case.
            AppLog.info("ServerAPIs", "requestChattMemberAdd - request Add ChattMembers, memembers=" + users.length);
        }
        String roomId = TTTalkContent.ChatRoom.parseTopic(topic);
        // An empty room id ends the call with a warning and null, as in requestChatRoomInfo.
        if (TextUtils.isEmpty(roomId)) {
            AppLog.warn("ServerAPIs", "requestChattRoom - roomId is NULL, topic=" + topic);
            return null;
        }

        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("roomId", roomId);
        for (String user : users) {
            params.addParam("members", user);
        }
        return HttpRequests.postRequest(context, token, getServerUrl("/rest/chatt/room/member"), params, callback);
    }

    /**
     * Closes a counselling room by POST. The counsellor is always the current user from
     * DeviceInfo, and the student id comes from the caller.
     */
    public static HttpRequests.HttpTask requestChatRoomCounselClose(Context context, int token,
            String title, String content, String kind, String roomId, String studentId,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("cselTitle", title);
        params.addParam("cselContent", content);
        params.addParam("cselKind", kind);
        params.addParam("chattRoomId", roomId);
        params.addParam("cselUserId", AppConfig.DeviceInfo.getUserId());
        params.addParam("studUserId", studentId);
        return HttpRequests.postRequest(context, token, getServerUrl("/rest/chatt/room/closecounsel"), params,
                callback);
    }

// END: chat room module

// BEGIN: channels

    public static HttpRequests.HttpTask requestChannelUnsubscribe(Context context, int token,
            String channelId, String userToken, UploadCallback callback) {
        // userToken fills the user segment of the unsubscribe URL, which is then sent as a DELETE.
        RequestParams params = new RequestParams();
        String requestUrl = getChannelUnsubscribeUrl(channelId, userToken);
        return HttpRequests.deleteRequest(context, token, requestUrl, params, callback);
    }

    /**
     * Subscribes by POSTing chnlId to /rest/channel/subscribe.
     */
    public static HttpRequests.HttpTask requestChannelSubscribe(Context context, int token,
            String id, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("chnlId", id);
        return HttpRequests.postRequest(context, token, getServerUrl("/rest/channel/subscribe"), params, callback);
    }

    /**
     * Same endpoint as requestChannelSubscribe, adding chnlUserId.
     */
    public static HttpRequests.HttpTask requestChannelSubscribeWithUser(Context context, int token,
            String id, String userId, String extra, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("chnlId", id);
        params.addParam("chnlUserId", userId);
        return HttpRequests.postRequest(context, token, getServerUrl("/rest/channel/subscribe"), params, callback);
    }

    /**
     * Posts chnlId to the channel deleteall endpoint.
     */
    public static HttpRequests.HttpTask requestChannelFeedDeleteAll(Context context, int token, String id,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("chnlId", id);
        return HttpRequests.postRequest(context, token, getServerUrl("/rest/feed/channel/deleteall"), params,
                callback);
    }

// END: channels

// BEGIN: notice

    public static HttpRequests.HttpTask requestNoticeList(Context context, int token, int page, int pageSize,
            String searchValue, String category, UploadCallback callback) {
        // Lists notices with GET query fields; paging is always sent, and search and category only
        // when given.
        RequestParams params = new RequestParams();
        params.addParam("page", Integer.toString(page));
        params.addParam("pageSize", Integer.toString(pageSize));
        // The emptiness test trims, but the value is sent untrimmed: "  " is skipped, while " a "
        // goes out as " a ".
        if (searchValue != null && !TextUtils.isEmpty(searchValue.trim())) {
            params.addParam("srchValue", searchValue);
        }
        // Only a null or "" category is skipped; whitespace is sent.
        if (!TextUtils.isEmpty(category)) {
            params.addParam("notiCatCd", category);
        }
        return HttpRequests.getRequest(context, token, getServerUrl("/rest/notice"), params, callback);
    }

    /**
     * A DELETE on /rest/notice/{noticeId}.
     */
    public static HttpRequests.HttpTask requestNoticeDelete(Context context, int token, String noticeId,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.deleteRequest(context, token, getNoticeUrl(noticeId), params, callback);
    }

    /**
     * The topic argument is sent as the category code notiCatCd.
     */
    public static HttpRequests.HttpTask requestNoticeDeleteAll(Context context, int token, String topic,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("notiCatCd", topic);
        return HttpRequests.postRequest(context, token, ServerApi.getServerUrl("/rest/notice/deleteall"), params,
                callback);
    }

    /**
     * The id argument is sent as notiCatCd, the same field the delete-all request uses.
     */
    public static HttpRequests.HttpTask requestNoticeReadAll(Context context, int token, String id,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("notiCatCd", id);
        return HttpRequests.postRequest(context, token, ServerApi.getServerUrl("/rest/notice/readall"), params,
                callback);
    }

    /**
     * A GET on the notice content URL with id, detailTopic and userId in the path.
     */
    public static HttpRequests.HttpTask requestNoticeContent(Context context, int token, String id,
            String detailTopic, String userId, UploadCallback callback) {
        RequestParams params = new RequestParams();
        return HttpRequests.getRequest(context, token, getNoticeViewUrl(id, detailTopic, userId), params, callback);
    }

// END: notice

// BEGIN: file upload

    private static String encodeFilePart(String filePath) {
        // Converts a local path to the string that RequestParams.buildContentUri gives; every file
        // and thumbnail part below passes through here.
        return RequestParams.buildContentUri(filePath);
    }

    /**
     * Uploads a chat image to /rest/file/chat with contentType and thumbType both "20", the image
     * size and the cached local file.
     */
    public static MultipartUploader.UploadTask requestChatFileUpload(Context context,
            int requestId, String id, TTTalkContent.ChatImageMessage message, UploadListener callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("contentType", "20");
        params.addParam("thumbType", "20");
        params.addParam("width", toIntString(message.width));
        params.addParam("height", toIntString(message.height));
        params.addParam("uploadFileName", message.fileName);
        params.addParam("file", encodeFilePart(message.localCachePath));

        return MultipartUploader.upload(context, requestId, getServerUrl("/rest/file/chat"), params, callback);
    }

    /**
     * Like the chat image upload but with contentType "30" and an extra thumbFile part from the
     * local thumbnail path.
     */
    public static MultipartUploader.UploadTask requestChatVideoUpload(Context context,
            int requestId, String id, TTTalkContent.ChatVideoMessage message, UploadListener callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("contentType", "30");
        params.addParam("thumbType", "20");
        params.addParam("width", toIntString(message.width));
        params.addParam("height", toIntString(message.height));
        params.addParam("uploadFileName", message.fileName);
        params.addParam("file", encodeFilePart(message.localVideoPath));
        params.addParam("thumbFile", encodeFilePart(message.localThumbPath));

        return MultipartUploader.upload(context, requestId, getServerUrl("/rest/file/chat"), params, callback);
    }

    /**
     * Documents send width and height as "0" and contentType and thumbType "10".
     */
    public static MultipartUploader.UploadTask requestChatDocUpload(Context context,
            int requestId, String id, TTTalkContent.ChatFileMessage message, UploadListener callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("contentType", "10");
        params.addParam("thumbType", "10");
        params.addParam("width", toIntString(0));
        params.addParam("height", toIntString(0));
        params.addParam("uploadFileName", message.fileName);
        params.addParam("file", encodeFilePart(message.localPath));

        return MultipartUploader.upload(context, requestId, getServerUrl("/rest/file/chat"), params, callback);
    }

    /**
     * fileSeq is always "0" and thumbType "30"; ImagePost and FilePost call this with requestId 0
     * and their uploadKey.
     */
    public static MultipartUploader.UploadTask requestImageUpload(Context context, int requestId, String id,
            String key, FileLoader.FileImage file, UploadListener callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("fileKey", key);
        params.addParam("fileSeq", toIntString(0));
        params.addParam("contentType", "20");
        params.addParam("thumbType", "30");
        params.addParam("width", toIntString(file.width));
        params.addParam("height", toIntString(file.height));
        params.addParam("uploadFileName", file.name);
        params.addParam("file", encodeFilePart(file.path));
        return MultipartUploader.upload(context, requestId, getServerUrl("/rest/file"), params, callback);
    }

    /**
     * Identical to requestImageUpload except thumbType "40".
     */
    public static MultipartUploader.UploadTask requestUserImageUpload(Context context, int requestId, String id,
            String key, FileLoader.FileImage file, UploadListener callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("fileKey", key);
        params.addParam("fileSeq", toIntString(0));
        params.addParam("contentType", "20");
        params.addParam("thumbType", "40");
        params.addParam("width", toIntString(file.width));
        params.addParam("height", toIntString(file.height));
        params.addParam("uploadFileName", file.name);
        params.addParam("file", encodeFilePart(file.path));
        return MultipartUploader.upload(context, requestId, getServerUrl("/rest/file"), params, callback);
    }

    /**
     * requestId is both the upload id and the fileSeq field. The upload loops pass each
     * attachment's fileSeq, so fileSeq 3 sends fileSeq=3 and matches its key in the uploads map.
     */
    public static MultipartUploader.UploadTask requestFeedImageUpload(Context context, int requestId,
            String id, String key, TTTalkContent.FeedAttachImage image, UploadListener callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("fileKey", key);
        params.addParam("fileSeq", toIntString(requestId));
        params.addParam("contentType", "20");
        params.addParam("thumbType", "20");
        params.addParam("width", toIntString(image.width));
        params.addParam("height", toIntString(image.height));
        params.addParam("uploadFileName", image.fileName);
        params.addParam("file", encodeFilePart(image.localPath));
        return MultipartUploader.upload(context, requestId, getServerUrl("/rest/file"), params, callback);
    }

    /**
     * Like the feed image upload with contentType "30" and a thumbFile part from localThumbPath.
     */
    public static MultipartUploader.UploadTask requestFeedVideoUpload(Context context, int requestId,
            String id, String key, TTTalkContent.FeedAttachVideo video, UploadListener callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("fileKey", key);
        params.addParam("fileSeq", toIntString(requestId));
        params.addParam("contentType", "30");
        params.addParam("thumbType", "20");
        params.addParam("width", toIntString(video.width));
        params.addParam("height", toIntString(video.height));
        params.addParam("uploadFileName", video.fileName);
        params.addParam("file", encodeFilePart(video.localPath));
        params.addParam("thumbFile", encodeFilePart(video.localThumbPath));
        return MultipartUploader.upload(context, requestId, getServerUrl("/rest/file"), params, callback);
    }

    /**
     * Feed files send size "0"x"0" and contentType and thumbType "10".
     */
    public static MultipartUploader.UploadTask requestFeedFileUpload(Context context, int requestId,
            String id, String key, TTTalkContent.FeedAttachFile file, UploadListener callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("fileKey", key);
        params.addParam("fileSeq", toIntString(requestId));
        params.addParam("contentType", "10");
        params.addParam("thumbType", "10");
        params.addParam("width", toIntString(0));
        params.addParam("height", toIntString(0));
        params.addParam("uploadFileName", file.fileName);
        params.addParam("file", encodeFilePart(file.localPath));
        return MultipartUploader.upload(context, requestId, getServerUrl("/rest/file"), params, callback);
    }

    /**
     * A place attachment is uploaded as a file with contentType "50", its own size and local file.
     */
    public static MultipartUploader.UploadTask requestFeedPlaceUpload(Context context, int requestId,
            String id, String key, TTTalkContent.FeedAttachPlace place, UploadListener callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", id);
        params.addParam("fileKey", key);
        params.addParam("fileSeq", toIntString(requestId));
        params.addParam("contentType", "50");
        params.addParam("thumbType", "10");
        params.addParam("width", toIntString(place.width));
        params.addParam("height", toIntString(place.height));
        params.addParam("uploadFileName", place.fileName);
        params.addParam("file", encodeFilePart(place.localPath));
        return MultipartUploader.upload(context, requestId, getServerUrl("/rest/file"), params, callback);
    }

// END: file upload

// BEGIN: user api

    public static HttpRequests.HttpTask requestClientRegister(Context context, int token,
            String userId, String deviceId, UploadCallback callback) {
        // Registers the device token with a PUT to /rest/client.
        RequestParams params = new RequestParams();
        params.addParam("userId", userId);
        params.addParam("deviceToken", deviceId);
        return HttpRequests.putRequest(context, token, getServerUrl("/rest/client"), params, callback);
    }

    /**
     * Sends old, new and confirmation passwords as given; nothing here checks that the last two
     * match.
     */
    public static HttpRequests.HttpTask requestPasswordChange(Context context, int token,
            String oldPw, String newPw, String confirmPw, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("oPasswd", oldPw);
        params.addParam("nPasswd", newPw);
        params.addParam("cPasswd", confirmPw);
        return HttpRequests.putRequest(context, token, getServerUrl("/rest/user/password"), params, callback);
    }

    /**
     * Updates the profile by PUT to /rest/user. The fields sent depend on feature option 13 and
     * the phone-number flag.
     */
    public static HttpRequests.HttpTask requestUserUpdate(Context context, int token, String userId,
            String fileKey, TTTalkContent.UserInfo profile, UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("userId", userId);
        params.addParam("userName", profile.userName);
        FeatureConfig config = TTTalkApplication.getFeatureConfig();
        // telModifyYn "0" is sent unless the phone option is on and option 13 is off.
        if (!AppConfig.FeatureFlags.isOptionPhoneNumber() || config.isDefaultOptionOn(13)) {
            params.addParam("telModifyYn", "0");
        }
        // With option 13 on, only the chatting flag and the optional fileKey follow; telephone
        // fields are not sent.
        if (config.isDefaultOptionOn(13)) {
            params.addParam("chattingAllowYn", toIntString(profile.chattAllowed ? 1 : 0));
            if (fileKey != null) {
                params.addParam("fileKey", fileKey);
            }
        } else if (!AppConfig.FeatureFlags.isOptionPhoneNumber()) {
            // Option 13 off and phone option off: chatting flag, telOpenYn and fileKey, but no
            // telephone number.
            params.addParam("chattingAllowYn", toIntString(profile.chattAllowed ? 1 : 0));
            params.addParam("telOpenYn", toIntString(profile.openCellPhone ? 1 : 0));
            if (fileKey != null) {
                params.addParam("fileKey", fileKey);
            }
        } else {
            // Option 13 off and phone option on: the number, its visibility flag, chatting flag
            // and fileKey, with no telModifyYn.
            params.addParam("tel", profile.cellPhone);
            params.addParam("telOpenYn", toIntString(profile.openCellPhone ? 1 : 0));
            params.addParam("chattingAllowYn", toIntString(profile.chattAllowed ? 1 : 0));
            if (fileKey != null) {
                params.addParam("fileKey", fileKey);
            }
        }
        return HttpRequests.putRequest(context, token, getServerUrl("/rest/user"), params, callback);
    }

    /**
     * A parameterless GET on /rest/code/910.
     */
    public static HttpRequests.HttpTask requestCode910(Context context, int token, UploadCallback callback) {
        RequestParams params = new RequestParams();
        final String requestUrl = ServerApi.getServerUrl("/rest/code/910");
        return HttpRequests.getRequest(context, token, requestUrl, params, callback);
    }

    /**
     * A GET on /restasync/badge/count/{id}.
     */
    public static HttpRequests.HttpTask requestBadgeCount(Context context, int token, String id,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        final String requestUrl = getBadgeCountUrl(id);
        return HttpRequests.getRequest(context, token, requestUrl, params, callback);
    }

    /**
     * The requestId argument is passed where other methods pass a token.
     */
    public static HttpRequests.HttpTask requestUserProfileOpt(Context context, int requestId, String id,
            String extra, UploadCallback callback) {
        RequestParams params = new RequestParams();
        final String requestUrl = ServerApi.getProfileOptUrl(id, extra);
        return HttpRequests.getRequest(context, requestId, requestUrl, params, callback);
    }

    /**
     * A parameterless GET on /rest/ticket/newTicket.
     */
    public static HttpRequests.HttpTask requestTicketNew(Context context, int token, UploadCallback callback) {
        RequestParams params = new RequestParams();
        final String requestUrl = ServerApi.getServerUrl("/rest/ticket/newTicket");
        return HttpRequests.getRequest(context, token, requestUrl, params, callback);
    }

    /**
     * Sends the search word as srchValue on a GET to /rest/user, without the trimming check the
     * notice search does.
     */
    public static HttpRequests.HttpTask requestUserSearch(Context context, int token, String word,
            UploadCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("srchValue", word);
        return HttpRequests.getRequest(context, token, getServerUrl("/rest/user"), params, callback);
    }

    /**
     * Base address of the place search and details service. It is a setting, so another place
     * service can answer these calls.
     */
    private static String placeApiUrl = "https://maps.googleapis.com/maps/api/place";

    /**
     * Replaces the base for all later place calls from any caller; nothing checks the value.
     */
    public static void setPlaceApiUrl(String url) {
        placeApiUrl = url;
    }

    /**
     * Asks the place service for one place's details; the response language is the default
     * locale's language code, e.g. "ko".
     */
    public static HttpRequests.HttpTask requestPlaceDetails(Context context, int token, String placeId,
            UploadCallback callback) {
        Locale locale = Locale.getDefault();
        RequestParams params = new RequestParams();
        params.addParam("placeid", placeId);
        params.addParam("language", locale.getLanguage());
        // The API key is read from a string resource and sent as a query field.
        params.addParam("key", context.getString(R.string.map_google_api));
        return HttpRequests.getRequest(context, token, placeApiUrl + "/details/json",
                params, callback);
    }

    /**
     * Same as requestPlaceDetails but with the user's text as input on the autocomplete path.
     */
    public static HttpRequests.HttpTask requestPlaceAutocomplete(Context context, int token, String place,
            UploadCallback callback) {
        Locale locale = Locale.getDefault();
        RequestParams params = new RequestParams();
        params.addParam("input", place);
        params.addParam("language", locale.getLanguage());
        params.addParam("key", context.getString(R.string.map_google_api));
        return HttpRequests.getRequest(context, token, placeApiUrl + "/autocomplete/json",
                params, callback);
    }

// END: user api

// BEGIN: payload models

    public static class FeedPost extends TTTalkContent.Feed {
        /**
         * A fresh key per post, sent as fileKey both by each attachment upload and by
         * requestFeedPost.
         */
        public final String uploadKey;
        /**
         * Pending uploads keyed by fileSeq; a concurrent map because upload callbacks may change
         * it while the post is in use.
         */
        protected ConcurrentHashMap<Integer, TTTalkContent.FeedAttachUpload> uploads;
        /**
         * Built from recipients: type 0 entries go here, every other type goes to groupIds.
         */
        protected ArrayList<String> userIds;
        protected ArrayList<String> groupIds;
        /** Percent of the attachments uploaded, as the feed list last heard it. */
        public int progress = 0;

        /**
         * Starts a new post by the current user; the fields set here are the ones requestFeedPost
         * and the feed list read.
         */
        public FeedPost() {
            uploads = new ConcurrentHashMap<Integer, TTTalkContent.FeedAttachUpload>();
            userIds = new ArrayList<String>();
            groupIds = new ArrayList<String>();
            // One timestamp serves both dateCreate and dateUpdate, so the two start out equal.
            long timestamp = System.currentTimeMillis();
            // The key is made before anything is uploaded, so every attachment of this post shares
            // it.
            uploadKey = TaskExecutor.createKey();
            senderId = AppConfig.DeviceInfo.getUserId();
            sourceTitle = AppConfig.DeviceInfo.getUserName();
            sourceUrl = AppConfig.DeviceInfo.getUserImage();
            // state is 1 and all counters start at zero.
            state = 1;
            feedType = 0;
            contentType = 0;
            bookmark = false;
            likes = 0;
            comments = 0;
            dateCreate = timestamp;
            dateUpdate = timestamp;
        }

        /**
         * Builds a post from an existing feed with new text, keeping its recipients and
         * attachments but taking a fresh identity.
         */
        public FeedPost(TTTalkContent.Feed feed, String content) {
            uploads = new ConcurrentHashMap<Integer, TTTalkContent.FeedAttachUpload>();
            userIds = new ArrayList<String>();
            groupIds = new ArrayList<String>();
            // copyFrom runs first, so the assignments below win over whatever the source feed held
            // for sender, counters and dates.
            copyFrom(feed);
            long timestamp = System.currentTimeMillis();
            uploadKey = TaskExecutor.createKey();
            senderId = AppConfig.DeviceInfo.getUserId();
            sourceTitle = AppConfig.DeviceInfo.getUserName();
            sourceUrl = AppConfig.DeviceInfo.getUserImage();
            state = 1;
            feedType = 0;
            contentType = 0;
            bookmark = false;
            likes = 0;
            comments = 0;
            dateCreate = timestamp;
            dateUpdate = timestamp;
            // content replaces the copied message.
            this.message = content;
            // Splits the recipients copied from feed into userIds and groupIds by recptType.
            for (TTTalkContent.FeedRecipient peep : recipients) {
                if (peep.recptType == 0) {
                    userIds.add(peep.recptId);
                } else {
                    groupIds.add(peep.recptId);
                }
            }
        }

        /**
         * True when no uploads are tracked, either before uploadAttachments or once the callbacks
         * have removed every entry.
         */
        public boolean hasNoUploads() {
            return uploads.isEmpty();
        }

        public ArrayList<String> getGroupIds() {
            return groupIds;
        }

        public ArrayList<String> getUserIds() {
            return userIds;
        }

        /** The file names of the attachments, images first, then files and the place. */
        public ArrayList<String> getFileNames() {
            // Built fresh on every call, so changes to the returned list do not affect the post.
            ArrayList<String> names = new ArrayList<String>();
            for (TTTalkContent.FeedAttachImage image : getAttachImages())
                names.add(image.fileName);
            for (TTTalkContent.FeedAttachFile file : getAttachFiles())
                names.add(file.fileName);
            if (place != null)
                names.add(place.fileName);
            return names;
        }

        /**
         * recipients is cleared, but userIds and groupIds are only appended to, so a second call
         * adds its ids after those already there.
         */
        public void setRecipients(TTTalkContent.FeedRecipient[] values) {
            recipients.clear();
            for (TTTalkContent.FeedRecipient v : values) {
                if (v.recptType == 0) {
                    userIds.add(v.recptId);
                } else {
                    groupIds.add(v.recptId);
                }
                recipients.add(v);
            }
        }

        /**
         * The int is boxed and used as a map key, not a position: removeUpload(2) removes the
         * fileSeq 2 entry, or returns null if there is none.
         */
        public TTTalkContent.FeedAttachUpload removeUpload(int index) {
            return uploads.remove(index);
        }

        /**
         * Looks up by fileSeq key, returning null when absent.
         */
        public TTTalkContent.FeedAttachUpload getUpload(int index) {
            return uploads.get(index);
        }

        /**
         * Starts one upload per attachment and tracks each under its fileSeq, storing the task on
         * the attachment as uploadState.
         */
        public void uploadAttachments(Context context, String userId, UploadListener callback) {
            // Clearing first drops entries from an earlier run; attachments with equal fileSeq
            // would overwrite each other in the map.
            uploads.clear();

            for (TTTalkContent.FeedAttachImage image : getAttachImages()) {
                uploads.put(image.fileSeq, image);
                // An image reporting content type 30 is cast to FeedAttachVideo and sent with its
                // thumbnail, so such objects must be of that class.
                if (image.getContentType() == 30) {
                    image.uploadState = ServerApi.requestFeedVideoUpload(context, image.fileSeq, userId, uploadKey,
                            (TTTalkContent.FeedAttachVideo) image, callback);
                } else {
                    image.uploadState = ServerApi.requestFeedImageUpload(context, image.fileSeq, userId, uploadKey, image,
                            callback);
                }
            }
            // Files follow the images, each under its fileSeq.
            for (TTTalkContent.FeedAttachFile file : getAttachFiles()) {
                uploads.put(file.fileSeq, file);
                file.uploadState = ServerApi.requestFeedFileUpload(context, file.fileSeq, userId, uploadKey, file, callback);
            }
            // The place, if any, is uploaded last like any other attachment.
            if (hasPlace()) {
                TTTalkContent.FeedAttachPlace place = getPlace();
                uploads.put(place.fileSeq, place);
                place.uploadState = ServerApi.requestFeedPlaceUpload(context, place.fileSeq, userId, uploadKey, place,
                        callback);
            }
        }

    }

    /**
     * A new comment by the current user, carrying its own uploadKey for an attached image.
     */
    public static class NewAttachPost extends TTTalkContent.FeedComment {
        public final String uploadKey;

        /**
         * syncState starts at 1 and createDate is now.
         */
        public NewAttachPost() {
            long timestamp = System.currentTimeMillis();
            uploadKey = TaskExecutor.createKey();
            senderId = AppConfig.DeviceInfo.getUserId();
            userName = AppConfig.DeviceInfo.getUserName();
            extra = AppConfig.DeviceInfo.getUserImage();
            syncState = 1;
            createDate = timestamp;
        }

        /**
         * Copies an existing comment, then replaces author, key and date with the current user's
         * values.
         */
        public NewAttachPost(TTTalkContent.FeedComment comment) {
            copyFrom(comment);
            long timestamp = System.currentTimeMillis();
            uploadKey = TaskExecutor.createKey();
            senderId = AppConfig.DeviceInfo.getUserId();
            userName = AppConfig.DeviceInfo.getUserName();
            extra = AppConfig.DeviceInfo.getUserImage();
            syncState = 1;
            createDate = timestamp;
        }

        /**
         * Uploads the single attachment, if any, as fileSeq 0; without an attachment nothing
         * happens.
         */
        public void uploadImage(Context context, String userId, UploadListener callback) {
            final TTTalkContent.FeedAttachImage image = getAttachment();
            if (image != null) {
                MultipartUploader.UploadTask task = ServerApi.requestFeedImageUpload(
                        context, 0, userId, uploadKey, image,
                        callback);
                // fileSeq is set after the upload has been started with requestId 0, and the two
                // values agree.
                image.fileSeq = 0;
                image.uploadState = task;
            }
        }
    }

    /**
     * Edit copy of a comment; source keeps the original, and requestCommentUpdate reads the
     * comment id from it.
     */
    public static class ImageAttachPost extends TTTalkContent.FeedComment {
        public final String uploadKey;
        public final TTTalkContent.FeedComment source;

        /**
         * Identity, author and createDate come from the original; only updateDate becomes now.
         */
        public ImageAttachPost(TTTalkContent.FeedComment post) {
            source = post;
            long timestamp = System.currentTimeMillis();
            uploadKey = TaskExecutor.createKey();
            rowId = post.rowId;
            feedId = post.feedId;
            commentId = post.commentId;
            senderId = post.senderId;
            userName = post.userName;
            extra = post.extra;
            syncState = post.syncState;
            createDate = post.createDate;
            updateDate = timestamp;
        }

        /**
         * Same upload as NewAttachPost.uploadImage: the attachment goes as fileSeq 0 under this
         * copy's key.
         */
        public void uploadImage(Context context, String userId, UploadListener callback) {
            final TTTalkContent.FeedAttachImage image = getAttachment();
            if (image != null) {
                MultipartUploader.UploadTask task = ServerApi.requestFeedImageUpload(
                        context, 0, userId, uploadKey, image,
                        callback);
                image.fileSeq = 0;
                image.uploadState = task;
            }
        }
    }

    /**
     * Edit copy of a group summary with its own uploadKey; its image and new member ids are set by
     * the caller.
     */
    public static class ImagePost extends TTTalkContent.GroupSummary {
        public final TTTalkContent.GroupSummary source;
        public final String uploadKey;
        private FileLoader.FileImage image;
        private String[] memberIds;

        /**
         * Copies identity, order and colour from the summary; no image and no member ids to begin
         * with.
         */
        public ImagePost(Context context, TTTalkContent.GroupSummary summary) {
            image = null;
            memberIds = new String[0];
            uploadKey = TaskExecutor.createKey();
            rowId = summary.rowId;
            groupId = summary.groupId;
            groupType = summary.groupType;
            memberCount = summary.memberCount;
            groupOrder = summary.groupOrder;
            groupColor = summary.groupColor;
            source = summary;
        }

        public void setImage(FileLoader.FileImage file) {
            image = file;
        }

        /**
         * The array is kept as given, and null is allowed because requestGroupUpdate checks for
         * it.
         */
        public void setMemberIds(String[] ids) {
            memberIds = ids;
        }

        public String[] getMemberIds() {
            return memberIds;
        }

        public boolean hasImage() {
            return image != null;
        }

        /**
         * Returns false only for a null file. It starts the upload but does not record the file,
         * so hasImage is unaffected.
         */
        public boolean uploadImage(Context context, String userId, FileLoader.FileImage file,
                UploadListener callback) {
            if (file == null) {
                return false;
            }
            ServerApi.requestImageUpload(context, 0, userId, uploadKey, file, callback);
            return true;
        }
    }

    /**
     * A group being created; the upload methods use its uploadKey and requestGroupCreate reads its
     * fields.
     */
    public static class FilePost extends TTTalkContent.GroupSummary {
        private String[] memberIds;
        private FileLoader.FileImage image;
        /**
         * key is sent as custId and must be non-empty for uploadImage to start. groupType starts
         * at 20 and memberCount at 0.
         */
        public final String key;
        public final String uploadKey;

        /**
         * Starts with no members and no image; id becomes key.
         */
        public FilePost(Context context, String id) {
            memberIds = new String[0];
            image = null;
            key = id;
            uploadKey = TaskExecutor.createKey();
            groupType = 20;
            memberCount = 0;
        }

        public void setMemberIds(String[] ids) {
            memberIds = ids;
        }

        public String[] getMemberIds() {
            return memberIds;
        }

        public boolean hasImage() {
            return image != null;
        }

        /**
         * Needs both a file and a non-empty key; only then is the file stored, which makes
         * hasImage true, and the upload started.
         */
        public boolean uploadImage(Context context, String userId, FileLoader.FileImage file,
                UploadListener callback) {
            if (file != null && !TextUtils.isEmpty(key)) {
                image = file;
                ServerApi.requestImageUpload(context, 0, userId, uploadKey, file, callback);
                return true;
            } else {
                return false;
            }
        }
    }

// END: payload models

// BEGIN: feed post models

    public static class FeedSharePost extends FeedPost {

        /**
         * Same defaults as FeedPost, then feedType 2.
         */
        public FeedSharePost() {
            super();
            feedType = 2;
        }

        /**
         * Builds a share of an existing feed, copying its content while the share itself points at
         * the right source feed.
         */
        public FeedSharePost(TTTalkContent.Feed feed) {
            this();
            // Sharing a feed that is already a share reuses its share, so the new post points at
            // the same source rather than at the sharing feed.
            if (feed.feedType == 2) {
                if (feed.hasShare()) {
                    share = feed.getShare();
                } else {
                    AppLog.warn("ServerAPIs", "FeedSharePost - NAVER GET HERE, Doesn't have FeedShare !!!!");
                }
            } else {
                // Any other feed becomes the source itself, with its id, type, sender, title, url
                // and creation date.
                setShare(feed.feedId, feed.contentType, feed.senderId,
                        feed.sourceTitle, feed.sourceUrl, feed.dateCreate);
            }

            contentType = feed.contentType;
            title = feed.title;
            message = feed.message;
            sumupText = feed.sumupText;
            eventStart = feed.eventStart;
            eventEnd = feed.eventEnd;
            eventStartDate = feed.eventStartDate;
            eventEndDate = feed.eventEndDate;
            eventRepeat = feed.eventRepeat;
            eventAllDay = feed.eventAllDay;
            // The lists are empty after this(), so addAll leaves them holding exactly the feed's
            // attachments.
            attachFiles.addAll(feed.getAttachFiles());
            attachImages.addAll(feed.getAttachImages());
            place = feed.getPlace();
            // The tags are copied through an array of the list's size into setHashTags.
            setHashTags(feed.getHashTags().toArray(new String[feed.getHashTags().size()]));
        }
    }

    /**
     * Edit copy of an existing feed. It tracks uploads, deleted file ids and the highest fileSeq
     * used so far.
     */
    public static class FeedDraft extends TTTalkContent.Feed {

        /**
         * Keyed by fileSeq, like FeedPost.uploads.
         */
        private ConcurrentHashMap<Integer, TTTalkContent.FeedAttachUpload> uploads =
                new ConcurrentHashMap<Integer, TTTalkContent.FeedAttachUpload>();
        private ArrayList<String> userIds = new ArrayList<String>();
        private ArrayList<String> groupIds = new ArrayList<String>();
        /**
         * Highest fileSeq among the source's images, files and place; 0 when it has none.
         */
        public int maxSeq = 0;
        /**
         * Ids the user removed; requestFeedUpdate sends them and save leaves them out.
         */
        private ArrayList<String> deletedFileIds = new ArrayList<String>();
        public final String uploadKey;
        /**
         * The feed being edited; save merges its kept attachments into this draft.
         */
        public final TTTalkContent.Feed source;

        public FeedDraft(TTTalkContent.Feed posting) {
            // The draft edits an existing feed. Identity, counters and dateCreate come from
            // posting, the writer comes from DeviceInfo, and dateUpdate is set to now.
            uploadKey = TaskExecutor.createKey();
            source = posting;
            senderId = AppConfig.DeviceInfo.getUserId();
            sourceTitle = AppConfig.DeviceInfo.getUserName();
            sourceUrl = AppConfig.DeviceInfo.getUserImage();
            // state starts at 0 here, while FeedPost starts at 1.
            state = 0;
            rowId = posting.rowId;
            feedId = posting.feedId;
            feedType = posting.feedType;
            contentType = posting.contentType;
            bookmark = posting.bookmark;
            share = posting.share;
            likes = posting.likes;
            comments = posting.comments;
            dateCreate = posting.dateCreate;
            // dateUpdate is set to now while dateCreate keeps the source value.
            dateUpdate = System.currentTimeMillis();
            // the next upload sequence has to follow the highest one already used
            if (posting.hasAttachImages()) {
                // Scans images, files and place in turn: image seqs 1 and 3, file seq 2 and place
                // seq 4 give maxSeq 4.
                for (final TTTalkContent.FeedAttachment image : source.getAttachImages()) {
                    if (maxSeq < image.fileSeq) {
                        maxSeq = image.fileSeq;
                    }
                }
            }
            if (posting.hasAttachFiles()) {
                for (final TTTalkContent.FeedAttachment file : source.getAttachFiles()) {
                    if (maxSeq < file.fileSeq) {
                        maxSeq = file.fileSeq;
                    }
                }
            }
            if (posting.hasPlace()) {
                TTTalkContent.FeedAttachment place = posting.getPlace();
                if (maxSeq < place.fileSeq) {
                    maxSeq = place.fileSeq;
                }
            }
        }

        /**
         * True once any id has been recorded with addDeletedFileId.
         */
        public boolean hasDeletedFiles() {
            return !deletedFileIds.isEmpty();
        }

        public boolean isUploadsEmpty() {
            return uploads.isEmpty();
        }

        public ArrayList<String> getDeletedFileIds() {
            return deletedFileIds;
        }

        /**
         * Writes the draft back to its own content row and returns true, or false if anything
         * throws.
         */
        public boolean save(Context context) {
            // Only a draft whose row already exists can be saved; otherwise
            // UnsupportedOperationException is thrown.
            if (isSaved()) {
                try {
                    ContentResolver resolver = context.getContentResolver();

                    ContentValues values = new ContentValues();
                    values.put("message", message);
                    values.put("sumuptext", sumupText);
                    values.put("event_start", eventStart);
                    values.put("event_end", eventEnd);
                    values.put("event_start_date", eventStartDate);
                    values.put("event_end_date", eventEndDate);
                    values.put("event_repeat", eventRepeat);
                    values.put("event_allday", eventAllDay);
                    // update_date stores the time taken when the draft was made, not when it is
                    // saved.
                    values.put("update_date", dateUpdate);

                    // Recipients are written as a JSON array text, one object per recipient from
                    // writeToJson.
                    JSONArray peopleArray = new JSONArray();
                    for (TTTalkContent.FeedRecipient people : recipients) {
                        JSONObject obj = new JSONObject();
                        people.writeToJson(obj);
                        peopleArray.put(obj);
                    }
                    values.put("recipients", peopleArray.toString());

                    // Walks the source from the end and adds each kept entry at position 0, so the
                    // kept ones keep their source order ahead of the draft's own: source [A,B] and
                    // draft [N] give [A,B,N].
                    if (source.hasAttachFiles()) {
                        List<TTTalkContent.FeedAttachFile> list = source.getAttachFiles();
                        for (int i = list.size() - 1; i >= 0; i--) {
                            TTTalkContent.FeedAttachFile file = list.get(i);
                            // Entries whose fileId was recorded as deleted are skipped, so they
                            // drop out of the saved row.
                            if (!deletedFileIds.contains(file.fileId)) {
                                addAttachFile(0, file);
                            }
                        }
                    }
                    if (source.hasAttachImages()) {
                        List<TTTalkContent.FeedAttachImage> list = source.getAttachImages();
                        for (int i = list.size() - 1; i >= 0; i--) {
                            TTTalkContent.FeedAttachImage image = list.get(i);
                            if (!deletedFileIds.contains(image.fileId)) {
                                addAttachImage(0, image);
                            }
                        }
                    }
                    // A kept source place replaces the draft's own place.
                    if (source.hasPlace()) {
                        TTTalkContent.FeedAttachPlace place = source.getPlace();
                        if (!deletedFileIds.contains(place.fileId)) {
                            setPlace(place);
                        }
                    }
                    // The attachments text lists files, then images, then the place, an order that
                    // differs from getFileNames.
                    JSONArray attachArray = new JSONArray();
                    if (hasAttachFiles()) {
                        for (TTTalkContent.FeedAttachFile attach : getAttachFiles()) {
                            attachArray.put(attach.toJson());
                        }
                    }
                    if (hasAttachImages()) {
                        for (TTTalkContent.FeedAttachImage attach : getAttachImages()) {
                            attachArray.put(attach.toJson());
                        }
                    }
                    if (hasPlace()) {
                        attachArray.put(getPlace().toJson());
                    }
                    values.put("attachments", attachArray.toString());

                    // An empty tag text is left out of the values, so the stored column keeps its
                    // old content.
                    final String hashTag = hashTagsText;
                    if (!TextUtils.isEmpty(hashTag)) {
                        values.put("hash_tags", hashTag);
                    }
                    // Updates only this draft's row, with no selection, and only the columns put
                    // above.
                    resolver.update(getOwnUri(), values, null, null);
                    return true;
                } catch (Exception e) {
                    AppLog.error("ServerAPIs", "save - Exception=" + e.getMessage(), e);
                }
                return false;
            } else {
                throw new UnsupportedOperationException();
            }
        }

        public void addDeletedFileId(String fileId) {
            deletedFileIds.add(fileId);
        }

        /**
         * Same rules as FeedPost.setRecipients: recipients are cleared and the id lists only grow.
         */
        public void setRecipients(TTTalkContent.FeedRecipient[] values) {
            recipients.clear();
            for (TTTalkContent.FeedRecipient peep : values) {
                if (peep.recptType == 0) {
                    userIds.add(peep.recptId);
                } else {
                    groupIds.add(peep.recptId);
                }
                recipients.add(peep);
            }
        }

        /**
         * True only for a non-null attachment without a fileId; a null attachment counts as not
         * empty.
         */
        public boolean isAttachmentEmpty(TTTalkContent.FeedAttachment attach) {
            return attach != null && (attach.fileId == null || TextUtils.isEmpty(attach.fileId));
        }

        /**
         * Removes by fileSeq key, not position; null when no such upload is tracked.
         */
        public TTTalkContent.FeedAttachUpload removeUpload(int index) {
            return uploads.remove(index);
        }

        /**
         * Same upload sequence as FeedPost.uploadAttachments, using this draft's uploadKey, which
         * requestFeedUpdate also sends as fileKey.
         */
        public void uploadAttachments(Context context, String userId, UploadListener callback) {
            uploads.clear();
            for (TTTalkContent.FeedAttachImage image : getAttachImages()) {
                uploads.put(image.fileSeq, image);
                if (image.getContentType() == 30) {
                    image.uploadState = ServerApi.requestFeedVideoUpload(context, image.fileSeq, userId, uploadKey,
                            (TTTalkContent.FeedAttachVideo) image, callback);
                } else {
                    image.uploadState = ServerApi.requestFeedImageUpload(context, image.fileSeq, userId, uploadKey, image,
                            callback);
                }
            }
            for (TTTalkContent.FeedAttachFile file : getAttachFiles()) {
                uploads.put(file.fileSeq, file);
                file.uploadState = ServerApi.requestFeedFileUpload(context, file.fileSeq, userId, uploadKey, file, callback);
            }
            if (hasPlace()) {
                TTTalkContent.FeedAttachPlace place = getPlace();
                uploads.put(place.fileSeq, place);
                place.uploadState = ServerApi.requestFeedPlaceUpload(context, place.fileSeq, userId, uploadKey, place,
                        callback);
            }
        }
    }

// END: feed post models

}
