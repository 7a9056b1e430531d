/*
 * Handles the server reply to an upload made from the settings screen. The body is parsed as a
 * ResponseUserId, and on success app data is reset and a settings screen is opened. A failed reply
 * or a transport error shows a message dialog instead.
 */
package com.lorsatix.mthink.activity;

import android.content.Intent;
import android.content.res.Resources;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseUserId;
import com.lorsatix.mthink.settings.DefaultSettings;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class AppLaunchCallback implements UploadCallback {
    final SettingsConfirmDialogListener owner;

    AppLaunchCallback(final SettingsConfirmDialogListener listener) {
        owner = listener;
    }

    @Override
    public void onStart(int code, String url) {
    }

    @Override
    public ResponseBase parseResponse(int code, String url, String data) {
        return ResponseBase.parseAs(ResponseUserId.class, data);
    }

    @Override
    public void onSuccess(int code, String url, ResponseBase response) {
        // On success the device app data is reset before the settings intent is built. The feature
        // config's intent is preferred, and DefaultSettings is used only when that intent is null.
        if (!response.isFailed()) {
            AppConfig.DeviceInfo.resetAppData();
            Intent intent = TTTalkApplication.getFeatureConfig()
                    .makeSettingsIntent(owner.holder.settingsActivity);
            if (intent == null) {
                final DefaultSettings settings = new DefaultSettings();
                intent = settings.makeSettingsIntent(owner.holder.settingsActivity);
            }
            owner.holder.settingsActivity.startActivity(intent);
        } else {
            // A reply that parsed but reports failure gets a generic state-error text rather than
            // a message from the server.
            final Resources resources = owner.holder.settingsActivity.getResources();
            final String error = resources
                    .getString(R.string.error_network_result_state_error);
            MessageDialog.show(owner.holder.settingsActivity,
                    4278190080L,
                    error, null)
                    .show();
        }
    }

    @Override
    public void onError(int code, int state, ErrorResponse error) {
        // Transport errors show the message carried by the ErrorResponse.
        MessageDialog.show(owner.holder.settingsActivity,
                4278190080L,
                error.message, null).show();
    }
}
