/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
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
        send(exchange, 200, "application/octet-stream", data);
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("POST") || request.segments.size() != 2)
            return null;
        if (session(request) == null)
            return notSignedIn();
        Map<String, String> fields = new HashMap<String, String>();
        Map<String, byte[]> files = request.multipart(fields);
        if (files == null)
            return Reply.error(400, 40000, "multipart form expected");
        byte[] data = files.containsKey("file") ? files.get("file") : new byte[0];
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
