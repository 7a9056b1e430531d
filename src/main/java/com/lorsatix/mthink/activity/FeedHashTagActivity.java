/*
 * Lists feed posts for one hashtag. start() puts the tag in the intent, and onCreate reads it and
 * pushes a FeedListFragment created for it onto a locked single-pane stack, with loadListener
 * attached. An empty or missing tag is only logged, and the stack stays empty. The stack is
 * created in getLayoutId(), which must run before setupViews() in onCreate.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.ScreenStack;
import com.lorsatix.mthink.ui.SinglePaneStack;

public class FeedHashTagActivity extends TTTalkActivity {
	ScreenStack fragmentContainer = null;

	private String hashtag = null;

	/**
	 * Both listeners are built with this activity when the fields are initialized. loadListener is
	 * the one attached to the list fragment in onCreate.
	 */
	FeedListFragment.FeedStateListener loadListener = new FeedHashTagListener( FeedHashTagActivity.this);

	FeedDetailFragment.FeedDetailListener feedListener = new HashTagSelectionHandler( FeedHashTagActivity.this);



	public static void start(Activity from, String hashtag) {
		Intent intent = new Intent(from, FeedHashTagActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_fragment_hashtag", hashtag);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_zoom_out);
	}

	@Override
	public void onRefresh() {
		finish();
		overridePendingTransition(R.anim.slide_zoom_in, R.anim.slide_to_right);
	}

	@Override
	protected int getLayoutId() {
		super.setTheme(R.style.Theme_Translucent);

		fragmentContainer = new SinglePaneStack(this);
		// The stack is locked before its layout id is returned.
		fragmentContainer.setLocked( true);

		return fragmentContainer.getLayoutId();
	}

	@Override
	public void onBackPressed() {
		// At the root, back closes the screen only when the top fragment reports canLeaveOnBack().
		// Deeper in the stack, that same check allows a pop.
		if (this.fragmentContainer.isRoot()) {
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

		fragmentContainer.setupViews();

		Intent intent = getIntent();
		hashtag = intent.getStringExtra("tttalk_fragment_hashtag");
		// TextUtils.isEmpty treats null and "" alike, so in either case no fragment is pushed.
		if ( TextUtils.isEmpty( hashtag ) ) {
			AppLog.warn( "FeedHashTagActivity", "onCreate - [NAVER GET HERE] hashtag is null !!!!");
		}
		else {
			FeedListFragment f = FeedListFragment.create( hashtag);
			f.setListener(this.loadListener);
			fragmentContainer.push(f, 0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getRequestCode() {
		return 150;
	}
}
