/*
 * Hosts a single-pane stack of channel screens: a channel detail screen when the launch intent
 * carries a channel id, otherwise the channel list. getLayoutId builds the stack that onCreate,
 * onBackPressed and the result methods later use. Callers open it with startWithChannelId or
 * startForResult. It ends with RESULT_OK plus the chosen channel through returnChannel, or with
 * RESULT_CANCELED through onRefresh.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ScreenStack;
import com.lorsatix.mthink.ui.SinglePaneStack;

/*
*  Hosts the channel list, or the detail screen of a given channel.
*/
public class ChannelActivity extends TTTalkActivity{

	// 채널 화면 root stacking view
	ScreenStack channelView = null;
	ChannelHolder channelHolder = null;
	/**
	 * Read once in onCreate; an empty or absent extra selects the list screen instead of the
	 * detail screen.
	 */
	private String channelId = null;

	public ChannelActivity() {
	}

	@Override
	public void onRefresh() {
		// Finishes without a result, so a caller of startForResult gets RESULT_CANCELED and no
		// channel extra.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}
	
	@Override
	protected int getLayoutId() {
		// channelView is only assigned here, so this must run before onCreate calls setupViews and
		// push on it.
		channelView = new SinglePaneStack(this);
		return channelView.getLayoutId();
	}

	@Override
	public int getRequestCode() {
		return 110;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Same extra key that startWithChannelId writes; startForResult writes none, so that path
		// shows the list.
		channelId = intent.getStringExtra("tttalk_fragment_channel_id");
		
		channelView.setupViews();

		channelHolder = ChannelHolder.getInstance(this);

		if (!TextUtils.isEmpty(channelId)) {
			ChannelDetailFragment fragment = ChannelDetailFragment.newInstance(channelId);
			fragment.setListener(new ChannelActivityListener(this));
			channelView.push(fragment, 0, 0);
		} else {
			ChannelListFragment fragment = ChannelListFragment.newInstance();
			fragment.setListener(new ChannelListener(this));
			channelView.push(fragment, 0, 0);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void startWithChannelId(Activity activity, String channelId) {
		Intent intent = new Intent(activity, ChannelActivity.class);
		// CLEAR_TOP brings an existing instance to the top of the task instead of stacking a
		// second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_fragment_channel_id", channelId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
	}
	
	public static void startForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ChannelActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
	}

	@Override
	public void onBackPressed() {
		// At the root screen the activity is left through ChannelRefreshRunnable. Deeper screens
		// are handled by the top fragment.
		if (channelView.isRoot()) {
			runOnUiThread(new ChannelRefreshRunnable(this));
		} else {
			PhotoPickerFragment fragment = channelView.peek();
			// A fragment that refuses leaving on back makes the press do nothing.
			if (fragment != null && fragment.canLeaveOnBack() == true) {
				// When closeInputIfOpen returns true and the transition is not 2, work is posted
				// to the main handler instead of popping now; otherwise the top screen is popped
				// with animation.
				if (fragment.closeInputIfOpen() && fragment.getTransition() != 2) {
					TTTalkApplication.mainHandler.post(new ChannelRunnable(this));
				} else {
					channelView.popWithAnimation();
				}
			}
		}
	}

	void returnChannel(TTTalkContent.Channel channel) {
		Intent intent = getIntent();
		// The channel is added to the launching intent itself, which then becomes the result for
		// the caller's onActivityResult.
		intent.putExtra("tttalk_fragment_channel", channel);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}
	
	
}
