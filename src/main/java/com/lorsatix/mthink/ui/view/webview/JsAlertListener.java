/*
 * Resolves a web page's JavaScript alert from the message dialog's button click by confirming the
 * pending JsResult, then closes the dialog.
 */
package com.lorsatix.mthink.ui.view.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class JsAlertListener implements MessageDialog.MessageDialogListener {

    final WebViewConfigurator.ChromeClient host;
    final JsResult result;

    JsAlertListener(WebViewConfigurator.ChromeClient host, JsResult result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        // Only the positive button confirms the result, while other buttons just dismiss the
        // dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            result.confirm();
        }
        dialog.dismiss();
    }
}
