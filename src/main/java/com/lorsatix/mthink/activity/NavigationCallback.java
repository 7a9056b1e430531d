/*
 * Handles the reply to an upload request whose body is parsed as ResponseUserId. A reply that is
 * not failed resets app data and starts a settings screen, using the feature config's intent or,
 * if that is null, the one from DefaultSettings. A failed reply shows a generic network error, and
 * a transport error shows the error's own message. Both use MessageDialog with the same constant.
 */
package com.lorsatix.mthink.activity;

import android.content.Intent;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseUserId;
import com.lorsatix.mthink.settings.DefaultSettings;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class NavigationCallback implements UploadCallback {
    final DialogConfirmListener5 confirmListener;

    NavigationCallback(DialogConfirmListener5 dialogConfirmListener5) {
        this.confirmListener = dialogConfirmListener5;
    }

    /**
     * Only the body string is parsed; the request code and the other string are ignored.
     */
    public ResponseBase parseResponse(int i, String str, String str2) {
        return ResponseBase.parseAs(ResponseUserId.class, str2);
    }

    public void onStart(int i, String str) {
    }

    public void onSuccess(int i, String str, ResponseBase responseBase) {
        if (!responseBase.isFailed()) {
            AppConfig.DeviceInfo.resetAppData();
            Intent resolveLaunchIntent = TTTalkApplication.getFeatureConfig().makeSettingsIntent(this.confirmListener.owner.activity);
            // A null intent from the feature config falls back to the DefaultSettings intent, so
            // startActivity is not handed null from the config path.
            if (resolveLaunchIntent == null) {
                resolveLaunchIntent = new DefaultSettings().makeSettingsIntent(this.confirmListener.owner.activity);
            }
            this.confirmListener.owner.activity.startActivity(resolveLaunchIntent);
            return;
        }
        MessageDialog.show(this.confirmListener.owner.activity, 4278190080L, this.confirmListener.owner.activity.getResources().getString(R.string.error_network_result_state_error), null).show();
    }

    public void onError(int i, int i2, ErrorResponse errorResponse) {
        MessageDialog.show(this.confirmListener.owner.activity, 4278190080L, errorResponse.message, null).show();
    }
}
