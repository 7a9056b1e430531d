/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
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
 * The body is binary, so this handler reads and writes the bytes itself instead of through
 * Request and Reply.
 */
public class ChatFileEndpoint extends Endpoint {
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, byte[]> thumbs = new HashMap<String, byte[]>();
    private int seq = 0;

    public ChatFileEndpoint(Store store) {
        super(store);
    }

    @Override
    protected Reply serve(Request request) {
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        String method = exchange.getRequestMethod().toUpperCase();
        byte[] body = readAll(exchange.getRequestBody());
        if (method.equals("GET") && (path.length == 4 || (path.length == 5 && path[4].equals("thumb")))) {
            byte[] data;
            synchronized (this) {
                data = path.length == 5 && thumbs.containsKey(path[3]) ? thumbs.get(path[3]) : files.get(path[3]);
            }
            if (data == null) {
                send(exchange, "application/json; charset=UTF-8", Reply.error(404, 40400, "no such file"));
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
            return;
        }
        if (!method.equals("POST") || path.length != 3) {
            send(exchange, "application/json; charset=UTF-8", Reply.error(404, 40400, "no such resource"));
            return;
        }
        String userId = exchange.getRequestHeaders().getFirst("User-Id");
        if (store.findSession(userId, exchange.getRequestHeaders().getFirst("Access-Key")) == null) {
            send(exchange, "application/json; charset=UTF-8", notSignedIn());
            return;
        }
        try {
            send(exchange, "application/json; charset=UTF-8", keep(exchange.getRequestHeaders().getFirst("Content-Type"), body));
        } catch (Exception e) {
            send(exchange, "application/json; charset=UTF-8", Reply.error(500, 50000, e.toString()));
        }
    }

    private Reply keep(String type, byte[] body) throws Exception {
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0)
            return Reply.error(400, 40000, "multipart form expected");
        // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        Map<String, String> fields = new HashMap<String, String>();
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int next = text.indexOf(boundary, start + boundary.length());
            if (next < 0)
                break;
            int head = text.indexOf("\r\n\r\n", start);
            int name = text.indexOf("name=\"", start);
            if (head > 0 && head < next && name > 0 && name < head) {
                String key = text.substring(name + 6, text.indexOf('"', name + 6));
                int end = next;
                if (text.startsWith("\r\n", end - 2))
                    end -= 2;
                if (text.substring(start, head).contains("filename="))
                    parts.put(key, Arrays.copyOfRange(body, head + 4, end));
                else
                    fields.put(key, new String(body, head + 4, end - head - 4, StandardCharsets.UTF_8));
            }
            start = next;
        }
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

    private static void send(HttpExchange exchange, String type, Reply reply) throws IOException {
        byte[] data = reply.body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(reply.status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
