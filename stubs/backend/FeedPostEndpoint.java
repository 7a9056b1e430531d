/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The exact path /rest/feed, reached through FeedEndpoint: POST writes a feed (ServerApi.requestFeedPost), PUT changes one
 * (ServerApi.requestFeedUpdate). The form holds userId, feedContent, repeated groupIds, userIds
 * and hashtags, fileKey when files were uploaded first (FileKeep), startDate, endDate, alldayYn
 * and repeatOpt for an event, latitude, longitude and addr for a place, and for PUT feedId and
 * repeated delFileIds. The feed is kept in FeedBoard with the keys FeedPostParser reads
 * (recipients, hashtags, files, gpsInfo ...); the reply is the feed, whose feedId, regDatetime,
 * updDatetime and files FeedResponse2 reads. A feed with no text and no file, or with no
 * recipient, is refused with 40000.
 */
public class FeedPostEndpoint extends Endpoint {
    private final FeedBoard board;
    private final FileKeep files;
    private final GroupBoard groups;

    public FeedPostEndpoint(Store store, FeedBoard board, FileKeep files, GroupBoard groups) {
        super(store);
        this.board = board;
        this.files = files;
        this.groups = groups;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        boolean post = request.method.equals("POST");
        if (!(post || request.method.equals("PUT")) || request.segments.size() != 2)
            return null;
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        String content = request.param("feedContent");
        List<String> groupIds = request.params("groupIds");
        List<String> userIds = request.params("userIds");
        List<String> posted = new java.util.ArrayList<String>(groupIds);
        posted.addAll(userIds);
        String fileKey = request.param("fileKey");
        List<JSONObject> uploaded = fileKey == null ? new java.util.ArrayList<JSONObject>() : files.takeAll(fileKey);

        JSONObject fields = new JSONObject();
        JSONObject feed;
        JSONArray fileList = new JSONArray();
        if (post) {
            if ((content == null || content.trim().length() == 0) && uploaded.isEmpty())
                return Reply.error(400, 40000, "a feed needs text or a file");
            if (groupIds.isEmpty() && userIds.isEmpty())
                return Reply.error(400, 40000, "a feed needs a recipient");
            feed = board.addFeed(store.findUser(session.userId), 0, "", content, posted);
        } else {
            feed = board.getFeed(request.param("feedId"));
            if (feed == null || !feed.optString("regUserId").equals(session.userId))
                return Reply.error(404, 40400, "no such feed of this user");
            fields.put("feedContent", content == null ? "" : content);
            fields.put("updDatetime", System.currentTimeMillis());
            List<String> deleted = request.params("delFileIds");
            JSONArray kept = feed.optJSONArray("files");
            for (int i = 0; kept != null && i < kept.length(); i++) {
                if (!deleted.contains(kept.getJSONObject(i).optString("fileId")))
                    fileList.put(kept.getJSONObject(i));
            }
        }
        for (JSONObject file : uploaded)
            fileList.put(file);
        fields.put("files", fileList);

        JSONArray recipients = new JSONArray();
        for (String userId : userIds) {
            JSONObject user = store.findUser(userId);
            JSONObject recipient = new JSONObject();
            recipient.put("recptId", userId);
            recipient.put("recptType", 0);
            recipient.put("recptName", user == null ? userId : user.optString("userName"));
            recipient.put("recptDept", user == null ? "" : user.optString("deptName"));
            recipient.put("thumbUrl", user == null ? "" : user.optString("thumbUrl"));
            recipients.put(recipient);
        }
        for (String groupId : groupIds) {
            JSONObject recipient = new JSONObject();
            recipient.put("recptId", groupId);
            recipient.put("recptType", 10);
            recipient.put("recptName", groups.nameOf(groupId));
            recipients.put(recipient);
        }
        fields.put("recipients", recipients);
        fields.put("hashtags", new JSONArray(request.params("hashtags")));

        String startDate = request.param("startDate");
        if (startDate != null) {
            fields.put("startDate", Long.parseLong(startDate));
            fields.put("endDate", Long.parseLong(request.param("endDate")));
            fields.put("alldayYn", Integer.parseInt(request.param("alldayYn")));
            fields.put("repeatOpt", Integer.parseInt(request.param("repeatOpt")));
        }
        String latitude = request.param("latitude");
        if (latitude != null) {
            JSONObject gpsInfo = new JSONObject();
            gpsInfo.put("latitude", Double.parseDouble(latitude));
            gpsInfo.put("longitude", Double.parseDouble(request.param("longitude")));
            gpsInfo.put("addr", request.param("addr"));
            fields.put("gpsInfo", gpsInfo);
        }
        return Reply.ok(board.putFields(feed.getString("feedId"), fields, post ? null : posted));
    }
}
