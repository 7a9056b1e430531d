/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The likes of each feed (the users who like it), its readers (the users who opened it) and the
 * bookmarks of each user (feed ids, in the order they were made). Every method locks the marks.
 */
public class FeedMarks {
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    private final Map<String, LinkedHashSet<String>> bookmarks = new HashMap<String, LinkedHashSet<String>>();
    private final Map<String, Set<String>> reads = new HashMap<String, Set<String>>();

    public synchronized void setLike(String feedId, String userId, boolean like) {
        Set<String> users = likes.get(feedId);
        if (users == null) {
            users = new LinkedHashSet<String>();
            likes.put(feedId, users);
        }
        if (like)
            users.add(userId);
        else
            users.remove(userId);
    }

    public synchronized void setRead(String feedId, String userId) {
        Set<String> users = reads.get(feedId);
        if (users == null) {
            users = new LinkedHashSet<String>();
            reads.put(feedId, users);
        }
        users.add(userId);
    }

    public synchronized void setBookmark(String feedId, String userId, boolean bookmark) {
        LinkedHashSet<String> feeds = bookmarks.get(userId);
        if (feeds == null) {
            feeds = new LinkedHashSet<String>();
            bookmarks.put(userId, feeds);
        }
        if (bookmark)
            feeds.add(feedId);
        else
            feeds.remove(feedId);
    }

    /** The user's bookmarked feed ids, the last one made first. */
    public synchronized List<String> bookmarksOf(String userId) {
        List<String> list = new ArrayList<String>();
        LinkedHashSet<String> feeds = bookmarks.get(userId);
        if (feeds != null) {
            for (String feedId : feeds)
                list.add(0, feedId);
        }
        return list;
    }

    /** Forgets every mark of a deleted feed. */
    public synchronized void forget(String feedId) {
        likes.remove(feedId);
        reads.remove(feedId);
        for (LinkedHashSet<String> feeds : bookmarks.values())
            feeds.remove(feedId);
    }

    /**
     * Puts the like count and this user's like, read mark (readYn; a writer has read their own
     * feed) and bookmark into a feed's JSON.
     */
    public synchronized JSONObject mark(JSONObject feed, String userId) throws JSONException {
        String feedId = feed.optString("feedId");
        Set<String> users = likes.get(feedId);
        feed.put("sympCnt", users == null ? 0 : users.size());
        feed.put("sympYn", users != null && users.contains(userId) ? 1 : 0);
        Set<String> readers = reads.get(feedId);
        feed.put("readYn", userId.equals(feed.optString("regUserId")) || readers != null && readers.contains(userId) ? 1 : 0);
        LinkedHashSet<String> feeds = bookmarks.get(userId);
        feed.put("bookmarkYn", feeds != null && feeds.contains(feedId) ? 1 : 0);
        return feed;
    }
}
