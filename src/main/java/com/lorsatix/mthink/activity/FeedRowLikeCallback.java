package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Handles the response to a like request from a feed row. The body is parsed as
 * ResponseStatus, and success records the like with true.
 */
class FeedRowLikeCallback implements UploadCallback {
	final LikeClickListener owner;

	FeedRowLikeCallback(LikeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public ResponseBase parseResponse(int requestCode, String url, String response) {
		return ResponseBase.parseAs(ResponseStatus.class, response);
	}

	@Override
	public void onError(int requestCode, int errorCode, ErrorResponse error) {
		try {
			// The callback's state is restored before the server message is shown. Exceptions here
			// are logged, never rethrown.
			owner.callback.restore(owner.holder.adapter.activity.getResources());
			MessageDialog.show(
				owner.holder.adapter.activity, 4278190080L, error.message, null
			).show();
		} catch (Exception ex) {
			AppLog.warn(
				"FeedListFragment", "onHttpSendSuccess - [requestFeedUnlike] Exception=" + ex.getMessage(), ex
			);
		}
	}

	@Override
	public void onStart(int requestCode, String url) {
		// do nothing
	}

	@Override
	public void onSuccess(int requestCode, String url, ResponseBase response) {
		try {
			// The cast relies on parseResponse returning ResponseStatus; a failed cast is caught
			// and logged below.
			ResponseStatus status = (ResponseStatus) response;
			// Success needs both not failed and ok. The stored feed then takes the like and the
			// row's count, and the other screens hear of it; any other status restores and shows an
			// invalid-response error.
			if (!status.isFailed() && status.isOk()) {
				owner.attachment.updateLike(
					owner.holder.adapter.activity, true, owner.attachment.likes
				);
				ChannelHolder.getInstance(owner.holder.adapter.activity).update(owner.attachment);
			} else {
				owner.callback.restore(owner.holder.adapter.activity.getResources());
				MessageDialog.show(
					owner.holder.adapter.activity, 4278190080L, R.string.error_network_invalid_reponse, null
				).show();
			}
		} catch (Exception ex) {
			AppLog.warn(
				"FeedListFragment", "onHttpSendSuccess - [requestFeedUnlike] Exception=" + ex.getMessage(), ex
			);
		}
	}
}
