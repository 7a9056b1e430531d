/*
 * Parses a poll list reply into Poll objects plus the count of polls not yet joined. The fields of
 * each "list" entry are copied onto a new Poll, and its status is folded from pollStatus and
 * pollProgress by parsePollStatus. Sender name and thumbnail are filled from the ChannelStore
 * singleton when the sender is known. Any exception is logged and marks the response failed.
 */
package com.lorsatix.mthink.response;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponsePoll extends PollResponseBase  {

    private static String TAG = "ResponsePoll";

    /**
     * The ChannelStore singleton taken when this response is created, used to look up poll
     * senders.
     */
    private TTTalkContent.ChannelStore currentUser = TTTalkContent.ChannelStore.getInstance();

    private ArrayList<TTTalkContent.Poll> polls = new ArrayList<TTTalkContent.Poll>();
	private int noJoinCount = 0;

    @Override
    public ResponseBase parse(String json) {
        parsePolls(json);
        return this;
    }

    public int getPollCount() {
        return polls.size();
    }

	public int getNoJoinCount(){
		return noJoinCount;
	}

    public ArrayList<TTTalkContent.Poll> getPolls() {
        return polls;
    }

    public ResponsePoll parsePolls(String json) {
        try {
            JSONObject root = new JSONObject(json);

			this.noJoinCount = root.optInt("noJoinCount",0);

            // This local variable shadows the polls field; results go to this.polls.
            JSONArray polls = root.optJSONArray("list");

            // A reply without "list" yields no polls and is not a failure.
            if(polls != null) {
                for (int i = 0, pLen = polls.length(); i < pLen; i++) {
                    JSONObject jPoll = polls.getJSONObject(i);

                    TTTalkContent.Poll poll = new TTTalkContent.Poll();

                    poll.pollId = jPoll.optString("pollId");
                    poll.senderId = jPoll.optString("userId");
                    poll.pollTitle = jPoll.optString("pollTitle");
                    poll.description = jPoll.optString("pollContent");

                    poll.startDate = jPoll.optLong("startDatetime", 0);
                    poll.endDate = jPoll.optLong("endDatetime", 0);
                    poll.electorCount = jPoll.optInt("pollElecCnt", 0);
                    poll.joinCount = jPoll.optInt("pollJoinCnt", 0);
                    // A pollJoinYn of 1 means joined. pollShareYn defaults to 1, so only an
                    // explicit 0 disables sharing.
                    poll.joined = jPoll.optInt("pollJoinYn", 0) == 1;
                    poll.shareDisabled = jPoll.optInt("pollShareYn", 1) == 0;

                    poll.status = parsePollStatus(jPoll.optString("pollStatus"), jPoll.optString("pollProgress"));

                    // optString gives "" for a missing userId, which skips the lookup.
                    if (!TextUtils.isEmpty(poll.senderId)) {
                        TTTalkContent.UserInfo userInfo = currentUser.findUser(poll.senderId);
                        if (userInfo != null) {
                            poll.senderName = userInfo.userName;
                            poll.thumbUrl = userInfo.thumbUrl;
                        }
                    }
                    this.polls.add(poll);
                }
            }
        } catch (Exception e) {
            AppLog.warn(TAG, "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }

        return this;
    }

}
