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

		// Notices without a url are ignored. The url argument is not used; the notice's own url is
		// opened.
		if ( notice != null && notice.url != null )
		{
			NoticeDetailActivity.startNoticeDetail( activity, notice.url );
		}
	}
}
