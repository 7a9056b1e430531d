/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comments of a feed, kept in the FeedBoard:
 * GET /rest/feed/comment/{feedId} (ServerApi.requestFeedComments): {"feedComments": [...],
 * "feedReads": [], "feedSymps": []} as FeedResponse reads it, in posting order; the detail screen
 * asks it on opening, so the user has then read the feed (FeedMarks);
 * POST /rest/feed/comment (requestCommentPost: userId, feedId, commentContent, fileKey) and
 * PUT /rest/feed/comment (requestCommentUpdate: userId, feedCmntId, commentContent, remFileId,
 * fileKey): the comment as FeedCommentPostResponse / FeedCommentUpdateResponse read it;
 * DELETE /rest/feed/comment/{feedId}/{commentId} (requestFeedCommentDelete): {"status": "200"}.
 * A fileKey names an image sent before under that key (FileKeep); the comment then carries it.
 * A comment on someone else's feed becomes an alarm of its author (AlarmEndpoint).
 */
public class FeedCommentEndpoint extends Endpoint {
    private final FeedBoard board;
    private final FileKeep files;
    private final AlarmEndpoint alarms;
    private final FeedMarks marks;

    public FeedCommentEndpoint(Store store, FeedBoard board, FileKeep files, AlarmEndpoint alarms, FeedMarks marks) {
        super(store);
        this.board = board;
        this.files = files;
        this.alarms = alarms;
        this.marks = marks;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        JSONObject user = store.findUser(session.userId);
        int size = request.segments.size();
        if (request.method.equals("GET") && size == 4) {
            JSONArray comments = board.getComments(request.segment(3));
            if (comments == null)
                return Reply.error(404, 40400, "no such feed");
            marks.setRead(request.segment(3), session.userId);
            JSONObject reply = new JSONObject();
            reply.put("feedComments", comments);
            reply.put("feedReads", new JSONArray());
            reply.put("feedSymps", new JSONArray());
            return Reply.ok(reply);
        }
        if (request.method.equals("POST") && size == 3) {
            String feedId = request.param("feedId");
            if (feedId == null || !session.userId.equals(request.param("userId")))
                return Reply.error(400, 40000, "feedId and userId are required");
            JSONObject comment = board.addComment(user, feedId, request.param("commentContent"),
                    files.take(request.param("fileKey")));
            if (comment == null)
                return Reply.error(404, 40400, "no such feed");
            // the feed's author hears of a comment by someone else (event type 30)
            String authorId = board.getFeed(feedId).optString("regUserId");
            if (!authorId.equals(session.userId))
                alarms.add(authorId, user, 30, comment);
            return Reply.ok(comment);
        }
        if (request.method.equals("PUT") && size == 3) {
            JSONObject comment = board.updateComment(session.userId, request.param("feedCmntId"),
                    request.param("commentContent"), request.param("remFileId"),
                    files.take(request.param("fileKey")));
            return comment == null ? Reply.error(404, 40400, "no such comment") : Reply.ok(comment);
        }
        if (request.method.equals("DELETE") && size == 5) {
            if (!board.deleteComment(session.userId, request.segment(3), request.segment(4)))
                return Reply.error(404, 40400, "no such comment");
            return Reply.status();
        }
        return null;
    }
}
