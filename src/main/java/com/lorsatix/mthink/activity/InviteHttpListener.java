/*
 * Parses every reply as ResponseInviteOutsider, whatever the request code. On success it may apply
 * the reply to local data and the channel holder, then always shows a completion dialog. On error
 * it only closes the progress dialog, with no message shown.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseInviteOutsider;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class InviteHttpListener implements UploadCallback {
    final GroupInviteFragment owner;

    InviteHttpListener(GroupInviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String path, String body) {
        return ResponseBase.parseAs(ResponseInviteOutsider.class, body);
    }

    @Override
    public void onStart(int requestCode, String path) {
    }

    @Override
    public void onSuccess(int requestCode, String path, ResponseBase response) {
        // progressDialog may be null, so both callbacks check it before dismissing.
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }

        ResponseInviteOutsider invite = (ResponseInviteOutsider) response;
        // Local data and channelHolder change only when the status is not 200 and the reply is not
        // marked failed. The completion dialog below appears in every case.
        if (invite.getStatus() != 200 && !invite.isFailed()) {
            invite.applyBatch(owner.activity);
            owner.channelHolder.update(invite.getContent());
            owner.channelHolder.update(invite.getInfo());
        }

        MessageDialog.show(owner.activity, 4278190080L, R.string.member_invite_outsider_completed, new InviteCompleteListener(this)).show();
    }

    @Override
    public void onError(int requestCode, int statusCode, ErrorResponse error) {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
    }
}
