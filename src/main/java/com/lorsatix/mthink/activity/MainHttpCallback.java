/*
 * Handles the reply to an upload request started by an ExitConfirmListener. The body is parsed as
 * a plain status response. Both success and error first dismiss the progress dialog that was shown
 * for the request. A good reply then reloads the notification tab, while a failed reply or an
 * error shows a message dialog on the owner's activity.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.eumc.R;

class MainHttpCallback implements UploadCallback{
    final ExitConfirmListener owner;
    final AppDialog progressDialog;
    MainHttpCallback(ExitConfirmListener owner, AppDialog progressDialog){
        this.owner=owner;
        this.progressDialog = progressDialog;
    }
    @Override
    public void onSuccess(int type, String uri, ResponseBase responseBase) {
        this.progressDialog.dismiss();
        // Only a response that did not fail loads the emptied notification list again. A failed
        // one shows a server error dialog.
        if (! responseBase.isFailed())
        {
            // getTabPosition(2) returns the pager index of tab 2, or NO_TAB_INDEX when that tab is
            // absent, in which case nothing is reloaded.
            int tabPosition = owner.activity.getTabPosition(2);
            if (tabPosition != TTTalkMainActivity.NO_TAB_INDEX)
                ((NotificationFragment)owner.activity.pagerAdapter.getItem(tabPosition)).loadNotifications();
        }
        else
        {
            AppDialog dialog = MessageDialog.show(owner.activity, 4278190080L, R.string.error_network_server_runtime, null);
            dialog.show();
        }
    }
    @Override
    public ResponseBase parseResponse(int i, String s, String s1) {
        // Only the third argument, the response body, is parsed; the request type and uri are
        // ignored.
        return ResponseBase.parseAs(ResponseStatus.class, s1);
    }
    @Override
    public void onStart(int i, String s) {

    }
    @Override
    public void onError(int i, int i2, ErrorResponse error) {
        this.progressDialog.dismiss();
        AppDialog dialog;
        // Any exception from building or showing the dialog is logged as a warning instead of
        // escaping the callback.
        try {
            dialog = MessageDialog.show(owner.activity, 4278190080L, error.message, null);
            dialog.show();
        }
        catch (Exception e) {
            AppLog.warn("TTTalkMainActivity", "onHttpSendFailure - Exception=" + e.getMessage(), e);
        }
    }
}
