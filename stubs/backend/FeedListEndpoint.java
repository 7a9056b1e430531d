/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The feed lists, likes, bookmarks and deletes, over the feeds kept in the FeedBoard:
 * <ul>
 * <li>GET /rest/feed/{userId}/{1|0}/{groupId|0}/{page}/{pageSize} (requestFeedListForUser,
 * requestFeedPageOfUser): the group's feeds, or with group "0" every feed the user sees; a first
 * segment that names a group lists that group's feeds;</li>
 * <li>GET /rest/feed/my/{userId}/{page}/{pageSize} (requestFeedListPage): the user's own feeds;</li>
 * <li>GET /rest/feed/channel/{userId}/{chnlId}/{page}/{pageSize} (requestFeedPageByChannel): the
 * feeds posted to the channel, less those the user deleted; POST /rest/feed/channel/deleteall
 * (chnlId, requestChannelFeedDeleteAll) deletes the channel's feeds for the user who asks;</li>
 * <li>GET /rest/feed/hashtag?hashtag=&amp;page=&amp;pageSize= (requestHashtagFeeds);</li>
 * <li>GET /rest/feed/bookmark/{userId}/{page}/{pageSize} (requestBookmarkPage), the last bookmark
 * first; POST|DELETE /rest/feed/bookmark/{feedId}/{userId} (requestFeedBookmark);</li>
 * <li>POST /rest/feed/symp/{feedId}/{userId}/10 and DELETE /rest/feed/symp/{feedId}/{userId}
 * (requestFeedSympathyAdd, requestFeedSympathy);</li>
 * <li>DELETE /rest/feed/{groupId}/{feedId} (requestFeedRemove): its writer only.</li>
 * </ul>
 * Lists are {"list": [...]}, newest first, one page of pageSize, each feed with the user's
 * sympYn and bookmarkYn and its sympCnt; the others answer {"status": "200"}. Every other request
 * on /rest/feed goes to the endpoint given.
 */
public class FeedListEndpoint extends Endpoint {
    private final FeedBoard board;
    private final GroupBoard groups;
    private final FeedMarks marks;
    private final Endpoint others;
    /** Per user, the channel feeds deleted with delete-all. */
    private final Map<String, Set<String>> deleted = new HashMap<String, Set<String>>();

    public FeedListEndpoint(Store store, FeedBoard board, GroupBoard groups, FeedMarks marks, Endpoint others) {
        super(store);
        this.board = board;
        this.groups = groups;
        this.marks = marks;
        this.others = others;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        String kind = request.segment(2);
        int size = request.segments.size();
        boolean get = request.method.equals("GET");
        boolean list = get && ("my".equals(kind) ? size == 6 : "bookmark".equals(kind) ? size == 6
                : "channel".equals(kind) ? size == 7 : "hashtag".equals(kind) ? size == 3 : size == 7);
        boolean change = ("symp".equals(kind) && (request.method.equals("POST") ? size == 6 : request.method.equals("DELETE") && size == 5))
                || ("bookmark".equals(kind) && size == 5 && (request.method.equals("POST") || request.method.equals("DELETE")))
                || (request.method.equals("DELETE") && size == 4);
        boolean deleteAll = "channel".equals(kind) && "deleteall".equals(request.segment(3)) && size == 4
                && request.method.equals("POST");
        if (!list && !change && !deleteAll)
            return others == null ? null : others.serve(request);
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        String me = session.userId;
        if (change)
            return change(request, kind, me);
        if (deleteAll)
            return deleteAll(request.param("chnlId"), me);

        List<JSONObject> feeds = new ArrayList<JSONObject>();
        int page;
        int pageSize;
        if ("hashtag".equals(kind)) {
            String tag = request.param("hashtag");
            for (JSONObject feed : board.visibleTo(me, groups)) {
                JSONArray tags = feed.optJSONArray("hashtags");
                for (int i = 0; tags != null && i < tags.length(); i++) {
                    if (tags.optString(i).equals(tag)) {
                        feeds.add(feed);
                        break;
                    }
                }
            }
            page = Integer.parseInt(request.param("page"));
            pageSize = Integer.parseInt(request.param("pageSize"));
        } else {
            if ("my".equals(kind)) {
                for (JSONObject feed : board.allFeeds()) {
                    if (feed.optString("regUserId").equals(me))
                        feeds.add(feed);
                }
            } else if ("bookmark".equals(kind)) {
                for (String feedId : marks.bookmarksOf(me)) {
                    JSONObject feed = board.getFeed(feedId);
                    if (feed != null)
                        feeds.add(feed);
                }
            } else if ("channel".equals(kind)) {
                for (JSONObject feed : board.feedsOfGroup(request.segment(4))) {
                    if (!deletedBy(me, feed.optString("feedId")))
                        feeds.add(feed);
                }
            } else {
                String group = "0".equals(request.segment(4)) ? request.segment(2) : request.segment(4);
                if (group.equals(me))
                    feeds.addAll(board.visibleTo(me, groups));
                else if (groups.has(me, group))
                    feeds.addAll(board.feedsOfGroup(group));
                else
                    return Reply.error(403, 40300, "not a member of the group");
            }
            page = Integer.parseInt(request.segment(size - 2));
            pageSize = Integer.parseInt(request.segment(size - 1));
        }
        JSONArray array = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < feeds.size() && i < page * pageSize; i++)
            array.put(marks.mark(feeds.get(i), me));
        JSONObject reply = new JSONObject();
        reply.put("list", array);
        return Reply.ok(reply);
    }

    private Reply change(Request request, String kind, String me) throws Exception {
        boolean add = request.method.equals("POST");
        String feedId = request.segment(3);
        JSONObject feed = board.getFeed(feedId);
        if (feed == null)
            return Reply.error(404, 40400, "no such feed");
        if ("symp".equals(kind)) {
            marks.setLike(feedId, me, add);
        } else if ("bookmark".equals(kind)) {
            marks.setBookmark(feedId, me, add);
        } else {
            if (!feed.optString("regUserId").equals(me))
                return Reply.error(403, 40300, "not the writer of the feed");
            board.removeFeed(feedId);
            marks.forget(feedId);
        }
        return Reply.status();
    }

    private synchronized Reply deleteAll(String channelId, String me) throws Exception {
        Set<String> mine = deleted.get(me);
        if (mine == null)
            deleted.put(me, mine = new HashSet<String>());
        for (JSONObject feed : board.feedsOfGroup(channelId))
            mine.add(feed.optString("feedId"));
        return Reply.status();
    }

    private synchronized boolean deletedBy(String userId, String feedId) {
        Set<String> mine = deleted.get(userId);
        return mine != null && mine.contains(feedId);
    }
}
