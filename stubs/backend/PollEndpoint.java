/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The poll calls of ServerApi's poll module, all under /rest/poll:
 * <ul>
 * <li>POST /rest/poll (requestPollCreate): the composed poll {"shares", "userId", "pollTitle",
 * "pollContent", "startDatetime", "endDatetime", "pollShareYn", "items"}; answers its detail.</li>
 * <li>GET /rest/poll?finishYn&amp;page&amp;pageSize[&amp;grpId] (requestPollList,
 * requestGroupPollList): {"list": [...], "noJoinCount": n}.</li>
 * <li>GET /rest/poll/{pollId}/{userId} (requestPollDetail): the poll with its items, the options'
 * counts and rates, the user's own answers and every written answer.</li>
 * <li>DELETE /rest/poll/{userId}/{pollId}/{S|D} (requestPollClose, requestPollRemove): the owner
 * stops or removes the poll; {"status": "200"}.</li>
 * <li>POST /rest/poll/join (requestPollJoin): {"pollId", "userId", "items": [{"pollItemNo",
 * "pollAnswer"}]}; refused with 40027 once the poll has ended or was stopped, 40026 once removed.</li>
 * <li>GET /rest/poll/joinUnJoin?pollId&amp;joinYn (requestPollJoinUnjoin): the users who voted
 * (1) or have not (0), as {"list": [{"userGrpId"}]}.</li>
 * </ul>
 * Polls are kept here, in memory, for the life of the server.
 */
public class PollEndpoint extends Endpoint {

    private static class Poll {
        String pollId;
        String userId;
        JSONObject data;
        /** Group ids of "G" shares; the polls of a group list are the ones shared with it. */
        Set<String> groups = new LinkedHashSet<String>();
        Set<String> electors = new LinkedHashSet<String>();
        /** "C" while open, "S" once stopped, "D" once removed. */
        String status = "C";
        long createdAt;
        /** userId to (pollItemNo to answer), in voting order. */
        Map<String, Map<Integer, String>> votes = new LinkedHashMap<String, Map<Integer, String>>();
    }

    private final Map<String, Poll> polls = new LinkedHashMap<String, Poll>();
    private int pollSeq = 0;

    public PollEndpoint(Store store) {
        super(store);
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        int n = request.segments.size();
        synchronized (this) {
            if (request.method.equals("POST") && n == 2)
                return create(session, new JSONObject(request.body));
            if (request.method.equals("GET") && n == 2)
                return list(session, request);
            if (request.method.equals("POST") && n == 3 && "join".equals(request.segment(2)))
                return vote(session, new JSONObject(request.body));
            if (request.method.equals("GET") && n == 3 && "joinUnJoin".equals(request.segment(2)))
                return voters(request.param("pollId"), "1".equals(request.param("joinYn")));
            if (request.method.equals("GET") && n == 4)
                return detail(request.segment(2), request.segment(3));
            if (request.method.equals("DELETE") && n == 5)
                return changeStatus(session, request.segment(2), request.segment(3), request.segment(4));
        }
        return null;
    }

    private Reply create(Store.Session session, JSONObject body) throws Exception {
        JSONArray items = body.optJSONArray("items");
        if (body.optString("pollTitle").length() == 0 || items == null || items.length() == 0)
            return Reply.error(400, 40000, "a poll needs a title and items");
        Poll poll = new Poll();
        poll.pollId = "P" + (++pollSeq);
        poll.userId = session.userId;
        poll.data = body;
        poll.createdAt = System.currentTimeMillis();
        JSONArray shares = body.optJSONArray("shares");
        for (int i = 0; shares != null && i < shares.length(); i++) {
            JSONObject share = shares.getJSONObject(i);
            String id = share.optString("userGrpId");
            if ("G".equals(share.optString("shareType"))) {
                poll.groups.add(id);
                // the stand-in keeps no group members: a group share reaches every user
                for (JSONObject user : store.getUsers())
                    poll.electors.add(user.optString("userId"));
            } else if (store.findUser(id) != null) {
                poll.electors.add(id);
            }
        }
        poll.electors.add(session.userId);
        polls.put(poll.pollId, poll);
        for (String elector : poll.electors) {
            if (!elector.equals(session.userId))
                store.addUnreadPolls(elector, 1);
        }
        return Reply.ok(detailJson(poll, session.userId));
    }

    private Reply list(Store.Session session, Request request) throws Exception {
        boolean finished = "1".equals(request.param("finishYn"));
        String groupId = request.param("grpId");
        int page = Math.max(1, parseInt(request.param("page"), 1));
        int pageSize = Math.max(1, parseInt(request.param("pageSize"), 20));
        List<Poll> found = new ArrayList<Poll>();
        int noJoinCount = 0;
        for (Poll poll : polls.values()) {
            if (poll.status.equals("D") || !poll.electors.contains(session.userId))
                continue;
            if (groupId != null && groupId.length() > 0 && !poll.groups.contains(groupId))
                continue;
            boolean ended = progress(poll).equals("E");
            if (!ended && !poll.votes.containsKey(session.userId))
                noJoinCount++;
            if (ended == finished)
                found.add(0, poll);
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++)
            list.put(headerJson(found.get(i), session.userId));
        JSONObject reply = new JSONObject();
        reply.put("list", list);
        reply.put("noJoinCount", noJoinCount);
        return Reply.ok(reply);
    }

    private Reply detail(String pollId, String userId) throws Exception {
        Poll poll = polls.get(pollId);
        if (poll == null || poll.status.equals("D"))
            return Reply.error(404, 40026, "the poll was removed");
        return Reply.ok(detailJson(poll, userId));
    }

    private Reply vote(Store.Session session, JSONObject body) throws Exception {
        Poll poll = polls.get(body.optString("pollId"));
        if (poll == null || poll.status.equals("D"))
            return Reply.error(404, 40026, "the poll was removed");
        if (!progress(poll).equals("Y"))
            return Reply.error(400, 40027, "the poll is not open");
        if (!poll.electors.contains(session.userId))
            return Reply.error(403, 40000, "not asked in this poll");
        Map<Integer, String> answers = new HashMap<Integer, String>();
        JSONArray items = body.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            answers.put(item.optInt("pollItemNo"), item.optString("pollAnswer"));
        }
        if (!poll.votes.containsKey(session.userId))
            store.addUnreadPolls(session.userId, -1);
        poll.votes.put(session.userId, answers);
        return Reply.ok(detailJson(poll, session.userId));
    }

    private Reply voters(String pollId, boolean joined) throws Exception {
        Poll poll = polls.get(pollId);
        if (poll == null || poll.status.equals("D"))
            return Reply.error(404, 40026, "the poll was removed");
        JSONArray list = new JSONArray();
        for (String elector : poll.electors) {
            if (poll.votes.containsKey(elector) == joined)
                list.put(new JSONObject().put("userGrpId", elector));
        }
        return Reply.ok(new JSONObject().put("list", list));
    }

    private Reply changeStatus(Store.Session session, String userId, String pollId, String status) throws Exception {
        Poll poll = polls.get(pollId);
        if (poll == null || poll.status.equals("D"))
            return Reply.error(404, 40026, "the poll was removed");
        if (!poll.userId.equals(session.userId) || !poll.userId.equals(userId))
            return Reply.error(403, 40000, "only the poll's owner may do this");
        if (!status.equals("S") && !status.equals("D"))
            return Reply.error(400, 40000, "unknown status " + status);
        poll.status = status;
        return Reply.status();
    }

    /** N before the start, Y while open, E once ended, stopped or removed. */
    private static String progress(Poll poll) {
        long now = System.currentTimeMillis();
        if (!poll.status.equals("C") || now > poll.data.optLong("endDatetime", Long.MAX_VALUE))
            return "E";
        if (now < poll.data.optLong("startDatetime", 0))
            return "N";
        return "Y";
    }

    private JSONObject headerJson(Poll poll, String userId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("pollId", poll.pollId);
        json.put("userId", poll.userId);
        json.put("pollTitle", poll.data.optString("pollTitle"));
        json.put("pollContent", poll.data.optString("pollContent"));
        json.put("startDatetime", poll.data.optLong("startDatetime", poll.createdAt));
        json.put("endDatetime", poll.data.optLong("endDatetime", 0));
        json.put("pollElecCnt", poll.electors.size());
        json.put("pollJoinCnt", poll.votes.size());
        json.put("pollJoinYn", poll.votes.containsKey(userId) ? 1 : 0);
        json.put("pollShareYn", parseInt(poll.data.optString("pollShareYn"), 1));
        json.put("pollStatus", poll.status);
        json.put("pollProgress", progress(poll));
        return json;
    }

    private JSONObject detailJson(Poll poll, String userId) throws Exception {
        JSONObject json = headerJson(poll, userId);
        Map<Integer, String> own = poll.votes.get(userId);
        JSONArray items = new JSONArray();
        JSONArray sent = poll.data.getJSONArray("items");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject item = sent.getJSONObject(i);
            int itemNo = parseInt(item.optString("pollItemNo"), i + 1);
            String type = item.optString("pollItemType");
            JSONObject out = new JSONObject();
            out.put("pollItemNo", itemNo);
            out.put("pollItemType", type);
            out.put("pollItemName", item.optString("pollItemName"));
            if (own != null && own.containsKey(itemNo))
                out.put("pollAnswer", own.get(itemNo));
            if (type.equals("SB")) {
                JSONArray answers = new JSONArray();
                for (Map<Integer, String> vote : poll.votes.values()) {
                    if (vote.containsKey(itemNo))
                        answers.put(vote.get(itemNo));
                }
                out.put("answers", answers);
            } else {
                // the voters who answered this item, and how many chose each option
                int answered = 0;
                Map<String, Integer> counts = new HashMap<String, Integer>();
                for (Map<Integer, String> vote : poll.votes.values()) {
                    String answer = vote.get(itemNo);
                    if (answer == null || answer.length() == 0)
                        continue;
                    answered++;
                    for (String optNo : answer.split(",")) {
                        Integer count = counts.get(optNo.trim());
                        counts.put(optNo.trim(), count == null ? 1 : count + 1);
                    }
                }
                JSONArray opts = new JSONArray();
                JSONArray sentOpts = item.optJSONArray("opts");
                for (int j = 0; sentOpts != null && j < sentOpts.length(); j++) {
                    JSONObject opt = sentOpts.getJSONObject(j);
                    String optNo = Integer.toString(parseInt(opt.optString("pollOptNo"), j + 1));
                    Integer count = counts.get(optNo);
                    int n = count == null ? 0 : count;
                    boolean checked = false;
                    if (own != null && own.get(itemNo) != null) {
                        for (String mine : own.get(itemNo).split(","))
                            checked |= mine.trim().equals(optNo);
                    }
                    JSONObject o = new JSONObject();
                    o.put("pollOptNo", Integer.parseInt(optNo));
                    o.put("pollOptContent", opt.optString("pollOptContent"));
                    o.put("checkYn", checked ? 1 : 0);
                    o.put("pollAnswerCnt", n);
                    o.put("pollAnswerRt", answered == 0 ? 0 : n * 100 / answered);
                    opts.put(o);
                }
                out.put("opts", opts);
            }
            items.put(out);
        }
        json.put("items", items);
        return json;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
