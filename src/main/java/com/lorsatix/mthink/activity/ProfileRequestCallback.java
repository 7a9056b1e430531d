/*
 * Handles the reply to a profile save request. The body is parsed as a ResponseUser; on success
 * the returned user is written to the local profile row, to the stored settings when the photo or
 * name changed, and to the channel holder, and the owner's listener is told. A failed reply or an
 * error shows a message dialog instead. Both success and error close the progress dialog first.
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
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ProfileRequestCallback implements UploadCallback {

    final AppDialog  dialog;
    final ProfileClickListener clickListener;

    ProfileRequestCallback(ProfileClickListener listener, AppDialog progress) {

        this.clickListener = listener;
        this.dialog = progress;
    }

    @Override
    public void onStart(int reqId, String image) {
    }

    @Override
    public ResponseBase parseResponse(int reqId, String image, String body) {

        // Parsing as ResponseUser lets onSuccess cast the response without a type check.
        return ResponseBase.parseAs(ResponseUser.class, body);
    }

    @Override
    public void onSuccess(int reqId, String image, ResponseBase response) {

        // The dialog is closed before either branch runs, so it does not stay up after a reply.
        dialog.dismiss();

        ResponseUser result = (ResponseUser) response;

        if (!result.isFailed()) {

            TTTalkContent.UserInfo user = result.user;

            ContentValues values = new ContentValues();

            values.put("user_name", user.userName);
            values.put("cell_phone", user.cellPhone);
            values.put("open_cell_phone", Boolean.valueOf(user.openCellPhone));
            values.put("chatt_allow", Boolean.valueOf(user.chattAllowed));

            // After a photo change, both image URLs and the stored thumbnail URL are set to a
            // single space, and the flag is reset so the next save leaves them alone.
            if (clickListener.owner.photoChanged) {

                values.put("thumb_url", " ");
                values.put("image_url", " ");

                SharedPreferences.Editor editor = clickListener.owner.settings.openEditor();

                clickListener.owner.settings.setUserThumbUrl(editor, " ");

                clickListener.owner.settings.commitEditor(editor);

                clickListener.owner.photoChanged = false;
            }

            // Writes the collected fields into the profile row through the owner's activity.
            clickListener.owner.profile.update(clickListener.owner.activity, values);

            // The stored user name is rewritten only when isNameChanged reports a change for this
            // user.
            if (clickListener.owner.isNameChanged(user)) {

                SharedPreferences.Editor editor = clickListener.owner.settings.openEditor();

                clickListener.owner.settings.setUserName(editor, user.userName);

                clickListener.owner.settings.commitEditor(editor);
            }

            clickListener.owner.channelHolder.update(user);

            // Notify the listener of the updated profile
            if (clickListener.owner.listener != null) {
                clickListener.owner.listener.onProfileChanged(clickListener.owner, user);
            }
        }
        else {

            // A reply flagged as failed shows a generic invalid-response message; any exception
            // from showing the dialog is logged, not thrown.
            try {
                MessageDialog.show(clickListener.owner.activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
            }
            catch (Exception e) {
                AppLog.warn(MyProfileFragment.TAG, "onHttpSendSuccess - [requestMyUserProfilePost] Exception=" + e.getMessage(), e);
            }
        }
    }

    @Override
    public void onError(int reqId, int errCode, ErrorResponse response) {

        // Shows the message from the error response, so response must be non-null here; an
        // exception from the dialog is logged as in onSuccess.
        dialog.dismiss();

        try {
            MessageDialog.show(clickListener.owner.activity, 4278190080L, response.message, null).show();
        }
        catch (Exception e) {
            AppLog.warn(MyProfileFragment.TAG, "onHttpSendSuccess - [requestMyUserProfilePost] Exception=" + e.getMessage(), e);
        }
    }
}
