/*
 * Deferred task for MessageWebView's BackoffScheduler; running it applies the held size change
 * through performSizeChangeDelayed.
 */
package com.lorsatix.mthink.ui.view.webview;

class SizeChangeRunnable implements Runnable {

    final MessageWebView messageWebView;

    SizeChangeRunnable(final MessageWebView messageWebView) {
        this.messageWebView = messageWebView;
    }

    @Override
    public void run() {
        this.messageWebView.performSizeChangeDelayed();
    }
}
