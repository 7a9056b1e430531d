/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * GET /rest/ticket/newTicket (ServerApi.requestTicketNew): issues the signed-in user a new
 * entrance ticket code, kept with its user, and answers {"ticket": code} as the app's ResponseError
 * reads it. The page the app then opens, GET /web/conn/qr?ticket=code (see {@link QrPage}), shows
 * that code as a QR image; a code the server did not issue gets 404.
 */
public class TicketEndpoint extends Endpoint {
    private final Map<String, String> userOfTicket = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    public TicketEndpoint(Store store) {
        super(store);
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("GET") || request.segments.size() != 3 || !"newTicket".equals(request.segment(2)))
            return null;
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        String ticket = issue(session.userId);
        JSONObject reply = new JSONObject();
        reply.put("ticket", ticket);
        return Reply.ok(reply);
    }

    private synchronized String issue(String userId) {
        String ticket = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        userOfTicket.put(ticket, userId);
        return ticket;
    }

    /** The user a ticket was issued to, or null for a code the server did not issue. */
    public synchronized String userOf(String ticket) {
        return ticket == null ? null : userOfTicket.get(ticket);
    }

    /** The page for /web/conn/qr: HTML holding the ticket's QR code as a PNG data image. */
    public HttpHandler page() {
        return new QrPage();
    }

    class QrPage implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String query = exchange.getRequestURI().getQuery();
            String ticket = null;
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("ticket="))
                        ticket = pair.substring(7);
                }
            }
            int status;
            String html;
            if (userOf(ticket) == null) {
                status = 404;
                html = "<html><body><p>No such ticket.</p></body></html>";
            } else {
                status = 200;
                html = "<html><body><img id=\"qr\" alt=\"ticket\" src=\"data:image/png;base64,"
                        + Base64.getEncoder().encodeToString(qrPng(ticket)) + "\"/></body></html>";
            }
            byte[] data = html.getBytes("UTF-8");
            Endpoint.send(exchange, status, "text/html; charset=UTF-8", data);
        }
    }

    static byte[] qrPng(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        } catch (Exception e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++)
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
