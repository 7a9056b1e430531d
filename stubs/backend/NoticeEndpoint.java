/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The notices the server keeps and the calls of ServerApi's notice part:
 * <ul>
 * <li>GET /rest/notice?page&amp;pageSize[&amp;srchValue][&amp;notiCatCd] (requestNoticeList): the
 * user's notices of the category, newest first, one page (pages count from 1), with the user's
 * read mark (readYn), the reader count and the file count; "unreadCount" counts the category's
 * unread ones.</li>
 * <li>GET /rest/notice/content/{appId}/{noticeId}/{clientId} (requestNoticeContent): one notice
 * with its text and files, as it stood before this read; the read marks it read.</li>
 * <li>DELETE /rest/notice/{id[,id...]} (requestNoticeDelete), POST /rest/notice/deleteall and
 * /rest/notice/readall with notiCatCd: delete or read for this user only; {"status": "200"}.</li>
 * <li>GET /rest/notice/file/{fileId}: the attachment's bytes, as the download manager fetches
 * them, without the sign-in headers.</li>
 * </ul>
 * Notices are written by the organisation, not by the app: a test or a start script posts them
 * with {@link #post}.
 */
public class NoticeEndpoint extends Endpoint {

    /** One attachment: its name and bytes. */
    public static class NoticeFile {
        final String fileId;
        final String fileName;
        final byte[] data;

        NoticeFile(String fileId, String fileName, byte[] data) {
            this.fileId = fileId;
            this.fileName = fileName;
            this.data = data;
        }
    }

    static class Notice {
        final String noticeId;
        final String senderId;
        final String title;
        final String message;
        final String category;
        final long issued;
        final Set<String> recipients = new HashSet<String>();
        final Set<String> readers = new HashSet<String>();
        final Set<String> deletedFor = new HashSet<String>();
        final List<NoticeFile> files = new ArrayList<NoticeFile>();

        Notice(String noticeId, String senderId, String title, String message, String category, long issued) {
            this.noticeId = noticeId;
            this.senderId = senderId;
            this.title = title;
            this.message = message;
            this.category = category;
            this.issued = issued;
        }

        boolean visibleTo(String userId) {
            return recipients.contains(userId) && !deletedFor.contains(userId);
        }
    }

    private final List<Notice> notices = new ArrayList<Notice>();
    private int seq = 0;

    public NoticeEndpoint(Store store) {
        super(store);
    }

    /**
     * Posts a notice from senderId to every user of the store, in category "G000", issued at
     * issued (milliseconds); files alternate a name and its bytes. Returns the notice id.
     */
    public synchronized String post(String senderId, String title, String message, long issued, Object... files)
            throws Exception {
        seq++;
        Notice notice = new Notice("N" + seq, senderId, title, message, "G000", issued);
        for (int i = 0; i + 1 < files.length; i += 2)
            notice.files.add(new NoticeFile("N" + seq + "F" + (i / 2 + 1), (String) files[i], (byte[]) files[i + 1]));
        for (JSONObject user : store.getUsers()) {
            String userId = user.getString("userId");
            notice.recipients.add(userId);
            store.addUnreadNotices(userId, 1);
        }
        notices.add(notice);
        return notice.noticeId;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/rest/notice/file/")) {
            super.handle(exchange);
            return;
        }
        NoticeFile file = findFile(path.substring("/rest/notice/file/".length()));
        byte[] data = file == null ? new byte[0] : file.data;
        send(exchange, file == null ? 404 : 200, "application/octet-stream", data);
    }

    @Override
    protected synchronized Reply serve(Request request) throws Exception {
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        String userId = session.userId;
        String second = request.segment(2);
        if (request.method.equals("GET") && second == null)
            return list(userId, request);
        if (request.method.equals("GET") && "content".equals(second))
            return content(userId, request);
        if (request.method.equals("POST") && "deleteall".equals(second)) {
            for (Notice notice : inCategory(userId, request.param("notiCatCd")))
                delete(userId, notice);
            return Reply.status();
        }
        if (request.method.equals("POST") && "readall".equals(second)) {
            for (Notice notice : inCategory(userId, request.param("notiCatCd")))
                read(userId, notice);
            return Reply.status();
        }
        if (request.method.equals("DELETE") && second != null && request.segments.size() == 3) {
            for (String id : second.split(",")) {
                Notice notice = find(id);
                if (notice == null || !notice.visibleTo(userId))
                    return Reply.error(404, 40400, "no such notice");
                delete(userId, notice);
            }
            return Reply.status();
        }
        return null;
    }

    private Reply list(String userId, Request request) throws Exception {
        int page = Math.max(1, GroupEndpoint.parseInt(request.param("page")));
        int pageSize = Math.max(1, GroupEndpoint.parseInt(request.param("pageSize")));
        String search = request.param("srchValue");
        List<Notice> found = new ArrayList<Notice>();
        int unread = 0;
        for (Notice notice : inCategory(userId, request.param("notiCatCd"))) {
            if (!notice.readers.contains(userId))
                unread++;
            if (search == null || notice.title.contains(search) || notice.message.contains(search))
                found.add(notice);
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++)
            list.put(summary(found.get(i), userId));
        return Reply.ok(new JSONObject().put("unreadCount", unread).put("list", list));
    }

    private Reply content(String userId, Request request) throws Exception {
        Notice notice = null;
        for (int i = 3; i < request.segments.size() && notice == null; i++)
            notice = find(request.segment(i));
        if (notice == null || !notice.visibleTo(userId))
            return Reply.error(404, 40400, "no such notice");
        JSONObject reply = summary(notice, userId);
        reply.put("notiMessage", notice.message);
        reply.put("htmlYn", 0);
        JSONArray files = new JSONArray();
        for (NoticeFile file : notice.files) {
            files.put(new JSONObject().put("fileId", file.fileId).put("fileName", file.fileName)
                    .put("fileSize", file.data.length).put("webUrl", "/rest/notice/file/" + file.fileId));
        }
        reply.put("files", files);
        read(userId, notice);
        return Reply.ok(reply);
    }

    private JSONObject summary(Notice notice, String userId) throws Exception {
        JSONObject sender = store.findUser(notice.senderId);
        return new JSONObject().put("notiMsgId", notice.noticeId).put("sendUserId", notice.senderId)
                .put("sendUserName", sender != null ? sender.optString("userName") : notice.senderId)
                .put("notiTitle", notice.title).put("issueDatetime", notice.issued)
                .put("readCnt", notice.readers.size()).put("readYn", notice.readers.contains(userId) ? 1 : 0)
                .put("fileCnt", notice.files.size());
    }

    /** The user's notices of the category (every category when none is given), newest first. */
    private List<Notice> inCategory(String userId, String category) {
        List<Notice> found = new ArrayList<Notice>();
        for (Notice notice : notices) {
            if (notice.visibleTo(userId) && (category == null || category.equals(notice.category)))
                found.add(notice);
        }
        java.util.Collections.sort(found, (a, b) -> Long.compare(b.issued, a.issued));
        return found;
    }

    private void read(String userId, Notice notice) {
        if (notice.readers.add(userId))
            store.addUnreadNotices(userId, -1);
    }

    private void delete(String userId, Notice notice) {
        if (!notice.readers.contains(userId))
            store.addUnreadNotices(userId, -1);
        notice.deletedFor.add(userId);
    }

    private Notice find(String noticeId) {
        for (Notice notice : notices) {
            if (notice.noticeId.equals(noticeId))
                return notice;
        }
        return null;
    }

    private synchronized NoticeFile findFile(String fileId) {
        for (Notice notice : notices) {
            for (NoticeFile file : notice.files) {
                if (file.fileId.equals(fileId))
                    return file;
            }
        }
        return null;
    }
}
