/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Base of the handlers, one per path. A subclass answers serve(); this class reads the request,
 * writes the reply (gzip when the app asks for it, as its sync requests do) and turns a failure
 * into the server-error code 50000.
 */
public abstract class Endpoint implements HttpHandler {
    protected final Store store;

    protected Endpoint(Store store) {
        this.store = store;
    }

    protected abstract Reply serve(Request request) throws Exception;

    /**
     * The session of the user the request names in its User-Id header, or null when the
     * Access-Key header does not match the one handed out at sign-in.
     */
    protected Store.Session session(Request request) {
        return store.findSession(request.header("User-Id"), request.header("Access-Key"));
    }

    /** The reply for a request whose User-Id and Access-Key match no session. */
    protected Reply notSignedIn() {
        return Reply.error(401, 40104, "not signed in");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        boolean gzip = false;
        try {
            Request request = new Request(exchange);
            gzip = request.acceptsGzip();
            reply = serve(request);
            if (reply == null)
                reply = Reply.error(404, 40400, "no such resource");
        } catch (Exception e) {
            reply = Reply.error(500, 50000, e.toString());
        }
        byte[] data = reply.body.getBytes("UTF-8");
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(zipped);
            out.write(data);
            out.close();
            data = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(exchange, reply.status, "application/json; charset=UTF-8", data);
    }

    /** Writes a whole answer: status, content type and body. */
    protected static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
