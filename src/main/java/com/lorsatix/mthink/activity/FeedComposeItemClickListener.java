/*
 * Item click listener for the feed compose screen's attached-image list. A clicked image is
 * removed from the adapter, the list is hidden once it is empty, and the image's files are
 * deleted.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

/*
* Removes a clicked attach image from the feed compose screen.
*/
class FeedComposeItemClickListener implements ParallaxRecyclerAdapter.ItemClickListener {
	
	final FeedComposeActivity activity;
	
	FeedComposeItemClickListener(FeedComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(RecyclerView.ViewHolder holder) {
		if (AppLog.fileLogEnabled) {
			AppLog.debug("FeedComposeActivity", "onItemClick - onClick item");
		}

		// While the title's right button is disabled, clicks are logged and ignored, so no image
		// is removed in that state.
		if (activity.rightButton.isEnabled() == false) {
			AppLog.warn("FeedComposeActivity", "onItemClick - mTitleRightButton is disable, skip !!!");
			return;
		}

		FeedComposeActivity.AttachImageViewHolder viewHolder = (FeedComposeActivity.AttachImageViewHolder) holder;
		TTTalkContent.FeedAttachImage attachImage = viewHolder.image;

		// Only an image still in the list is removed, so a repeated click on the same item does
		// nothing.
		if (activity.imageList.contains(attachImage)) {
			activity.imageAdapter.removeItem(attachImage);
			// The recycler is hidden when the last image goes, leaving no empty list area.
			if (activity.imageList.isEmpty()) {
				activity.imageRecycler.setVisibility(View.GONE);
			}
			// Files are deleted after the image leaves the adapter, so the list no longer shows an
			// image whose files are gone.
			attachImage.deleteFiles();
		}
	}
}
