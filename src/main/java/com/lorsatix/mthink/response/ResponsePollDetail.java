/*
 * Parses the detail reply for a single poll into the poll field. Top-level fields and the status
 * pair go straight onto the Poll. Each entry of "items" is classified by parsePollItemType and
 * built into a single-choice, multi-choice or text item with its options or answers, then added to
 * the poll in reply order. Items of unknown type are skipped. Any exception is logged and marks
 * the response failed, leaving the items added so far.
 */
package com.lorsatix.mthink.response;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponsePollDetail extends PollResponseBase {

    /**
     * Created with the response and filled in place; subclasses read and overwrite it after
     * parsing.
     */
    protected TTTalkContent.Poll poll = new TTTalkContent.Poll();

    public TTTalkContent.Poll getPoll() {
        return poll;
    }

    @Override
    public ResponseBase parse(String json) {
        return parsePollDetail(json);
    }
    public ResponsePollDetail parsePollDetail(String json) {
        try {
            JSONObject root = new JSONObject(json);

            // Both codes are read first and combined by parsePollStatus below; for example,
            // progress "E" with status "D" gives 5.
            String statusStr = root.optString("pollStatus");
            String progress = root.optString("pollProgress");

            poll.pollId = root.optString("pollId");
            poll.pollTitle = root.optString("pollTitle");
            poll.description= root.optString("pollContent");

            poll.startDate = root.optLong("startDatetime", 0);
            poll.endDate = root.optLong("endDatetime", 0);
            poll.senderId = root.optString("userId");

            poll.joined = root.optInt("pollJoinYn", 0) == 1;
            // Sharing counts as disabled only for an explicit pollShareYn of 0; a missing key
            // defaults to 1.
            poll.shareDisabled = root.optInt("pollShareYn", 1) == 0;

            poll.electorCount = root.optInt("pollElecCnt", 0);
            poll.joinCount = root.optInt("pollJoinCnt", 0);

            poll.status = parsePollStatus(statusStr, progress);

            JSONArray items = root.optJSONArray("items");

            for (int i = 0; i < items.length(); i++) {
                JSONObject jItem = items.getJSONObject(i);

                String type = jItem.optString("pollItemType");
                // "CS" and "CM" both map to 3 and share the multi-choice case; "VS" gives 1 and
                // "SB" gives 2.
                int itemType = parsePollItemType(type);

                switch (itemType) {
                    // Single choice: options come from "opts", and each option may carry its own
                    // image in "file".
                    case 1:
                        TTTalkContent.Poll.PollSingleChoiceItem itemSingle = new TTTalkContent.Poll.PollSingleChoiceItem();
                        itemSingle.optionId = jItem.optInt("pollItemNo");
                        itemSingle.title = jItem.optString("pollItemName");

                        //optList
                        JSONArray optList = jItem.optJSONArray("opts");
                        if(optList != null) {
                            for (int j = 0; j < optList.length(); j++) {
                                JSONObject jOption = optList.getJSONObject(j);

                                TTTalkContent.Poll.PollOption opt = new TTTalkContent.Poll.PollOption();
                                opt.optionId = jOption.optInt("pollOptNo");
                                opt.title = jOption.optString("pollOptContent");
                                // A checkYn of 1 sets selected; a missing value reads as 0.
                                opt.selected = jOption.optInt("checkYn") == 1;
                                opt.count = jOption.optInt("pollAnswerCnt", 0);
                                opt.answerRate = jOption.optInt("pollAnswerRt", 0);
                                JSONObject file = jOption.optJSONObject("file");
                                if (file != null) {
                                    opt.thumbUrl = file.optString("thumbUrl", "");
                                }
                                itemSingle.addOption(opt);
                            }
                        }

                        this.poll.addOption(itemSingle);

                        break;
                    // Multi-choice case for "CS" and "CM": the image belongs to the item, not to
                    // each option.
                    case 3:
                        TTTalkContent.Poll.PollMultiChoiceItem itemMulti = new TTTalkContent.Poll.PollMultiChoiceItem();
                        itemMulti.optionId = jItem.optInt("pollItemNo");
                        itemMulti.title = jItem.optString("pollItemName");
                        JSONObject file = jItem.optJSONObject("file");
                        if (file != null) {
                            itemMulti.thumbUrl = file.optString("thumbUrl", "");
                        }
                        // Only "CM" sets multiple; a "CS" item uses the same class with multiple
                        // set to false.
                        itemMulti.multiple = isCmItem(type);
                        JSONArray optListM = jItem.optJSONArray("opts");
                        if(optListM != null) {
                            for (int j = 0; j < optListM.length(); j++) {
                                JSONObject jOption = optListM.getJSONObject(j);

                                TTTalkContent.Poll.PollOption opt = new TTTalkContent.Poll.PollOption();
                                opt.optionId = jOption.optInt("pollOptNo");
                                opt.title = jOption.optString("pollOptContent");
                                opt.selected = jOption.optInt("checkYn") == 1;
                                opt.count = jOption.optInt("pollAnswerCnt", 0);
                                opt.answerRate = jOption.optInt("pollAnswerRt", 0);
                                itemMulti.addOption(opt);
                            }
                        }

                        this.poll.addOption(itemMulti);

                        break;
                    // Text item: answer holds "pollAnswer", and "answers" adds further non-empty
                    // strings in order.
                    case 2:
                        TTTalkContent.Poll.PollTextItem itemText = new TTTalkContent.Poll.PollTextItem();
                        itemText.optionId = jItem.optInt("pollItemNo");
                        itemText.title = jItem.optString("pollItemName");
                        itemText.answer = jItem.optString("pollAnswer");

                        // file is declared in the case 3 block above. Switch cases share one
                        // scope, so this line only compiles while case 3 stays before case 2 in
                        // the source.
                        file = jItem.optJSONObject("file");
                        if (file != null) {
                            itemText.thumbUrl = file.optString("thumbUrl", "");
                        }

                        JSONArray optTextList = jItem.optJSONArray("answers");
                        if(optTextList != null) {
                            for (int j = 0; j < optTextList.length(); j++) {
                                String txtOptVal = optTextList.optString(j);
                                // Empty entries are skipped.
                                if (!TextUtils.isEmpty(txtOptVal)) {
                                    itemText.addAnswer(txtOptVal);
                                }
                            }
                        }

                        this.poll.addOption(itemText);

                        break;

                    // continue moves on to the next item; unknown codes, which map to 0, add
                    // nothing to the poll.
                    default:
                        // unknown item type
                        continue;
                }

            }
        } catch (Exception e) {
            AppLog.warn("ResponsePollDetail", "parse - Exception="+e.getMessage(), e);
            markFailed(e);
        }
        return this;
    }
}
