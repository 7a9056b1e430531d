/*
 * Opens the profile viewer when a feed comment sender's photo is tapped. It uses the detail
 * fragment's store, bitmap loader, activity and request manager, all reached through the adapter's
 * owner.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class FeedProfilePhotoClickListener implements View.OnClickListener
{
	final FeedCommentAdapter holder;
	final TTTalkContent.FeedComment item;

	FeedProfilePhotoClickListener(FeedCommentAdapter adapter, TTTalkContent.FeedComment comment)
	{
		holder = adapter;
		item = comment;
	}

	@Override
	public void onClick(View view)
	{
		// Get user
		TTTalkContent.UserInfo user= holder.owner.feedStore.findUser(item.senderId);
		// A sender not found in the feed store is logged and the tap is ignored.
		if (user == null)
		{
			AppLog.error("FeedDetailFragment", "onClickProfilePhoto - user is NULL!!!");
			return;
		}

		ImageView imageView= (ImageView)view;

		// Show profile dialog
		Bitmap bitmap= holder.owner.bitmapLoader.getDrawableBitmap(item.senderId, imageView);
		// Nothing opens unless a bitmap is already loaded for this image view.
		if (bitmap != null)
		{
			ProfileViewer backPanel= ProfileViewer.getInstance();
			backPanel.attach(holder.owner.activity);
			backPanel.show(holder.owner.requestManager, imageView, bitmap, user);
		}
	}
}
