/*
 * Answers a page's JavaScript confirm() from the message dialog: the positive button confirms the
 * pending JsResult, so confirm() returns true, and any other button cancels it, returning false.
 */
package com.lorsatix.mthink.ui.view.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class JsConfirmListener implements MessageDialog.MessageDialogListener {

    final WebViewConfigurator.ChromeClient host;
    final JsResult result;

    JsConfirmListener(WebViewConfigurator.ChromeClient host, JsResult result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            result.confirm();
        } else {
            result.cancel();
        }
        // The dialog closes after the result is settled, whichever button was pressed.
        dialog.dismiss();
    }
}
