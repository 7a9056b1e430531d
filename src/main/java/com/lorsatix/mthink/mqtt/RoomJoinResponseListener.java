package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.GroupActionAcceptResponse;
import com.lorsatix.mthink.response.ResponseBase;

/**
 * Handles the join response entirely in parseResponse. The other callbacks do nothing.
 */
class RoomJoinResponseListener implements UploadCallback {
	final PushMessageTask outer;

	final String roomId;

	RoomJoinResponseListener(PushMessageTask task, String s) {
		outer = task;
		roomId = s;
	}

	@Override
	public ResponseBase parseResponse(int i, String s, String s1) {
		GroupActionAcceptResponse groupactionacceptresponse = ResponseBase
				.parseAs(GroupActionAcceptResponse.class, s1);
		// A group the store already holds is treated as a failure, so its batch is not
		// applied again.
		if (groupactionacceptresponse.isFailed()
				|| outer.service.store.hasGroupById(roomId)) {
			outer.service.updater.onUpdateFailed();
		} else {
			// The batch is applied before the updater calls, so the stored data is in place when
			// they run.
			groupactionacceptresponse.applyBatch(outer.service.context);
			outer.service.updater.update(groupactionacceptresponse
					.getGroupData());
			outer.service.updater.update(groupactionacceptresponse
					.getGroupInfo());
		}
		// The response is returned in both branches.
		return groupactionacceptresponse;
	}

	@Override
	public void onError(int i, int j, ErrorResponse errorresponse) {
	}

	@Override
	public void onStart(int i, String s) {
	}

	@Override
	public void onSuccess(int i, String s, ResponseBase responsebase) {
	}
}
