/*
 * Parses a fetched poll detail and, when the reply contains a poll, puts that poll at the top of
 * the poll list through the owner's adapter. Errors, failed replies and replies with no poll
 * change nothing.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponsePollDetail;
import com.lorsatix.mthink.store.TTTalkContent;

class PollLoadListener implements UploadCallback {
    final PollPushListener owner;

    PollLoadListener(PollPushListener owner) {
        this.owner = owner;
    }

    @Override
        public void onStart(int requestId, String uri) {

        }

    @Override
        public ResponseBase parseResponse(int requestId, String uri, String response) {
            return ResponseBase.parseAs(ResponsePollDetail.class, response);
        }

    @Override
        public void onSuccess(int requestId, String uri, ResponseBase response) {
            if (response.isFailed() == false) {
                ResponsePollDetail pr = (ResponsePollDetail) response;
                TTTalkContent.Poll poll = pr.getPoll();
                if (poll != null) {
                    // The poll is inserted at index 0, so it appears first in the list.
                    owner.owner.adapter.insertItem(poll, 0);
                }
            }
        }

    @Override
        public void onError(int requestId, int code, ErrorResponse err) {

        }
    }
