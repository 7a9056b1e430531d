/*
 * Passes a tap on a subjective poll answer to the poll detail fragment's listener, together with
 * the group id and the poll. The question title is logged first when file logging is on, and
 * nothing happens without a listener.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.ItemPollSubjective;

class PollShowMoreListener implements ItemPollSubjective.SubjectiveListener {
    final PollDetailFragment fragment;

    PollShowMoreListener(PollDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubjectiveClick(TTTalkContent.Poll.PollTextItem pollTextItem) {
        if(AppLog.fileLogEnabled)
            AppLog.debug("PollDetailFragment", "onShowMore - question=" + pollTextItem.title);

        if(fragment.listener != null)
            fragment.listener.onSubjectiveClicked(fragment.groupId, fragment.poll, pollTextItem);
    }
}
