/*
 * Updates a feed draft from the server's reply, and refresh saves it. parseJson copies the
 * timestamps, then walks the files array. For each entry it picks the handling by contentType and
 * copies the server's id, name, size and URLs onto the matching local attachment. Images, videos
 * and files are matched by seq against the draft's lists; a place entry fills the draft's single
 * place. Entries with no local match or an unlisted type are skipped. Errors are logged and
 * recorded by markFailed rather than thrown.
 */
package com.lorsatix.mthink.response;

import android.content.Context;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedRefreshResponse extends ResponseBase {

    private static String TAG = "ResponseFeed";

    /**
     * Shared with the caller and updated in place; refresh saves this same object.
     */
    private final ServerApi.FeedDraft feed;

    public FeedRefreshResponse(ServerApi.FeedDraft item) {
        feed = item;
    }

    @Override
    public ResponseBase parse(String jsonText) {
        parseJson(jsonText);
        return this;
    }

    /**
     * Linear search that returns the first image-list entry whose fileSeq equals seq, or null when
     * none does. Videos are looked up through this list too.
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
     * Same first-match search over the file-attachment list; null when no fileSeq equals seq.
     */
    private TTTalkContent.FeedAttachFile findFileAttach(int seq) {
        for (TTTalkContent.FeedAttachFile item: feed.getAttachFiles()) {
            if (item.fileSeq == seq) {
                return item;
            }
        }
        return null;
    }

    public FeedRefreshResponse parseJson(String jsonText) {
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            // Missing timestamps read as 0 rather than failing the parse.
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
                    // getJSONObject throws on an entry that is not an object. That reaches the
                    // outer catch: the parse is marked failed, later entries are not read, and
                    // attachments already updated keep their new values.
                    for (int i = 0; i < jsonFiles.length(); ++i) {
                        JSONObject jsonFile = jsonFiles.getJSONObject(i);

                        // A missing seq becomes -1, which matches only an attachment whose fileSeq
                        // is -1.
                        int seq      = jsonFile.optInt("seq", -1);
                        // A missing contentType reads as 0, hits the default case and the entry is
                        // skipped.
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
                                // Requires the image-list entry at this seq to be a
                                // FeedAttachVideo; any other type raises a ClassCastException that
                                // reaches the outer catch.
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
                                    // File attachments take the web URL as remoteFileUrl and get
                                    // no thumbnail URL.
                                    file.remoteFileUrl = jsonFile.optString("webUrl");
                                }
                            }
                            break;
                            case 50: { // place
                                // Places are not matched by seq: they fill the draft's one place.
                                TTTalkContent.FeedAttachPlace place = feed.getPlace();
                                // With no place on the draft the entry is dropped. Several place
                                // entries all overwrite the same place, so the last one's values
                                // remain.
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

    /**
     * Persists the draft through its own save; call it after parse so the copied server fields are
     * included.
     */
    public void refresh(Context context) {
        this.feed.save(context);
    }
}
