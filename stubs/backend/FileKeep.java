/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /rest/file (ServerApi.requestFeedImageUpload, a multipart form: userId, fileKey, fileSeq,
 * contentType, width, height, uploadFileName, file): keeps the file's description under its
 * fileKey until a comment or feed sent with that fileKey takes it (take). The reply is the file
 * object as the app's comment and feed parsers read it (fileId, fileName, fileSize, width,
 * height, webUrl, thumbUrl; fileSeq too, as the upload reply's parser reads it). The file's
 * bytes are kept too: GET /rest/file/{fileId} and /rest/file/{fileId}/thumb give them back
 * (fetched without the sign-in headers, as an image loader fetches them).
 */
public class FileKeep extends Endpoint {
    private final Map<String, List<JSONObject>> byKey = new HashMap<String, List<JSONObject>>();
    private final Map<String, byte[]> bytes = new HashMap<String, byte[]>();
    private int seq = 0;

    public FileKeep(Store store) {
        super(store);
    }

    /** The file sent under key, removed from the keep; null when there is none. */
    public synchronized JSONObject take(String key) {
        List<JSONObject> files = key == null ? null : byKey.remove(key);
        return files == null ? null : files.get(files.size() - 1);
    }

    /** Every file sent under key (a feed sends several, by fileSeq), removed from the keep. */
    public synchronized List<JSONObject> takeAll(String key) {
        List<JSONObject> files = key == null ? null : byKey.remove(key);
        return files == null ? new ArrayList<JSONObject>() : files;
    }

    private synchronized JSONObject keep(Map<String, String> fields, byte[] data) throws JSONException {
        seq++;
        String fileId = "file" + seq;
        bytes.put(fileId, data);
        JSONObject file = new JSONObject();
        file.put("fileId", fileId);
        file.put("seq", parseInt(fields.get("fileSeq")));
        file.put("fileSeq", parseInt(fields.get("fileSeq")));
        file.put("contentType", parseInt(fields.get("contentType")));
        file.put("fileName", fields.containsKey("uploadFileName") ? fields.get("uploadFileName") : "Unknown.dat");
        file.put("fileSize", data.length);
        file.put("width", parseInt(fields.get("width")));
        file.put("height", parseInt(fields.get("height")));
        file.put("webUrl", "/rest/file/" + fileId);
        file.put("thumbUrl", "/rest/file/" + fileId + "/thumb");
        List<JSONObject> files = byKey.get(fields.get("fileKey"));
        if (files == null) {
            files = new ArrayList<JSONObject>();
            byKey.put(fields.get("fileKey"), files);
        }
        files.add(file);
        return file;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        byte[] data;
        synchronized (this) {
            data = path.length > 2 ? bytes.get(path[2]) : null;
        }
        if (data == null || !exchange.getRequestMethod().equalsIgnoreCase("GET")) {
            super.handle(exchange);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("POST") || request.segments.size() != 2)
            return null;
        if (session(request) == null)
            return notSignedIn();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0)
            return Reply.error(400, 40000, "multipart form expected");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        Map<String, String> fields = new HashMap<String, String>();
        byte[] data = new byte[0];
        // ISO-8859-1 maps each byte to one char, so a file part's chars are its bytes
        for (String part : new String(request.raw, StandardCharsets.ISO_8859_1).split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head)
                continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            if (part.substring(0, head).contains("filename=")) {
                if (key.equals("file"))
                    data = value.getBytes(StandardCharsets.ISO_8859_1);
            } else
                fields.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        if (fields.get("fileKey") == null)
            return Reply.error(400, 40000, "fileKey is required");
        return Reply.ok(keep(fields, data));
    }

    private static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
