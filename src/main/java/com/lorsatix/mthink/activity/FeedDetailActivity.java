/*
 * Shows one feed post in a FeedDetailFragment hosted on a single-pane screen stack. The static
 * start methods pack a shared set of intent keys (title flag, last-position flag, feed id and
 * type, and optionally a group, comment id or search keyword), and onCreate reads them back to
 * choose one fragment factory. The stack is created in getLayoutId(), which must run before
 * setupViews() in onCreate. Each time the screen resumes, notifications for its feed are
 * cancelled. isCurrentFeed lets callers check whether a feed is the one on top.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ScreenStack;
import com.lorsatix.mthink.ui.SinglePaneStack;

public class FeedDetailActivity extends TTTalkActivity {
	ScreenStack fragmentContainer = null;

	private NotificationController notificationController = null;
 	/**
 	 * Set from the intent in onCreate; it selects both the fragment variant and the closing
 	 * animation in onRefresh.
 	 */
 	private boolean showTitle = false;
	private String groupId = null;
	private String feedId = null;
	/**
	 * This single listener instance is attached to whichever fragment onCreate creates.
	 */
	private FeedDetailFragment.FeedDetailListener feedListener = new FeedDetailListener( FeedDetailActivity.this);


	///@@ Title 이 있는 실행 요청
	public static void start(Activity from, int feedType, String feedId) {
		// With a null group, onCreate finds no group or search extra and position_last false, so
		// this path ends at FeedDetailFragment.newInstance.
		startInGroup(from, null, feedType, feedId);
	}

	///@@ Title 이 있는 실행 요청 - Group Name 을 연동해 줌
	public static void startInGroup(Activity from, String group, int feedType, String feedId) {
		Intent intent = new Intent(from, FeedDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_fragment_title_has", true);
		intent.putExtra("tttalk_fragment_position_last", false);
		// A non-null group makes onCreate take the group branch before it checks the search
		// keyword or the last-position flag.
		intent.putExtra("tttalk_fragment_group_id", group);
		intent.putExtra("tttalk_fragment_feed_id", feedId);
		intent.putExtra("tttalk_fragment_feed_type", feedType);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_zoom_out);
	}

	///@@ Title 이 있는 실행 요청
	public static void startLast(Activity from, int feedType, String feedId) {
		// No comment id is put here, so onCreate calls newCommentInstance with a null comment id.
		// No transition animation is set.
		Intent intent = new Intent(from, FeedDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_fragment_title_has", true);
		intent.putExtra("tttalk_fragment_position_last", true);
		intent.putExtra("tttalk_fragment_feed_id", feedId);
		intent.putExtra("tttalk_fragment_feed_type", feedType);
		from.startActivity(intent);
	}

	///@@ 실행 요청
	public static void startAtComment( Activity from, int feedType, String feedId, String commentId) {
		Intent intent = new Intent(from, FeedDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_fragment_title_has", true);
		intent.putExtra("tttalk_fragment_position_last", true);
		intent.putExtra("tttalk_fragment_feed_id", feedId);
		intent.putExtra("tttalk_fragment_feed_type", feedType);
		intent.putExtra("tttalk_fragment_feed_comment_id", commentId);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_zoom_out);
	}

	///@@ 실행 요청 (전환 애니메이션 없음)
	public static void startAtCommentNoTransition(Activity from, int feedType, String feedId, String commentId) {
		Intent intent = new Intent(from, FeedDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_fragment_title_has", true);
		intent.putExtra("tttalk_fragment_position_last", true);
		intent.putExtra("tttalk_fragment_feed_id", feedId);
		intent.putExtra("tttalk_fragment_feed_type", feedType);
		intent.putExtra("tttalk_fragment_feed_comment_id", commentId);
		from.startActivity(intent);
	}

	///@@ Title 이 있는 실행 요청
	public static void startWithSearch(Activity from, int feedType, String feedId, String searchKeyword) {
		// onCreate checks the keyword before the position flag, so a non-empty keyword always
		// gives the search instance. A null or empty keyword falls through to newInstance.
		Intent intent = new Intent(from, FeedDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_fragment_title_has", true);
		intent.putExtra("tttalk_fragment_position_last", false);
		intent.putExtra("tttalk_fragment_feed_id", feedId);
		intent.putExtra("tttalk_fragment_feed_type", feedType);
		intent.putExtra("tttalk_fragment_search", searchKeyword);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_zoom_out);
	}


	@Override
	public void onRefresh() {
		finish();
		// Titled screens slide back to the right. Untitled ones, opened through
		// FeedDetailCommentActivity.startComment, hold while sliding to the bottom.
		if ( this.showTitle ) {
			overridePendingTransition(R.anim.slide_zoom_in, R.anim.slide_to_right);
		}
		else {
			overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
		}
	}

	@Override
	public String getGroupId() {
		return this.groupId;
	}

	@Override
	protected int getLayoutId() {
		// The translucent theme is applied before the stack is created and its layout id returned.
		super.setTheme(R.style.Theme_Translucent);

		fragmentContainer = new SinglePaneStack(this);

		return fragmentContainer.getLayoutId();
	}

	@Override
	public void onBackPressed() {
		if (this.fragmentContainer.isRoot()) {
			// At the root, the top fragment is not null-checked. Back closes the screen only when
			// it reports canLeaveOnBack(); otherwise back is ignored.
			PhotoPickerFragment currentContainerState = this.fragmentContainer.peek();

			if ( currentContainerState.canLeaveOnBack() ) {
				currentContainerState.closeInputIfOpen();
				onRefresh();
			}
		} else {
			PhotoPickerFragment currentContainerState = this.fragmentContainer.peek();
			if (currentContainerState != null && currentContainerState.canLeaveOnBack()) {
				currentContainerState.closeInputIfOpen();
				fragmentContainer.popWithAnimation();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This goes through the override below, which skips the request on API 26. Any exception
		// from locking portrait is caught and ignored.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {
		}

		fragmentContainer.setupViews();

		notificationController = NotificationController.getInstance(this);

		FeedDetailFragment f;
		Intent intent = getIntent();

		// Missing extras give feed type 0, a null feed id and group id, and a title flag of true.
		int feedType = intent.getIntExtra("tttalk_fragment_feed_type", 0);
		feedId = intent.getStringExtra("tttalk_fragment_feed_id");
		this.showTitle = intent.getBooleanExtra("tttalk_fragment_title_has", true);
		this.groupId = intent.getStringExtra("tttalk_fragment_group_id");

		// Branch order: untitled gives newNoTitleInstance. Titled with a group gives
		// newGroupInstance; titled with a non-empty search keyword gives newSearchInstance. Titled
		// with position_last true gives newCommentInstance, and any other titled case gives
		// newInstance. For example, startAtComment reaches newCommentInstance.
		if ( this.showTitle ) {
			if ( this.groupId != null ) {
				f = FeedDetailFragment.newGroupInstance( this.groupId, feedType, feedId);
				f.setListener( this.feedListener);
				fragmentContainer.push(f, 0, 0);
			}
			else {
				String searchKeyword = intent.getStringExtra("tttalk_fragment_search");
				if ( !TextUtils.isEmpty(searchKeyword)) {
					f = FeedDetailFragment.newSearchInstance( feedType, feedId, searchKeyword);
					f.setListener( this.feedListener);
					fragmentContainer.push(f, 0, 0);
				}
				else {
					boolean showLast = intent.getBooleanExtra("tttalk_fragment_position_last", false);
					if (showLast) {
						String commentId = intent.getStringExtra("tttalk_fragment_feed_comment_id");
						f = FeedDetailFragment.newCommentInstance(feedType, feedId, commentId);
						f.setListener(this.feedListener);
						fragmentContainer.push(f, 0, 0);
					} else {
						f = FeedDetailFragment.newInstance(feedType, feedId);
						f.setListener(this.feedListener);
						fragmentContainer.push(f, 0, 0);
					}
				}
			}
		}
		else {
			f = FeedDetailFragment.newNoTitleInstance( this.groupId, feedType, feedId);
			f.setListener( this.feedListener);
			fragmentContainer.push(f, 0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// feedId was read from the intent in onCreate and is passed as is, even when null.
		notificationController.cancelFeedNotification(feedId);
	}

	/// API 26 에서는 화면 방향을 고정하지 않음
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 (O), every orientation request is dropped, including the portrait lock in
		// onCreate; other levels pass it to the framework.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	@Override
	public int getRequestCode() {
		return 40;
	}

	/// feedid 일치 여부 검사
	public boolean isCurrentFeed(String feedId) {
		// Returns true only for an added top fragment whose getScreenId() is 1, which is taken to
		// mean a FeedDetailFragment. feedId must not be null.
		PhotoPickerFragment current = this.fragmentContainer.peek();

		if ((current != null) && current.isAdded() ) {
			if ( current.getScreenId() == 1 ) {
				FeedDetailFragment feedFragment = (FeedDetailFragment) current;
				String CurrentfeedId = feedFragment.getFeedKey();
				// The call is made on the argument, so a null CurrentfeedId simply yields false.
				if (feedId.equals(CurrentfeedId)) {
					return true;
				}
			}
		}
		return false;
	}
}
