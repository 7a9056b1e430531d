/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONObject;

import java.util.List;

/**
 * POST /rest/feed/share (ServerApi.requestFeedShare: shareFeedId, groupIds, userIds): the feed is
 * shared to the groups as a new feed of the sharing user (FeedBoard.share), which then shows in
 * those groups' feed lists. The reply holds the new feed's feedId, regDatetime and updDatetime,
 * as FeedSharePostResponse reads them.
 */
public class FeedShareEndpoint extends Endpoint {
    private final FeedBoard board;

    public FeedShareEndpoint(Store store, FeedBoard board) {
        super(store);
        this.board = board;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("POST") || request.segments.size() != 3)
            return null;
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        List<String> groupIds = request.params("groupIds");
        if (groupIds.isEmpty() && request.params("userIds").isEmpty())
            return Reply.error(400, 40000, "no group or user to share to");
        JSONObject feed = board.share(store.findUser(session.userId), request.param("shareFeedId"), groupIds);
        return feed == null ? Reply.error(404, 40400, "no such feed") : Reply.ok(feed);
    }
}
