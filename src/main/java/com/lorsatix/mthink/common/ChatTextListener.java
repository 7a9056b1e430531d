/*
 * Upload callback that parses the server reply as a chat-name response and, on success, writes
 * that name into the txt_chat text view found under the profile's root view.
 */
package com.lorsatix.mthink.common;

import android.text.TextUtils;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseProfileChatName;

class ChatTextListener implements UploadCallback
{

	final ProfileViewer profile;

	ChatTextListener(ProfileViewer profile) {
		this.profile = profile;
	}

	@Override
	public void onStart(int requestId, String path) {

	}

	@Override
	public ResponseBase parseResponse(int requestId, String path, String text) {
		return ResponseBase.parseAs(ResponseProfileChatName.class, text);
	}

	@Override
	public void onSuccess(int requestId, String path, ResponseBase result) {
		ResponseProfileChatName resp = (ResponseProfileChatName) result;
		// A null response or an empty name leaves the current text untouched; onStart and onError
		// do nothing, so a failed request changes nothing on screen.
		if (resp == null || TextUtils.isEmpty(resp.getChatName()))
			return; // nothing to update
		TextView chatt = (TextView) profile.root.findViewById(R.id.txt_chat);
		chatt.setText(resp.getChatName());
	}

	@Override
	public void onError(int requestId, int status, ErrorResponse err) {

	}
}
