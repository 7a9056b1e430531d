/*
 * Builds the rows of FeedComposeActivity's attachment strip from the activity's imageList, which
 * gives both the item count and each bound image. Each row is an AttachImageViewHolder whose
 * thumbnail loads through the activity's Glide manager.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent.FeedAttachImage;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class FeedAttachmentAdapter implements ParallaxRecyclerAdapter.OnImageSwipeListener {
	final FeedComposeActivity activity;
	
	FeedAttachmentAdapter(FeedComposeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FeedAttachImage image = activity.imageList.get(position);
		FeedComposeActivity.AttachImageViewHolder itemHolder = (FeedComposeActivity.AttachImageViewHolder)holder;
		// Keeps the bound image on the holder so the row can be matched to its item later.
		itemHolder.image = image;
		// Content type 30 shows the play overlay. Every other type hides it, which also clears the
		// overlay from a recycled row.
		if (image.getContentType() == 30) {
			itemHolder.playIcon.setVisibility(View.VISIBLE);
		}
		else {
			itemHolder.playIcon.setVisibility(View.GONE);
		}
		
		ImageLoader.loadImage(activity.glideManager, image.getUrl(), itemHolder.thumbImage);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (AppLog.fileLogEnabled) {
			AppLog.debug("FeedComposeActivity", "AddedAdapter.onCreateViewHolder - position=" + viewType);
		}
		// Inflated with a null parent, so the root's layout parameters are not taken from the
		// recycler; viewType is only logged.
		View itemView = activity.inflater.inflate(R.layout.item_compose_attachment_image, null);
		FeedComposeActivity.AttachImageViewHolder holder = new FeedComposeActivity.AttachImageViewHolder(itemView);
		return holder;
	}
	
	@Override
	public int getItemCount() {
		return activity.imageList.size();
	}
}
