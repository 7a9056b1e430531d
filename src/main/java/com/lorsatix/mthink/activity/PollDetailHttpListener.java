/*
 * Receives the result of the poll close request sent from the poll menu, parsing the body as a
 * ResponseStatus. The fragment's loading dialog is shown when the request starts and dismissed
 * when a result or an error arrives. A response that is failed or not OK shows an error message.
 * Otherwise the poll is removed from the channel holder and the fragment's listener, if set, hears
 * onPollDeleted.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class PollDetailHttpListener implements UploadCallback {
	final PollMenuListener owner;

	PollDetailHttpListener(PollMenuListener listener) {
		owner = listener;
	}

	public void onStart(int requestId, String url) {
		owner.owner.owner.showLoadingDialog();
	}

	public ResponseBase parseResponse(int requestId, String url, String body) {
		return ResponseBase.parseAs(ResponseStatus.class, body);
	}

	public void onSuccess(int requestId, String url, ResponseBase response) {
		PollDetailFragment fragment = owner.owner.owner;
		// loadingDialog may be null here, so it is checked before dismissing, both here and in
		// onError.
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}
		try {
			// The cast relies on parseResponse having produced a ResponseStatus; any exception in
			// this block, including a failed cast, is logged and swallowed.
			ResponseStatus status = (ResponseStatus)response;
			if (status.isFailed() || !status.isOk()) {
				MessageDialog.show(fragment.activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
			} else {
				fragment.channelHolder.removePoll(fragment.poll);
				if (fragment.listener != null) {
					fragment.listener.onPollDeleted(fragment);
				}
			}
		} catch (Exception e) {
			AppLog.error("PollDetailFragment", "onHttpSendSuccess - [Delete Poll] Exception=" + e.getMessage(), e);
		}
	}

	public void onError(int requestId, int code, ErrorResponse error) {
		PollDetailFragment fragment = owner.owner.owner;
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}
		try {
			// A null error or a failure while showing the dialog is caught and logged, not
			// rethrown.
			MessageDialog.show(fragment.activity, 4278190080L, error.message, null).show();
		} catch (Exception e) {
			AppLog.error("PollDetailFragment", "onHttpSendSuccess - [requestPollDelete] Exception=" + e.getMessage(), e);
		}
	}
}
