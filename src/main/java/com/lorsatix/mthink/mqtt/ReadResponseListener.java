/*
 * Handles the HTTP response for a group request made by an arrived-message task; parseResponse
 * does the work and the other callbacks are empty. It parses the body as a
 * GroupActionAcceptResponse, applies it or reports a failed update to the cache, and returns the
 * parsed response in both cases.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.GroupActionAcceptResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.store.TTTalkContent;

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

		// Group data is applied and posted only on success for a group the store does not hold yet;
		// any other case reports a failed update.
		if (!response.isFailed() && !owner.owner.store.hasGroupById(group.groupId)) {
			response.applyBatch(owner.owner.context);
			// The cache updates come after applyBatch has run with the context, giving the cache
			// the group data first and then the group info.
			owner.owner.cache.update(response.getGroupData());
			owner.owner.cache.update(response.getGroupInfo());
		} else {
			owner.owner.cache.onUpdateFailed();
		}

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
