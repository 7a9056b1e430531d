/*
 * Routes clicks on the feed header's like, share and comment areas to the detail listener by view
 * id. It passes the stored button view instead of the clicked layout, and ignores any other id.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class HeaderFeedActionBarClickListener implements View.OnClickListener {

	final HeaderFeedDetail detail;

	HeaderFeedActionBarClickListener(HeaderFeedDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View view) {
		// Without a detail listener every click is dropped.
		if (detail.detailListener != null) {
			int id = view.getId();
			if (id == R.id.btn_like_layout) {
				detail.detailListener.onLikeButtonClick(detail.likeButton);
			} else if (id == R.id.btn_share_layout) {
				detail.detailListener.onShareClick(detail.shareButton);
			} else if (id == R.id.btn_comment_layout) {
				detail.detailListener.onCommentClick(detail.commentButton);
			}
		}
	}

}
