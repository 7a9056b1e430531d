/*
 * Links the notice list fragment to NoticeActivity. A ready signal backs out of the current page,
 * and a tapped notice opens its detail screen with the notice id and the given client id.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

class NoticeListener implements NoticeListFragment.OnNoticeActionListener {
    final NoticeActivity activity;
    
    NoticeListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentReady(NoticeListFragment fragment) {
        activity.onBackPressed();
    }

    @Override
    public void onNoticeClicked(NoticeListFragment fragment, TTTalkContent.Notice item, String clientId) {
        NoticeDetailActivity.startNoticeDetailWithTitle(activity, item.noticeId, clientId);
    }
}
