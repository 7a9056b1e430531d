/*
 * Applies a vote result reply onto a Poll the caller already holds, updating it in place rather
 * than building a new one. It sets the joined flag. Then, for each entry in "items", it finds the
 * matching item in the poll by pollItemNo. For choice items it refreshes the selection, count and
 * rate of the options the poll already has; for a text item it refreshes the text answers. Entries
 * whose item or option is not in the poll are ignored.
 */
package com.lorsatix.mthink.response;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponsePollVote extends PollResponseBase {

    /**
     * The caller's poll, changed in place by applyVoteResult.
     */
    public final TTTalkContent.Poll poll;

    /**
     * With no no-argument constructor, ResponseBase.parseAs cannot create this class: newInstance
     * throws InstantiationException and parseAs returns null. Build it with new and call parse.
     */
    public ResponsePollVote(TTTalkContent.Poll poll) {
        this.poll = poll;
    }

    @Override
    public ResponseBase parse(String json) {
        return applyVoteResult(json);
    }

    public ResponsePollVote applyVoteResult(String json) {
        try {
            JSONObject root = new JSONObject(json);

            String pollId = root.optString("pollId");
            String title = root.optString("pollTitle");
            String content = root.optString("pollContent");
            long st = root.optLong("startDatetime", 0);
            long ed = root.optLong("endDatetime", 0);
            String uid = root.optString("userId");
            boolean joinYn = root.optInt("pollJoinYn", 0) == 1;
            boolean viewYn = root.optInt("pollShareYn", 1) == 0;
            String status = root.optString("pollStatus");
            String progress = root.optString("pollProgress");

            int postStatus = parsePollStatus(status, progress);
            poll.joined = joinYn;

            JSONArray items = root.optJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject jObj = items.getJSONObject(i);
                String itemType = jObj.optString("pollItemType");
                // The reply's item type decides which item class the result of findOption is cast
                // to. If the poll holds a different class under that id, the cast throws and the
                // catch marks the response failed.
                int type = parsePollItemType(itemType);
                switch (type) {
                    case 1:
                        int siId = jObj.optInt("pollItemNo");
                        TTTalkContent.Poll.PollSingleChoiceItem si = (TTTalkContent.Poll.PollSingleChoiceItem) this.poll.findOption(siId);
                        if (si != null) {
                            // Unlike in the detail parser, "opts" is required here. getJSONArray
                            // throws when it is missing, which ends the loop and marks the
                            // response failed, leaving earlier items already updated.
                            JSONArray opts = jObj.getJSONArray("opts");
                            for (int j = 0; j < opts.length(); j++) {
                                JSONObject jOpt = opts.getJSONObject(j);
                                // Options are matched by pollOptNo. Options in the reply that the
                                // poll lacks are skipped, and options the reply omits keep their
                                // old values.
                                TTTalkContent.Poll.PollOption opt = si.findOption(jOpt.optInt("pollOptNo"));
                                if(opt != null) {
                                    opt.selected = jOpt.optInt("checkYn") == 1;
                                    opt.count = jOpt.optInt("pollAnswerCnt", 0);
                                    opt.answerRate = jOpt.optInt("pollAnswerRt", 0);
                                }
                            }
                        }
                        break;
                    case 3:
                        int miId = jObj.optInt("pollItemNo");
                        TTTalkContent.Poll.PollMultiChoiceItem mi = (TTTalkContent.Poll.PollMultiChoiceItem)this.poll.findOption(miId);
                        if (mi != null) {
                            JSONArray mOpts = jObj.getJSONArray("opts");
                            for (int m = 0; m < mOpts.length(); m++) {
                                JSONObject mo = mOpts.getJSONObject(m);
                                TTTalkContent.Poll.PollOption pmo = mi.findOption(mo.optInt("pollOptNo"));
                                if(pmo != null) {
                                    pmo.selected = mo.optInt("checkYn") == 1;
                                    pmo.count = mo.optInt("pollAnswerCnt", 0);
                                    pmo.answerRate = mo.optInt("pollAnswerRt", 0);
                                }
                            }
                        }
                        break;
                    case 2:
                        int tiId = jObj.optInt("pollItemNo");
                        TTTalkContent.Poll.PollTextItem ti = (TTTalkContent.Poll.PollTextItem)this.poll.findOption(tiId);
                        if (ti != null) {
                            // answer is overwritten with "" when pollAnswer is absent.
                            ti.answer = jObj.optString("pollAnswer");
                            JSONArray aArr = jObj.optJSONArray("answers");

                            if (aArr != null) {
                                for (int t = 0; t < aArr.length(); t++) {
                                    String answer = aArr.optString(t);
                                    // Each non-empty entry goes to addAnswer; the item's existing
                                    // answers are not cleared first.
                                    if (!TextUtils.isEmpty(answer)) ti.addAnswer(answer);
                                }
                            }
                        }
                        break;
                    // Unknown item types change nothing.
                    default:
                }
            }
        } catch (Exception e) {
            AppLog.warn("ResponsePollPostVote", "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }
        return this;
    }
}
