/*
 * Shows a message dialog on the web view screen with a fixed Korean notice and no button listener.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class EmptyContentToastRunnable implements Runnable {
    final TTTalkWebview webview;

    EmptyContentToastRunnable(TTTalkWebview webview) {
        this.webview = webview;
    }

    @Override
    public void run() {
        MessageDialog.show(webview, 0xFF000000L, "내용이 비어있습니다.\n 다시 시도하세요.", null).show();
    }
}
