/*
 * Matches a finished download's id against the records kept by the dashboard's
 * WebViewConfigurator. It removes the matching record and opens the file with a view intent, using
 * the MIME type that DownloadManager reports.
 */
package com.lorsatix.mthink.activity;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.view.webview.WebViewConfigurator;

/**
 * Told when a download finishes. A download that the dashboard's page started is opened in an
 * app that shows its type; other downloads are left alone.
 */
class NetworkReceiver extends BroadcastReceiver {
    final DashBoardFragment fragment;

    NetworkReceiver(DashBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        WebViewConfigurator helper = fragment.webViewHelper;
        // A broadcast without the id extra yields -1. With no helper or no record list, there is
        // nothing to match.
        if (downloadId == -1 || helper == null || helper.downloads == null) {
            return;
        }

        for (WebViewConfigurator.DownloadRecord record : helper.downloads) {
            if (record.downloadId != downloadId) {
                continue;
            }
            // The loop returns right after this removal, so the changed list is never iterated
            // again.
            helper.downloads.remove(record);

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            // A failed download has no file to open.
            if (uri == null) {
                return;
            }
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(uri, downloadManager.getMimeTypeForDownloadedFile(downloadId));
            // NEW_TASK is needed to start an activity from a receiver's context. The read grant
            // lets the other app open the content URI.
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(view);
            } catch (ActivityNotFoundException e) {
                AppLog.warn("DashBoardFragment", "onReceive - no app for " + uri, e);
            }
            return;
        }
    }
}
