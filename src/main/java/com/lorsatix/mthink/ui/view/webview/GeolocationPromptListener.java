/*
 * Answers a WebView location request once the user presses a button in the prompt that
 * ChromeClient.onGeolocationPermissionsShowPrompt shows, and passes the stored origin back to the
 * callback.
 */
package com.lorsatix.mthink.ui.view.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GeolocationPromptListener implements MessageDialog.MessageDialogListener {

    final WebViewConfigurator.ChromeClient chromeClient;
    final GeolocationPermissions.Callback callback;
    final String origin;
    GeolocationPromptListener(WebViewConfigurator.ChromeClient chromeClient, GeolocationPermissions.Callback callback, final String origin) {
        this.chromeClient = chromeClient;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onButtonClick(final DialogInterface dialogInterface, final int n) {
        // Button code -1 grants access and any other code denies it; the last argument false asks
        // WebView not to remember the choice.
        if (n == -1) {
            this.callback.invoke(this.origin, true, false);
        } else {
            this.callback.invoke(this.origin, false, false);
        }
        dialogInterface.dismiss();
    }
}
