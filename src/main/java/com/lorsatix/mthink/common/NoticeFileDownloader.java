/*
 * Queues notice attachments with the system DownloadManager into the public Downloads folder and
 * reports when each one finishes. registerReceiver must run before enqueueDownload, because it
 * fetches the DownloadManager and starts listening for completion broadcasts. Each queued download
 * id is mapped to its attachment in pendingDownloads. When a completion broadcast arrives, the
 * receiver takes that entry out, queries the download's status and posts a runnable onto the
 * handler. Listeners are kept in a list that is locked on itself.
 */
package com.lorsatix.mthink.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class NoticeFileDownloader {
    private static String TAG = "FeedFileDownloader";

    private static NoticeFileDownloader instance;

    private TTTalkContent.ChannelStore dataStore = TTTalkContent.ChannelStore.getInstance();

    private DownloadCompleteReceiver receiver;
    private DownloadManager downloadManager = null;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that first calls
     * getInstance().
     */
    private Handler handler = new Handler();
    /**
     * Holds download id to attachment from enqueue until the completion broadcast removes it.
     * isDownloading reads the same entries while they come and go.
     */
    private ConcurrentHashMap<Long, TTTalkContent.NoticeDetail.Attachment> pendingDownloads = new ConcurrentHashMap<>();

    /**
     * Changed only inside a lock on the list itself, in addListener and removeListener.
     */
    ArrayList<DownloadListener2> listeners = new ArrayList<>();

    private NoticeFileDownloader() {
    }

    public static NoticeFileDownloader getInstance() {
        if (instance == null) {
            instance = new NoticeFileDownloader();
        }
        return instance;
    }

    /**
     * Does work only while no receiver is held, so repeated calls keep the DownloadManager from
     * the first context. A failure is logged, not thrown.
     */
    public void registerReceiver(Context context) {
        try {
            if (receiver == null) {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                receiver = new DownloadCompleteReceiver();
                context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                if (AppLog.fileLogEnabled)
                    AppLog.debug(TAG, "registerDownloadReceiver - register receiver");
            }
        } catch (Exception e) {
            AppLog.warn(TAG, "registerDownloadReceiver - Exception=" + e.getMessage(), e);
        }
    }

    /**
     * Clearing the field lets registerReceiver register again. Ids still in pendingDownloads stay
     * there.
     */
    public void unregisterReceiver(Context context) {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;

                if (AppLog.fileLogEnabled)
                    AppLog.debug(TAG, "unregisterDownloadReceiver - unregister receiver");
            }
        } catch (Exception e) {
            AppLog.warn(TAG, "unregisterDownloadReceiver - Exception=" + e.getMessage(), e);
        }
    }

    public void enqueueDownload(TTTalkContent.NoticeDetail.Attachment attachment) throws DownloadException {

        // Without the receiver no completion would be heard, and downloadManager may still be
        // null.
        if (receiver == null) {
            if (AppLog.fileLogEnabled)
                AppLog.warn(TAG, "DownloadReceiver is not registered");
            throw new DownloadException("DownloadReceiver is not registered");
        }

        if (TextUtils.isEmpty(attachment.url)) return;
        String downloadUrl = ServerApi.getAbsoluteUrl(attachment.url);


        // Matching is by key, so a second request for an attachment whose key is already pending
        // is dropped silently.
        if (isDownloading(attachment)) {
            //don't need create request if an item is downloading
        } else {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle(attachment.fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, attachment.fileName);
            request.setMimeType(FileLoader.getMimeType(attachment.fileName));
            request.allowScanningByMediaScanner();

            // The returned id is how the completion broadcast is matched back to this attachment.
            long id = downloadManager.enqueue(request);
            pendingDownloads.put(id, attachment);
        }
    }

    /**
     * Scans every pending attachment and compares keys. A null attachment or key gives false.
     * Example: with pending {7 → key "a"}, an attachment with key "a" gives true.
     */
    public boolean isDownloading(TTTalkContent.NoticeDetail.Attachment attachment) {
        if (attachment == null || attachment.key == null) return false;
        //If it pendingDownloads, It means that This file is downloading
        Enumeration<TTTalkContent.NoticeDetail.Attachment> items = pendingDownloads.elements();
        while (items.hasMoreElements()) {
            TTTalkContent.NoticeDetail.Attachment item = items.nextElement();
            if (attachment.key.equals(item.key)) return true;
        }
        return false;
    }

    public interface DownloadListener2 {
        void onDownloadComplete(TTTalkContent.NoticeDetail.Attachment attachment);
        void onDownloadStatus(TTTalkContent.NoticeDetail.Attachment attachment, int status);
    }

    public class DownloadException extends Exception {
        public DownloadException(String detailMessage) {
            super(detailMessage);
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        final NoticeFileDownloader downloader = NoticeFileDownloader.this;

        private DownloadCompleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the broadcast carries no id extra.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == -1) {
                AppLog.warn(TAG, "onReceive - downloadId is INVALID value");
                return;
            }

            if (AppLog.fileLogEnabled)
                AppLog.warn(TAG, "onReceive - downloadId=" + id);

            // Removing before the query means each id is handled once, and ids this class never
            // queued give null and are ignored. The entry is gone even if the query fails or the
            // file is missing, so isDownloading no longer reports it.
            TTTalkContent.NoticeDetail.Attachment attachment = pendingDownloads.remove(id);

            if (attachment != null) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);

                Cursor cursor = null;

                try {
                    cursor = downloadManager.query(query);
                    // An empty cursor posts nothing.
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(columnIndex);

                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            Uri downloadUri = downloadManager.getUriForDownloadedFile(id);

                            File localFile = FileLoader.getFileFromUri(downloadUri);
                            if (AppLog.fileLogEnabled)
                                AppLog.debug(TAG, "onReceive - downloadUri=" + downloadUri.toString() + ", localPath=" + localFile.getAbsolutePath());

                            // A missing file ends handling with no runnable posted. The finally
                            // block still closes the cursor.
                            if (!localFile.exists()) {
                                AppLog.warn(TAG, "onReceive - local File isn't exist !!!");
                                return;
                            }

                            // Posting through the handler runs the follow-up on the handler's
                            // thread, not inside onReceive.
                            handler.post(new NoticeDetailDispatcher(this, attachment));
                        } else {
                            // Every status other than STATUS_SUCCESSFUL, such as STATUS_FAILED,
                            // goes through this path with its status value.
                            handler.post(new NoticeDetailIndexDispatcher(this, attachment, status));
                        }
                    }
                } catch (Exception e) {
                    AppLog.warn(TAG, "onReceive - Exception=" + e.getMessage(), e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    public void removeListener(DownloadListener2 downloadListener) {
        synchronized (listeners) {
            listeners.remove(downloadListener);
        }
    }

    public void addListener(DownloadListener2 downloadListener) {
        synchronized (listeners) {
            listeners.add(downloadListener);
        }
    }
}
