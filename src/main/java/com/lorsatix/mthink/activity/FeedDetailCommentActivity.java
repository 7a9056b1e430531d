/*
 * Adds an untitled entry point to the feed detail screen. startComment sets the title flag false,
 * so the inherited onCreate builds a newNoTitleInstance fragment and onRefresh closes with the
 * hold and slide-down animation.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;

public class FeedDetailCommentActivity extends FeedDetailActivity {

	///@@ Title 이 없는 실행 요청
	public static void startComment(Activity from, String group, int feedType, String feedId) {
		Intent intent = new Intent(from, FeedDetailCommentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_fragment_title_has", false);
		intent.putExtra("tttalk_fragment_group_id", group);
		intent.putExtra("tttalk_fragment_feed_id", feedId);
		intent.putExtra("tttalk_fragment_feed_type", feedType);
		from.startActivity(intent);
		// Passing 0, 0 opens the screen with no transition animation.
		from.overridePendingTransition(0, 0);
	}
}
