/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feeds the server keeps, each with the groups it was posted to, and the comments of each
 * feed in the order they were posted. A feed is kept as the JSON object the app's FeedPostParser
 * reads (feedId, feedType, regUserId, regUserName, feedContent, cmntCnt, regDatetime, share ...);
 * a comment as the one FeedResponse reads (feedCmntId, feedId, commentContent, regUserId,
 * regUserName, regDatetime, updDatetime, file). Every method locks the board.
 */
public class FeedBoard {
    private final Map<String, JSONObject> feeds = new LinkedHashMap<String, JSONObject>();
    private final Map<String, List<String>> groupsOfFeed = new LinkedHashMap<String, List<String>>();
    private final Map<String, List<JSONObject>> comments = new LinkedHashMap<String, List<JSONObject>>();
    private int seq = 0;

    private String nextId(String prefix) {
        seq++;
        return prefix + System.currentTimeMillis() + "_" + seq;
    }

    /** Keeps a new feed written by user to the given groups and users; returns its JSON. */
    public synchronized JSONObject addFeed(JSONObject user, int feedType, String title, String content,
            List<String> groupIds) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject feed = new JSONObject();
        feed.put("feedId", nextId("F"));
        feed.put("feedType", feedType);
        feed.put("contentType", 0);
        feed.put("regUserId", user.optString("userId"));
        feed.put("regUserName", user.optString("userName"));
        feed.put("thumbUrl", user.optString("thumbUrl"));
        feed.put("feedTitle", title == null ? "" : title);
        feed.put("feedContent", content == null ? "" : content);
        feed.put("sympCnt", 0);
        feed.put("cmntCnt", 0);
        feed.put("readCnt", 0);
        feed.put("regDatetime", now);
        feed.put("updDatetime", now);
        feeds.put(feed.getString("feedId"), feed);
        groupsOfFeed.put(feed.getString("feedId"), new ArrayList<String>(groupIds));
        comments.put(feed.getString("feedId"), new ArrayList<JSONObject>());
        return new JSONObject(feed.toString());
    }

    /** A copy of the feed with its current comment count, or null. */
    public synchronized JSONObject getFeed(String feedId) throws JSONException {
        JSONObject feed = feeds.get(feedId);
        if (feed == null)
            return null;
        JSONObject copy = new JSONObject(feed.toString());
        copy.put("cmntCnt", comments.get(feedId).size());
        return copy;
    }

    /**
     * Puts the given keys into a kept feed (recipients, hashtags, files, gpsInfo ... as a post or
     * an edit sends them) and, when groupIds is not null, posts it to those groups instead.
     * Returns a copy, or null when the feed is unknown.
     */
    public synchronized JSONObject putFields(String feedId, JSONObject fields, List<String> groupIds)
            throws JSONException {
        JSONObject feed = feeds.get(feedId);
        if (feed == null)
            return null;
        java.util.Iterator<String> keys = fields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            feed.put(key, fields.get(key));
        }
        if (groupIds != null)
            groupsOfFeed.put(feedId, new ArrayList<String>(groupIds));
        return getFeed(feedId);
    }

    /** Every kept feed, newest first. */
    public synchronized List<JSONObject> allFeeds() throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (String feedId : feeds.keySet())
            list.add(0, getFeed(feedId));
        return list;
    }

    /** The feeds, newest first, that userId wrote or that were posted to userId or to a group userId is in. */
    public synchronized List<JSONObject> visibleTo(String userId, GroupBoard groups) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject feed : allFeeds()) {
            boolean seen = feed.optString("regUserId").equals(userId);
            List<String> posted = groupsOfFeed.get(feed.optString("feedId"));
            for (int i = 0; !seen && posted != null && i < posted.size(); i++)
                seen = posted.get(i).equals(userId) || groups.has(userId, posted.get(i));
            if (seen)
                list.add(feed);
        }
        return list;
    }

    /** The groups a feed was posted to, or null when the feed is unknown. */
    public synchronized List<String> groupsOf(String feedId) {
        List<String> groups = groupsOfFeed.get(feedId);
        return groups == null ? null : new ArrayList<String>(groups);
    }

    /** Drops a feed with its comments; false when it is unknown. */
    public synchronized boolean removeFeed(String feedId) {
        if (feeds.remove(feedId) == null)
            return false;
        groupsOfFeed.remove(feedId);
        comments.remove(feedId);
        return true;
    }

    /** The feeds posted or shared to a group, newest first. */
    public synchronized List<JSONObject> feedsOfGroup(String groupId) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Map.Entry<String, List<String>> entry : groupsOfFeed.entrySet()) {
            if (entry.getValue().contains(groupId))
                list.add(0, getFeed(entry.getKey()));
        }
        return list;
    }

    /**
     * Shares a feed to groups: each share is a new feed of the sharing user whose "share" object
     * names the original (the one the original itself shares, when it is a share). Returns the
     * new feed, or null when the original is unknown.
     */
    public synchronized JSONObject share(JSONObject user, String feedId, List<String> groupIds)
            throws JSONException {
        JSONObject original = feeds.get(feedId);
        if (original == null)
            return null;
        JSONObject source = original.optJSONObject("share");
        if (source == null) {
            source = new JSONObject();
            source.put("feedId", original.getString("feedId"));
            source.put("feedType", original.optInt("feedType"));
            source.put("regUserId", original.optString("regUserId"));
            source.put("regUserName", original.optString("regUserName"));
            source.put("thumbUrl", original.optString("thumbUrl"));
            source.put("regDatetime", original.optLong("regDatetime"));
        }
        JSONObject feed = addFeed(user, original.optInt("feedType"), original.optString("feedTitle"),
                original.optString("feedContent"), groupIds);
        JSONObject kept = feeds.get(feed.getString("feedId"));
        kept.put("share", new JSONObject(source.toString()));
        return new JSONObject(kept.toString());
    }

    /** The comments of a feed in posting order, or null when the feed is unknown. */
    public synchronized JSONArray getComments(String feedId) throws JSONException {
        List<JSONObject> list = comments.get(feedId);
        if (list == null)
            return null;
        JSONArray array = new JSONArray();
        for (JSONObject comment : list)
            array.put(new JSONObject(comment.toString()));
        return array;
    }

    /** Adds a comment by user to a feed; file may be null. Null when the feed is unknown. */
    public synchronized JSONObject addComment(JSONObject user, String feedId, String content, JSONObject file)
            throws JSONException {
        List<JSONObject> list = comments.get(feedId);
        if (list == null)
            return null;
        long now = System.currentTimeMillis();
        JSONObject comment = new JSONObject();
        comment.put("feedCmntId", nextId("C"));
        comment.put("feedId", feedId);
        comment.put("commentContent", content == null ? "" : content);
        comment.put("regUserId", user.optString("userId"));
        comment.put("regUserName", user.optString("userName"));
        comment.put("regDatetime", now);
        comment.put("updDatetime", now);
        if (file != null)
            comment.put("file", file);
        list.add(comment);
        return new JSONObject(comment.toString());
    }

    /**
     * Changes the text of a comment its writer owns; removes its file when removeFileId names it
     * and puts file in its place when given. Null when there is no such comment of that user.
     */
    public synchronized JSONObject updateComment(String userId, String commentId, String content,
            String removeFileId, JSONObject file) throws JSONException {
        JSONObject comment = findComment(commentId);
        if (comment == null || !comment.optString("regUserId").equals(userId))
            return null;
        comment.put("commentContent", content == null ? "" : content);
        comment.put("updDatetime", System.currentTimeMillis());
        JSONObject old = comment.optJSONObject("file");
        if (old != null && removeFileId != null && removeFileId.equals(old.optString("fileId")))
            comment.remove("file");
        if (file != null)
            comment.put("file", file);
        return new JSONObject(comment.toString());
    }

    /** Removes a comment of a feed that userId wrote; false when there is none. */
    public synchronized boolean deleteComment(String userId, String feedId, String commentId) {
        List<JSONObject> list = comments.get(feedId);
        if (list == null)
            return false;
        for (int i = 0; i < list.size(); i++) {
            JSONObject comment = list.get(i);
            if (comment.optString("feedCmntId").equals(commentId)
                    && comment.optString("regUserId").equals(userId)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    private JSONObject findComment(String commentId) {
        for (List<JSONObject> list : comments.values()) {
            for (JSONObject comment : list) {
                if (comment.optString("feedCmntId").equals(commentId))
                    return comment;
            }
        }
        return null;
    }
}
