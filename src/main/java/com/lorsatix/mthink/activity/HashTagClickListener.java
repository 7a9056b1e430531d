/*
 * Forwards a tapped hashtag from feed text to FeedListFragment's listener. A tag that is empty or
 * equal to the fragment's currentTag is only logged.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.hashtag.TagLinkSpan;

class HashTagClickListener implements TagLinkSpan.OnTagClickListener {
	final FeedListFragment fragment;
	
	HashTagClickListener(FeedListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onTagClicked(String hashTag) {
		if (!TextUtils.isEmpty(hashTag) && !hashTag.equals(fragment.currentTag)) {
			if (AppLog.fileLogEnabled) {
				AppLog.debug("FeedListFragment", "mOnTagHashClickListener.onClick - hashTag=" + hashTag);
			}
			
			// With no listener set, a new tag is dropped.
			if (fragment.listener != null) {
				fragment.listener.onHashTagClicked(fragment, hashTag);
			}
		} else {
			AppLog.error("FeedListFragment", "mOnTagHashClickListener.onClick - same tag so skip!!, hashTag=" + hashTag);
		}
	}
}
