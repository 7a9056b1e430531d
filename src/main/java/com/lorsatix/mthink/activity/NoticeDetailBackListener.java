/*
 * Sends both notice-detail callbacks, fragment attachment and notice loading, to the activity's
 * back handling, so either event navigates back.
 */
package com.lorsatix.mthink.activity;

class NoticeDetailBackListener implements NoticeDetailFragment.NoticeDetailListener {
	
	NoticeDetailBackListener(NoticeDetailActivity activity1) {
		activity = activity1;
	}

	@Override
	public void onFragmentAttached(NoticeDetailFragment that) {
		activity.onBackPressed();
	}

	@Override
	public void onNoticeLoaded(String name) {
		activity.onBackPressed();
	}

	final NoticeDetailActivity activity;
}
