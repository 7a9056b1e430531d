/*
 * Opens the notice detail screen from the main activity for each clicked notice. The ready
 * callback does nothing.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

class NoticeClickListener implements NoticeListFragment.OnNoticeActionListener
{
	final TTTalkMainActivity activity;
	
	NoticeClickListener( TTTalkMainActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onFragmentReady(NoticeListFragment fragment) {
	}

	@Override
	public void onNoticeClicked(NoticeListFragment fragment, TTTalkContent.Notice notice, String url) {

		// Notices without an id are ignored. The title argument is not used.
		if ( notice != null && notice.noticeId != null )
		{
			// Only the notice id is passed on.
			NoticeDetailActivity.startNoticeDetail( activity, notice.noticeId );
		}
	}
}
