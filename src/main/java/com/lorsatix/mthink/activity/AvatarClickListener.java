/*
 * Opens a profile panel when a feed item's avatar is tapped. It looks up the sender in the
 * fragment's content store and takes the avatar bitmap from the image cache. Both go to the shared
 * ProfileViewer, after it is attached to the fragment's activity; if either lookup returns null,
 * nothing happens.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.store.TTTalkContent;
import de.hdodenhof.circleimageview.CircleImageView;

class AvatarClickListener implements View.OnClickListener {
	final SearchFeedFragment.SearchFeedAdapter adapter;
	final TTTalkContent.Feed item;

	AvatarClickListener(SearchFeedFragment.SearchFeedAdapter feedAdapter, TTTalkContent.Feed member) {
		adapter = feedAdapter;
		item = member;
	}

	public void onClick(View view) {
		// The cast requires the clicked view to be a CircleImageView; any other view throws
		// ClassCastException.
		CircleImageView avatarView = (CircleImageView)view;
		TTTalkContent.UserInfo user = adapter.fragment.contentStore.findUser(item.senderId);
		if (user != null) {
			Bitmap bitmap = adapter.fragment.imageCache.getDrawableBitmap(item.senderId, avatarView);
			if (bitmap != null) {
				ProfileViewer panelManager = ProfileViewer.getInstance();
				panelManager.attach(adapter.fragment.activity);
				panelManager.show(adapter.fragment.requestManager, avatarView, bitmap, user);
			}
		}
	}
}
