/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONObject;

/**
 * Feeds kept in the FeedBoard:
 * GET /rest/feed/{a}/{b} (ServerApi.requestFeedGet; the app puts the feed id in one of the two
 * segments and the user id in the other): the feed as FeedPostParser.parseFeedPost reads it.
 * FeedListEndpoint hands it what it does not serve itself.
 */
public class FeedEndpoint extends Endpoint {
    private final FeedBoard board;
    private final Endpoint posts;

    /** posts answers what is not a GET on this path (FeedPostEndpoint: POST and PUT /rest/feed). */
    public FeedEndpoint(Store store, FeedBoard board, Endpoint posts) {
        super(store);
        this.board = board;
        this.posts = posts;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("GET"))
            return posts.serve(request);
        if (session(request) == null)
            return notSignedIn();
        int size = request.segments.size();
        if (size == 4) {
            JSONObject feed = board.getFeed(request.segment(2));
            if (feed == null)
                feed = board.getFeed(request.segment(3));
            return feed == null ? Reply.error(404, 40400, "no such feed") : Reply.ok(feed);
        }
        return null;
    }
}
