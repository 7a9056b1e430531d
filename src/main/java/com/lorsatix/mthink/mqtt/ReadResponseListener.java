package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.GroupActionAcceptResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Upload callback whose work is all in parseResponse; the start, success and error hooks do
 * nothing.
 */
class ReadResponseListener implements UploadCallback {
	final MessageArrivedTask owner;
	final TTTalkContent.GroupInfo group;

	ReadResponseListener(MessageArrivedTask task, TTTalkContent.GroupInfo group) {
		super();
		this.owner = task;
		this.group = group;
	}

	@Override
	public ResponseBase parseResponse(int code, String name, String content) {
		GroupActionAcceptResponse response = ResponseBase.parseAs(GroupActionAcceptResponse.class, content);

		// Group data is applied and posted only on success for a group this user does not own; any
		// other case clears the notifier.
		if (!response.isFailed() && !owner.owner.store.isGroupOwner(group.groupId)) {
			response.applyBatch(owner.owner.context);
			owner.owner.notifier.post(response.getGroupData());
			owner.owner.notifier.post(response.getGroupInfo());
		} else {
			owner.owner.notifier.clear();
		}

		// Returned whether or not it failed.
		return response;
	}

	@Override
	public void onStart(int code, String uri) {
	}

	@Override
	public void onSuccess(int id, String text, ResponseBase response) {
	}

	@Override
	public void onError(int code, int statusCode, ErrorResponse ex) {
	}
}
