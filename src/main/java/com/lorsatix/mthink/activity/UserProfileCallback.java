/*
 * Handles the reply to saving the user's own profile, and both outcomes first dismiss the owner's
 * progress dialog. A successful reply, parsed as ResponseUser, updates in order the local profile
 * record, the stored name and thumbnail preferences when they changed, the channel holder and the
 * profile listener. A failed status or an HTTP error only shows a message dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseUser;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class UserProfileCallback implements UploadCallback {
    final UploadImageCallback owner;

    UserProfileCallback(final UploadImageCallback owner) {
        this.owner = owner;
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String contentType, String payload) {
        return ResponseBase.parseAs(ResponseUser.class, payload);
    }

    @Override
    public void onStart(int requestCode, String url) {
    }

    @Override
    public void onSuccess(int requestCode, String url, ResponseBase response) {
        this.owner.progressDialog.dismiss();
        ResponseUser userResponse = (ResponseUser) response;
        if (!userResponse.isFailed()) {
            TTTalkContent.UserInfo userInfo = userResponse.user;
            // Six profile columns are filled from the returned user, so the server's values
            // replace the local ones.
            final ContentValues values = new ContentValues();
            values.put("user_name", userInfo.userName);
            values.put("cell_phone", userInfo.cellPhone);
            values.put("open_cell_phone", userInfo.openCellPhone);
            values.put("chatt_allow", userInfo.chattAllowed);
            values.put("thumb_url", userInfo.thumbUrl);
            values.put("image_url", userInfo.imageUrl);
            // The object reached as owner.owner.owner supplies the activity, profile, settings,
            // channel holder and listener used below.
            this.owner.owner.owner.profile.update(this.owner.owner.owner.activity, values);
            // When either the signature check or the name check reports a change, the name and the
            // thumbnail URL are written together through one editor and committed once.
            if (this.owner.owner.owner.isSignatureChanged(userInfo) || this.owner.owner.owner.isNameChanged(userInfo)) {
                final SharedPreferences.Editor editor = this.owner.owner.owner.settings.openEditor();
                this.owner.owner.owner.settings.setUserName(editor, userInfo.userName);
                this.owner.owner.owner.settings.setUserThumbUrl(editor, userInfo.thumbUrl);
                this.owner.owner.owner.settings.commitEditor(editor);
            }
            this.owner.owner.owner.channelHolder.update(userInfo);
            // The listener is optional; when it is null, local state is still updated.
            if (this.owner.owner.owner.listener != null) {
                this.owner.owner.owner.listener.onProfileChanged(this.owner.owner.owner, userInfo);
            }
        } else {
            try {
                // A failed status gets a generic invalid-response message instead of text from the
                // server.
                MessageDialog.show(this.owner.owner.owner.activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
            } catch (Exception ex) {
                AppLog.warn(MyProfileFragment.TAG, "onHttpSendSuccess - [requestMyUserProfilePost] Exception=" + ex.getMessage(), ex);
            }
        }
    }

    @Override
    public void onError(int requestCode, int httpStatus, ErrorResponse reason) {
        this.owner.progressDialog.dismiss();
        try {
            // Exceptions while showing either dialog are only logged as warnings.
            MessageDialog.show(this.owner.owner.owner.activity, 4278190080L, reason.message, null).show();
        } catch (Exception ex) {
            AppLog.warn(MyProfileFragment.TAG, "onHttpSendSuccess - [requestMyUserProfilePost] Exception="+ ex.getMessage(), ex);
        }
    }
}
