package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent.FeedAttachImage;
import com.lorsatix.mthink.store.TTTalkContent.FeedComment;
import com.lorsatix.mthink.store.TTTalkContent.UserInfo;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

/**
 * Binds the comments list of FeedDetailFragment into comment rows showing author name, date, text,
 * author photo, an optional attached image and the upload state. Each bind sets new click
 * listeners that capture the current comment, so a recycled row does not act on the comment it
 * showed before. The retry listener hands the comment to the fragment's commentSender, and the
 * delete listener is set on the same bind.
 */
class FeedCommentAdapter implements ParallaxRecyclerAdapter.OnImageSwipeListener {
		final FeedDetailFragment owner;
		
		FeedCommentAdapter(FeedDetailFragment f) {
			this.owner = f;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			FeedComment comment = owner.comments.get(position);
			
			FeedDetailFragment.CommentViewHolder commentHolder = (FeedDetailFragment.CommentViewHolder)holder;
			commentHolder.comment = comment;
			// An empty name shows the unknown-user string. Otherwise the stored name is shown, and
			// it is replaced by the formatted user and real names when the real-name option is on
			// and feedStore knows the sender.
			if (!TextUtils.isEmpty(comment.userName)) {
				commentHolder.userNameText.setText(comment.userName);
				// Displayname 처리
				if (AppConfig.FeatureFlags.isOptionRealName()) {
					UserInfo oUser = owner.feedStore.findUser(comment.senderId);
					if (oUser != null) {
						commentHolder.userNameText.setText(TaskExecutor.formatName(oUser.userName, oUser.userNameReal));
					}
				}
			} else {
				commentHolder.userNameText.setText(R.string.user_unknown);
			}
			// Start and end are the same instant, so this prints a single date and time with an
			// abbreviated month.
			commentHolder.dateText.setText(DateUtils.formatDateRange(owner.activity, comment.createDate, comment.createDate,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
			
			// Empty text hides the view, which resets a recycled row that showed text before.
			if (!TextUtils.isEmpty(comment.comment)) {
				commentHolder.commentText.setVisibility(View.VISIBLE);
				commentHolder.commentText.setText(comment.getSpannedComment());
			}
			else {
				commentHolder.commentText.setVisibility(View.GONE);
			}
			
			// The author photo URL comes from comment.extra, made absolute before loading.
			ImageLoader.loadUserThumb(owner.requestManager, ServerApi.getAbsoluteUrl(comment.extra), commentHolder.userPhoto);
			commentHolder.userPhoto.setOnClickListener(new FeedProfilePhotoClickListener(this, comment));
			// Without an attachment, the image click listener is cleared so a recycled row cannot
			// fire for an earlier comment's image.
			if (comment.hasAttachment()) {
				commentHolder.imageLayout.setVisibility(View.VISIBLE);
				FeedAttachImage attachImage = comment.getAttachment();
				ImageLoader.loadErrorImage(owner.requestManager, ServerApi.getAbsoluteUrl(attachImage.getUrl()), commentHolder.commentPhoto);
				commentHolder.commentPhoto.setOnClickListener(new FeedPhotoClickListener(this, comment, attachImage));
			} else {
				commentHolder.imageLayout.setVisibility(View.GONE);
				commentHolder.commentPhoto.setOnClickListener(null);
			}
			
			// States 0 and 3 draw the row as not failed, state 1 shows upload progress with
			// comment.count, and state 2 draws it as failed.
			switch (comment.state) {
			case 0:
			case 3: {
				commentHolder.setFailedState(false);
			} break;
			case 1: {
				commentHolder.showUploadProgress(true, comment.count);
			} break;
			case 2: {
				commentHolder.setFailedState(true);
			} break;
			}
			commentHolder.deleteButton.setOnClickListener(new FeedAttachmentClickListener2(this, comment));
			commentHolder.retryButton.setOnClickListener(new SubscribeClickListener(this, comment, commentHolder));
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with a null parent, so the root's layout parameters are not taken from the
			// recycler.
			View itemView = owner.mLayoutInflater.inflate(R.layout.item_list_feed_comment, null);
			FeedDetailFragment.CommentViewHolder holder = new FeedDetailFragment.CommentViewHolder(itemView);
			
			return holder;
		}
		
		@Override
		public int getItemCount() {
			return owner.comments.size();
		}
}
