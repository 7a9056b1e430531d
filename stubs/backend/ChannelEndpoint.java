/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

/**
 * Channel subscriptions, kept in the GroupBoard: POST /rest/channel/subscribe (chnlId) and
 * DELETE /rest/channel/unsubscribe/{userId}/{chnlId}. Both answer {"status": "200"}; the channel
 * list itself reaches the app through the data sync.
 */
public class ChannelEndpoint extends Endpoint {
    private final GroupBoard board;

    public ChannelEndpoint(Store store, GroupBoard board) {
        super(store);
        this.board = board;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        String kind = request.segment(2);
        if ("subscribe".equals(kind) && request.method.equals("POST")) {
            if (!board.subscribe(session.userId, request.param("chnlId")))
                return Reply.error(400, 40000, "no such open channel");
            return Reply.status();
        }
        if ("unsubscribe".equals(kind) && request.method.equals("DELETE") && request.segments.size() == 5) {
            if (!board.unsubscribe(session.userId, request.segment(4)))
                return Reply.error(400, 40000, "not subscribed");
            return Reply.status();
        }
        return null;
    }
}
