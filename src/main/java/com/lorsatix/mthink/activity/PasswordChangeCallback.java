/*
 * Receives the result of a password change request. parseResponse reads the reply as a
 * ResponseStatus, and both error and success first dismiss the progress dialog. An error shows the
 * server's message in a dialog, while a success that is not failed and is ok notifies the settings
 * owner's listener, if one is set.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class PasswordChangeCallback implements UploadCallback {
    final PasswordChangeClickListener clickListener;
    final AppDialog dialog;

    PasswordChangeCallback(PasswordChangeClickListener passwordChangeClickListener, AppDialog appDialog) {
        clickListener = passwordChangeClickListener;
        dialog = appDialog;
    }

    @Override
    public ResponseBase parseResponse(int i, String str, String str2) {
        // Only the third string argument is parsed; the request code and the second string are
        // ignored.
        return ResponseBase.parseAs(ResponseStatus.class, str2);
    }

    @Override
    public void onStart(int i, String str) {
    }

    @Override
    public void onError(int i, int i2, ErrorResponse errorResponse) {
        dialog.dismiss();
        // Any exception from building or showing the error dialog, such as a null errorResponse,
        // is logged instead of propagated.
        try {
            MessageDialog.show(clickListener.owner.activity, 4278190080L, errorResponse.message, null).show();
        } catch (Exception e) {
            AppLog.error(PasswordSettingsFragment.TAG, "onHttpSendSuccess - [requestUserPasswordChangePost] Exception=" + e);
        }
    }

    @Override
    public void onSuccess(int i, String str, ResponseBase responseBase) {
        dialog.dismiss();
        try {
            ResponseStatus responseStatus = (ResponseStatus) responseBase;
            // Both checks must pass; a status that reports neither failed nor ok notifies nothing.
            if (!responseStatus.isFailed() && responseStatus.isOk()) {
                if (clickListener.owner.listener != null) {
                    clickListener.owner.listener.onPasswordChanged(clickListener.owner);
                }
            }
        } catch (Exception e) {
            AppLog.warn(PasswordSettingsFragment.TAG, "onHttpSendSuccess - Exception=" + e.getMessage(), e);
        }
    }
}
