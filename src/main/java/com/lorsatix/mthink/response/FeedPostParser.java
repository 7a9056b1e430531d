/*
 * Turns server JSON into TTTalkContent.Feed objects that collect in this response's feeds list.
 * Both parse overloads end in parseList: the string form builds a JSONObject directly, while the
 * stream form first rebuilds an org.json tree with readValue. parseList hands each element of
 * "list" to parseFeedPost, which fills the plain fields, event fields, tags, recipients, shared
 * source, attachments through parseFile, and the place. Errors are passed to markFailed instead of
 * being thrown, so callers always get this object back.
 */
package com.lorsatix.mthink.response;

import android.util.JsonReader;
import android.util.JsonToken;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.TaskExecutor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the server's feed posts into Feed objects: one post with parseFeedPost, or a page
 * of posts under "list" with parse.
 */
public class FeedPostParser extends ResponseBase {

    private static String TAG = "ResponseFeedPost";

    /**
     * Filled in order by parseList and never cleared, so calling parse twice on one object appends
     * the second page to the first.
     */
    private ArrayList<TTTalkContent.Feed> feeds = new ArrayList<>();

    @Override
    public ResponseBase parse(String json) {
        try {
            // Text that is not valid JSON throws here, before any post is added; a body with no
            // "list" array returns without adding posts or calling markFailed.
            parseList(new JSONObject(json));
        } catch (Exception e) {
            AppLog.warn(TAG, "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }
        return this;
    }

    /**
     * Reads the whole body from the stream, then parses it as parse(String) does.
     */
    public FeedPostParser parse(JsonReader reader) {
        try {
            // Consumes the reader through the end of the top-level value.
            Object body = readValue(reader);
            // A top-level array or scalar is rejected so that parseList always receives an object.
            if (!(body instanceof JSONObject)) {
                throw new JSONException("feed list body is not an object");
            }
            parseList((JSONObject) body);
        } catch (Exception e) {
            AppLog.warn(TAG, "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }
        return this;
    }

    public ArrayList<TTTalkContent.Feed> getFeeds() {
        return feeds;
    }

    public int getItemCount() {
        return feeds.size();
    }

    /**
     * A post that cannot be parsed marks the whole response failed; posts read before it remain.
     */
    private void parseList(JSONObject root) throws JSONException {
        JSONArray list = root.optJSONArray("list");
        if (list == null) {
            return;
        }
        // parseFeedPost catches its own errors and returns null, so a bad post is skipped and the
        // loop goes on; only getJSONObject on an element that is not an object throws out of the
        // loop and drops the posts after it.
        for (int i = 0; i < list.length(); i++) {
            TTTalkContent.Feed feed = parseFeedPost(list.getJSONObject(i));
            if (feed != null) {
                feeds.add(feed);
            }
        }
    }

    /**
     * Any exception marks this response failed and returns null.
     */
    public TTTalkContent.Feed parseFeedPost(JSONObject json) {
        try {
            TTTalkContent.Feed feed = new TTTalkContent.Feed();
            feed.feedId = json.optString("feedId");
            // Missing numbers default to 0 and missing strings to empty text, so a sparse post
            // still yields a feed.
            feed.feedType = json.optInt("feedType", 0);
            feed.contentType = json.optInt("contentType", 0);
            feed.senderId = json.optString("regUserId");
            feed.sourceTitle = json.optString("regUserName");
            feed.sourceUrl = json.optString("thumbUrl");
            feed.title = json.optString("feedTitle");
            feed.message = json.optString("feedContent");
            feed.sumupText = TaskExecutor.normalizeText(feed.message);
            // Flags arrive as ints and only the value 1 counts as true, so 0, 2 or a missing key
            // all give false.
            feed.bookmark = json.optInt("bookmarkYn", 0) == 1;
            feed.like = json.optInt("sympYn", 0) == 1;
            feed.likes = json.optInt("sympCnt", 0);
            feed.comments = json.optInt("cmntCnt", 0);
            feed.reads = json.optInt("readCnt", 0);
            feed.read = json.optInt("readYn", 0) == 1;
            feed.dateCreate = json.optLong("regDatetime", 0L);
            feed.dateUpdate = json.optLong("updDatetime", 0L);

            // A feed is an event when it has a start date; the day values are kept as the store
            // keeps them.
            feed.eventStart = json.optLong("startDate", 0L);
            // For a post with startDate 0 or absent, end date, all-day, repeat and the derived
            // dates are not read, even if endDate is present.
            if (feed.eventStart != 0) {
                feed.eventEnd = json.optLong("endDate", 0L);
                feed.eventAllDay = json.optInt("alldayYn", 0) == 1;
                feed.eventRepeat = json.optInt("repeatOpt", 0);
                feed.eventStartDate = TTTalkContent.toLong(feed.eventStart);
                feed.eventEndDate = TTTalkContent.toLong(feed.eventEnd);
            }

            JSONArray tags = json.optJSONArray("hashtags");
            if (tags != null) {
                String[] hash = new String[tags.length()];
                for (int i = 0; i < hash.length; i++) {
                    hash[i] = tags.optString(i);
                }
                feed.setHashTags(hash);
            }

            JSONArray recipients = json.optJSONArray("recipients");
            if (recipients != null) {
                for (int i = 0; i < recipients.length(); i++) {
                    // An element that is not an object throws here and the catch below drops the
                    // whole post.
                    JSONObject item = recipients.getJSONObject(i);
                    TTTalkContent.FeedRecipient recipient = new TTTalkContent.FeedRecipient();
                    recipient.recptId = item.optString("recptId");
                    recipient.recptType = item.optInt("recptType", 0);
                    recipient.recptName = item.optString("recptName");
                    recipient.recptDept = item.optString("recptDept");
                    recipient.thumbUrl = item.optString("thumbUrl");
                    feed.recipients.add(recipient);
                }
            }

            JSONObject share = json.optJSONObject("share");
            if (share != null) {
                feed.setShare(share.optString("feedId"), share.optInt("feedType", 0),
                        share.optString("regUserId"), share.optString("regUserName"),
                        share.optString("thumbUrl"), share.optLong("regDatetime", 0L));
            }

            // Files are read before gpsInfo so that a type 50 file can supply the place the GPS
            // block then fills in.
            JSONArray files = json.optJSONArray("files");
            if (files != null) {
                for (int i = 0; i < files.length(); i++) {
                    parseFile(feed, files.getJSONObject(i));
                }
            }

            JSONObject gpsInfo = json.optJSONObject("gpsInfo");
            if (gpsInfo != null) {
                TTTalkContent.FeedAttachPlace place = feed.getPlace();
                // With no place file, a new place linked to this feed's id is created so the
                // coordinates still have somewhere to go.
                if (place == null) {
                    place = new TTTalkContent.FeedAttachPlace();
                    place.parentId = feed.feedId;
                    feed.setPlace(place);
                }
                // Missing coordinates fall back to 0.0, and a missing addr gives empty text.
                place.latitude = gpsInfo.optDouble("latitude", 0.0);
                place.longitude = gpsInfo.optDouble("longitude", 0.0);
                place.address = gpsInfo.optString("addr");
            }
            return feed;
        } catch (Exception e) {
            AppLog.warn(TAG, "parseFeedPost - Exception=" + e.getMessage(), e);
            markFailed(e);
        }
        return null;
    }

    /**
     * 10 file, 20 photo, 30 video, 50 place; other content types are skipped.
     */
    private void parseFile(TTTalkContent.Feed feed, JSONObject file) {
        // A missing contentType reads as 0, which falls to the default branch and drops the file.
        int contentType = file.optInt("contentType");
        TTTalkContent.FeedAttachment attachment;
        switch (contentType) {
            case 20:
            case 30: {
                // FeedAttachVideo is filled and added through the image path, so url, thumb, width
                // and height are read the same way for photos and videos.
                TTTalkContent.FeedAttachImage image = contentType == 30
                        ? new TTTalkContent.FeedAttachVideo() : new TTTalkContent.FeedAttachImage();
                image.remotePathUrl = file.optString("webUrl");
                image.remoteThumbUrl = file.optString("thumbUrl");
                image.width = file.optInt("width", 0);
                image.height = file.optInt("height", 0);
                feed.addAttachImage(image);
                attachment = image;
            }
            break;
            case 10: {
                TTTalkContent.FeedAttachFile attachFile = new TTTalkContent.FeedAttachFile();
                attachFile.remoteFileUrl = file.optString("webUrl");
                feed.addAttachFile(attachFile);
                attachment = attachFile;
            }
            break;
            case 50: {
                TTTalkContent.FeedAttachPlace place = new TTTalkContent.FeedAttachPlace();
                place.remotePathUrl = file.optString("webUrl");
                place.width = file.optInt("width", 0);
                place.height = file.optInt("height", 0);
                feed.setPlace(place);
                attachment = place;
            }
            break;
            default:
                // Returns before the common fields below, so a file of an unknown type never
                // reaches the feed.
                return;
        }
        // Common to the three kinds: a missing fileName becomes "Unknown.dat", and a missing seq
        // or fileSize becomes 0.
        attachment.parentId = feed.feedId;
        attachment.fileId = file.optString("fileId");
        attachment.fileSeq = file.optInt("seq", 0);
        attachment.fileName = file.optString("fileName", "Unknown.dat");
        attachment.fileSize = file.optLong("fileSize", 0L);
    }

    /**
     * Turns the next stream value into the org.json value it stands for.
     */
    private static Object readValue(JsonReader reader) throws IOException, JSONException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_OBJECT: {
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    // Nested values recurse, so the tree's depth matches the stream's; a repeated
                    // name keeps the last value, because put replaces.
                    object.put(name, readValue(reader));
                }
                reader.endObject();
                return object;
            }
            case BEGIN_ARRAY: {
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.put(readValue(reader));
                }
                reader.endArray();
                return array;
            }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                // JSONObject.NULL is the same null marker that new JSONObject(String) stores.
                return JSONObject.NULL;
            case NUMBER: {
                // The number is read as text to choose its type: "42" becomes the Long 42, "1.5"
                // or "2e3" a Double, and "99999999999999999999" overflows long and becomes the
                // Double 1.0E20.
                String number = reader.nextString();
                if (number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0) {
                    try {
                        return Long.valueOf(number);
                    } catch (NumberFormatException e) {
                        // too large for a long: kept as a double below
                    }
                }
                return Double.valueOf(number);
            }
            default:
                // String values are returned as read.
                return reader.nextString();
        }
    }
}
