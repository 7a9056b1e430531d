/*
 * Copies the feed id and timestamps from the server's reply to sharing a feed onto the caller's
 * Feed in place. The getters read that same object, so they reflect the reply only after parse. A
 * malformed reply is logged and recorded through markFailed instead of thrown.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONObject;

/**
 * FeedSharePostResponse
 *
 * Feed 의 공유 등록에 대한 서버 응답을 처리할 클래스...
 */
public class FeedSharePostResponse extends ResponseBase {
    private static String TAG = "ResponseFeedSharePost";

    private final TTTalkContent.Feed feed;

    public FeedSharePostResponse(TTTalkContent.Feed item) {
        feed = item;
    }

    @Override
    public ResponseBase parse(String jsonText) {
        parseJson(jsonText);
        return this;
    }

    public long getRegDatetime() {
        return feed.dateCreate;
    }
    public long getUpdDatetime() {
        return feed.dateUpdate;
    }

    public String getFeedId() {
        return feed.feedId;
    }

    public FeedSharePostResponse parseJson(String jsonText) {
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            // Missing keys give a blank id and zero times without failing; only text that is not a
            // JSON object marks the response failed.
            feed.feedId = jsonObject.optString("feedId");
            feed.dateCreate = jsonObject.optLong( "regDatetime");
            feed.dateUpdate = jsonObject.optLong( "updDatetime");
        } catch (Exception e) {
            AppLog.warn(TAG, "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }

        return this;
    }
}
