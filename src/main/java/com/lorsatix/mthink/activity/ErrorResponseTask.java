/*
 * Shows a splash-screen error dialog chosen by the error code. Code 40102 uses a message dialog
 * with ResetLoginDialogListener. Codes 40106, 40122 and 40123 go to DialogManager with a finish or
 * close listener. Any other code gets a plain message with no listener.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.ui.dialog.DialogManager;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ErrorResponseTask implements Runnable {
    final SplashHttpCallback owner;
    final ErrorResponse response;

    ErrorResponseTask(SplashHttpCallback owner, ErrorResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        // showLoginProgress(true) runs first for every code, before any dialog is chosen.
        owner.activity.showLoginProgress(true);
        switch (response.code) {
            case 40102:
                MessageDialog.show(owner.activity, 4278190335L, response.message, new ResetLoginDialogListener(this)).show();
                break;
            case 40106:
                DialogManager.showDialog(owner.activity, response, new FinishActivityListener3(this));
                break;
            case 40122:
            case 40123:
                DialogManager.showDialog(owner.activity, response, new CloseActivityListener(this));
                break;
            default:
                MessageDialog.show(owner.activity, 4278190080L, response.message, null).show();
                break;
        }
    }
}
