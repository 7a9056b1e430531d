/*
 * parseJson sets the feed id and timestamps, then walks the files array. By contentType it copies
 * the server's id, name, size and URLs onto the local attachment with the same seq, while a place
 * entry fills the feed's one place. The id is set before the loop, so every attachment updated
 * here gets the new id as its parentId. Unmatched entries and unlisted types are skipped. An
 * exception is logged and recorded through markFailed rather than rethrown, and fields already
 * written keep their new values.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the caller's Feed in place from the server's feed response. The getters read that
 * same object, so they return server values only after parse has run.
 */
public class FeedResponse2 extends ResponseBase {

    private static String TAG = "ResponseFeed";

    /**
     * Held by reference: parse writes into the caller's object and the getters read back from it.
     */
    private final TTTalkContent.Feed feed;

    public FeedResponse2(TTTalkContent.Feed item) {
        feed = item;
    }

    @Override
    public ResponseBase parse(String jsonText) {
        parseJson(jsonText);
        return this;
    }

    /**
     * Returns the first image-list entry whose fileSeq equals seq, or null; video entries are
     * found here as well.
     */
    private TTTalkContent.FeedAttachImage findImageAttach(int seq) {
        for (TTTalkContent.FeedAttachImage item: feed.getAttachImages()) {
            if (item.fileSeq == seq) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first file-list entry whose fileSeq equals seq, or null.
     */
    private TTTalkContent.FeedAttachFile findFileAttach(int seq) {
        for (TTTalkContent.FeedAttachFile item: feed.getAttachFiles()) {
            if (item.fileSeq == seq) {
                return item;
            }
        }
        return null;
    }

    public long getUpdDatetime() {
        return feed.dateUpdate;
    }
    public long getRegDatetime() {
        return feed.dateCreate;
    }

    public String getFeedId() {
        return feed.feedId;
    }

    public FeedResponse2 parseJson(String jsonText) {
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            // Read before the files loop so that each parentId set below uses the server's id; a
            // missing key leaves the id blank instead of failing.
            feed.feedId = jsonObject.optString("feedId");
            feed.dateCreate = jsonObject.optLong( "regDatetime");
            feed.dateUpdate = jsonObject.optLong( "updDatetime");

            {
                JSONObject jsonGpsInfo = jsonObject.optJSONObject("gpsInfo");
                if (jsonGpsInfo != null) {
                    double latitude   = jsonGpsInfo.optDouble("latitude", 0.0);
                    double longitude  = jsonGpsInfo.optDouble("latitude", 0.0);
                    String address    = jsonGpsInfo.optString("addr");
                }
            }

            {
                JSONArray jsonFiles = jsonObject.optJSONArray("files");
                if (jsonFiles != null) {
                    // An entry that is not a JSON object makes getJSONObject throw. The outer
                    // catch then marks the whole parse failed and stops the loop.
                    for (int i = 0; i < jsonFiles.length(); ++i) {
                        JSONObject jsonFile = jsonFiles.getJSONObject(i);

                        // With seq missing, -1 is used and only an attachment whose fileSeq is -1
                        // would match.
                        int seq      = jsonFile.optInt("seq", -1);
                        // An absent contentType reads as 0, which falls to default and is ignored.
                        int fileType = jsonFile.optInt("contentType");

                        switch (fileType) {
                            case 20: { // image
                                TTTalkContent.FeedAttachImage image = findImageAttach(seq);
                                if (image != null) {
                                    image.parentId = feed.feedId;
                                    image.fileId = jsonFile.optString("fileId");
                                    image.fileName = jsonFile.optString("fileName", "Unknown.dat");
                                    image.fileSize = jsonFile.optLong("fileSize", 0);
                                    image.remotePathUrl = jsonFile.optString("webUrl");
                                    image.remoteThumbUrl = jsonFile.optString("thumbUrl");
                                }
                            }
                            break;
                            case 30: { // video, kept in the image list
                                // The entry found by seq must actually be a FeedAttachVideo;
                                // otherwise the cast throws and the outer catch marks the parse
                                // failed.
                                TTTalkContent.FeedAttachVideo video = (TTTalkContent.FeedAttachVideo)findImageAttach(seq);
                                if (video != null) {
                                    video.parentId = feed.feedId;
                                    video.fileId = jsonFile.optString("fileId");
                                    video.fileName = jsonFile.optString("fileName", "Unknown.dat");
                                    video.fileSize = jsonFile.optLong("fileSize", 0);
                                    video.remotePathUrl = jsonFile.optString("webUrl");
                                    video.remoteThumbUrl = jsonFile.optString("thumbUrl");
                                }
                            }
                            break;
                            case 10: { // file
                                TTTalkContent.FeedAttachFile file = findFileAttach(seq);
                                if (file != null) {
                                    file.parentId = feed.feedId;
                                    file.fileId = jsonFile.optString("fileId");
                                    file.fileName = jsonFile.optString("fileName", "Unknown.dat");
                                    file.fileSize = jsonFile.optLong("fileSize", 0);
                                    // For file attachments the web URL goes to remoteFileUrl, and
                                    // no thumbnail is kept.
                                    file.remoteFileUrl = jsonFile.optString("webUrl");
                                }
                            }
                            break;
                            case 50: { // place
                                // Place entries are not matched by seq: they fill the feed's one place.
                                TTTalkContent.FeedAttachPlace place = feed.getPlace();
                                // No place on the feed means the entry is dropped. With several
                                // place entries, each overwrites the same place and the last one
                                // wins.
                                if (place != null) {
                                    place.parentId = feed.feedId;
                                    place.fileId = jsonFile.optString("fileId");
                                    place.fileName = jsonFile.optString("fileName", "Unknown.dat");
                                    place.fileSize = jsonFile.optLong("fileSize", 0);
                                    place.remotePathUrl = jsonFile.optString("webUrl");
                                }
                            }
                            break;
                            default:
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            AppLog.warn(TAG, "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }

        return this;
    }
}
