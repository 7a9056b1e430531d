/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the app sends it: method, decoded path segments, query and form fields (a key
 * may repeat, as with groupIds), the raw body and the headers.
 */
public class Request {
    public final String method;
    public final String path;
    public final List<String> segments = new ArrayList<String>();
    public final Map<String, List<String>> query;
    public final Map<String, List<String>> form;
    public final String body;
    /** The body's bytes as sent (a multipart form's file parts are binary). */
    public final byte[] raw;
    private final HttpExchange exchange;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        String rawPath = exchange.getRequestURI().getRawPath();
        this.path = decode(rawPath);
        for (String part : rawPath.split("/")) {
            if (part.length() > 0)
                segments.add(decode(part));
        }
        this.query = parseForm(exchange.getRequestURI().getRawQuery());
        this.raw = readBody(exchange.getRequestBody());
        this.body = new String(raw, "UTF-8");
        String type = header("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
            this.form = parseForm(body);
        else
            this.form = new LinkedHashMap<String, List<String>>();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * A multipart form: its text fields go into fields and its file parts come back by name; null
     * when the body is no multipart form.
     */
    public Map<String, byte[]> multipart(Map<String, String> fields) {
        String type = header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0)
            return null;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        // ISO-8859-1 maps each byte to one char, so a part's chars are its bytes
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head)
                continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename="))
                files.put(key, bytes);
            else
                fields.put(key, new String(bytes, StandardCharsets.UTF_8));
        }
        return files;
    }

    /** First value of a form field, or of a query field when the form has none. */
    public String param(String name) {
        List<String> values = form.get(name);
        if (values == null || values.isEmpty())
            values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public List<String> params(String name) {
        List<String> values = new ArrayList<String>();
        if (form.containsKey(name))
            values.addAll(form.get(name));
        if (query.containsKey(name))
            values.addAll(query.get(name));
        return values;
    }

    /** Path segment at index, counted from the first one ("rest"), or null past the end. */
    public String segment(int index) {
        return index < segments.size() ? segments.get(index) : null;
    }

    boolean acceptsGzip() {
        String accept = header("Accept-Encoding");
        return accept != null && accept.toLowerCase().contains("gzip");
    }

    private static Map<String, List<String>> parseForm(String text) {
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        if (text == null || text.length() == 0)
            return map;
        for (String pair : text.split("&")) {
            if (pair.length() == 0)
                continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = map.get(key);
            if (values == null) {
                values = new ArrayList<String>();
                map.put(key, values);
            }
            values.add(value);
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
