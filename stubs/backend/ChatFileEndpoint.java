/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Files sent in a chat room.
 * POST /rest/file/chat (ServerApi.requestChatFileUpload, requestChatVideoUpload,
 * requestChatDocUpload; a multipart form: userId, contentType, thumbType, width, height,
 * uploadFileName, file and, for a video, thumbFile) keeps the file's bytes and answers with its
 * address as the app's UploadResponse reads it (contentType, webUrl, addThumbFile.thumbUrl,
 * fileName, fileExt).
 * GET /rest/file/chat/{id} gives the bytes back, GET /rest/file/chat/{id}/thumb the thumbnail
 * (the file itself when none was sent). The files are fetched without the sign-in headers, as a
 * download manager fetches them.
 */
public class ChatFileEndpoint extends Endpoint {
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, byte[]> thumbs = new HashMap<String, byte[]>();
    private int seq = 0;

    public ChatFileEndpoint(Store store) {
        super(store);
    }

    /** A kept file's bytes, or its thumbnail's (the file itself when none was sent); null when unknown. */
    private synchronized byte[] find(String[] path) {
        if (path.length == 4 || (path.length == 5 && path[4].equals("thumb")))
            return path.length == 5 && thumbs.containsKey(path[3]) ? thumbs.get(path[3]) : files.get(path[3]);
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] data = exchange.getRequestMethod().equalsIgnoreCase("GET")
                ? find(exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/")) : null;
        if (data == null)
            super.handle(exchange);
        else
            send(exchange, 200, "application/octet-stream", data);
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (request.method.equals("GET") && (request.segments.size() == 4
                || (request.segments.size() == 5 && request.segments.get(4).equals("thumb"))))
            return Reply.error(404, 40400, "no such file");
        if (!request.method.equals("POST") || request.segments.size() != 3)
            return null;
        if (session(request) == null)
            return notSignedIn();
        Map<String, String> fields = new HashMap<String, String>();
        Map<String, byte[]> parts = request.multipart(fields);
        if (parts == null)
            return Reply.error(400, 40000, "multipart form expected");
        if (!parts.containsKey("file"))
            return Reply.error(400, 40000, "file is required");
        String fileId;
        synchronized (this) {
            seq++;
            fileId = "chat" + seq;
            files.put(fileId, parts.get("file"));
            if (parts.containsKey("thumbFile"))
                thumbs.put(fileId, parts.get("thumbFile"));
        }
        String fileName = fields.containsKey("uploadFileName") ? fields.get("uploadFileName") : "Unknown.dat";
        int dot = fileName.lastIndexOf('.');
        JSONObject reply = new JSONObject();
        reply.put("contentType", fields.containsKey("contentType") ? Integer.parseInt(fields.get("contentType").trim()) : 10);
        reply.put("fileId", fileId);
        reply.put("fileName", fileName);
        reply.put("fileExt", dot < 0 ? "" : fileName.substring(dot + 1));
        reply.put("fileSize", parts.get("file").length);
        reply.put("webUrl", "/rest/file/chat/" + fileId);
        JSONObject thumb = new JSONObject();
        thumb.put("thumbUrl", "/rest/file/chat/" + fileId + "/thumb");
        reply.put("addThumbFile", thumb);
        return Reply.ok(reply);
    }
}
