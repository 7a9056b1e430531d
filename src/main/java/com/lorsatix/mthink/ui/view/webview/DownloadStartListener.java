/*
 * Starts a download that a WebView page asks for. The target name comes from
 * WebViewConfigurator.guessFileName. If external storage reports "mounted", a DownloadManager
 * request is enqueued through the owner's downloadManager and its id is kept in the owner's
 * downloads list. Otherwise a non-cancelable message dialog is shown and nothing is downloaded.
 */
package com.lorsatix.mthink.ui.view.webview;

import android.app.Dialog;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import java.util.ArrayList;

class DownloadStartListener implements DownloadListener {

    final WebViewConfigurator owner;

    DownloadStartListener(WebViewConfigurator owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        final Uri downloadUri = Uri.parse(url);
        downloadUri.getLastPathSegment();
        final String downloadFileName = WebViewConfigurator.guessFileName(url, contentDisposition, mimeType);
        final String externalStorageState = Environment.getExternalStorageState();
        if (!externalStorageState.equals("mounted")) {
            // Storage state "shared" picks the busy message; every other state that is not
            // "mounted" picks the no-card message.
            final int messageId = externalStorageState.equals("shared") ? R.string.download_sdcard_busy_dlg_msg : R.string.download_no_sdcard_dlg_msg;
            final Dialog dialog = MessageDialog.show(this.owner.context, 4278190080L, messageId, null);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            final DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setTitle(downloadFileName);
            request.setNotificationVisibility(1);
            request.setDestinationInExternalPublicDir(FileLoader.getDownloadDirPath(this.owner.context), downloadFileName);
            request.allowScanningByMediaScanner();

            // The owner's list stays null until the first enqueued download creates it here.
            if (this.owner.downloads == null) {
                this.owner.downloads = new ArrayList<>();
            }

            // enqueue returns the download id. DownloadRecord is a non-static inner class, so it
            // is built on the owner instance, here with state 0.
            final WebViewConfigurator.DownloadRecord dr = this.owner.new DownloadRecord(this.owner.downloadManager.enqueue(request), 0);
            this.owner.downloads.add(dr);
        }
    }
}
