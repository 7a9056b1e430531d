/*
 * Sends a string back to the web page by calling its callNativeDataReturn function through a
 * javascript: URL on the webview.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;

import java.net.URLEncoder;

class JsCallbackRunnable implements Runnable {
    final TTTalkWebview webview;
    final String message;

    JsCallbackRunnable(TTTalkWebview webview, String message) {
        this.webview = webview;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            String loadUrl = "javascript:callNativeDataReturn('%s')";
            // The message is URL-encoded so that quotes and line breaks cannot break the
            // single-quoted JavaScript argument, e.g. "a b" becomes "a+b".
            loadUrl = String.format(loadUrl, URLEncoder.encode(message, "UTF-8"));
            AppLog.debug("TTTalkWebview", "msg= " + message + ", encode = " + loadUrl);
            webview.webView.loadUrl(loadUrl);
        } catch (Exception e) {
            AppLog.verbose("Exception :::::::::::::",  "QR code fail");

        }
    }
}
