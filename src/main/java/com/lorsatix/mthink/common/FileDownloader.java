/*
 * Queues chat file attachments with the system DownloadManager into the public Downloads directory
 * and reports results to listeners. registerReceiver must run first: it fetches the
 * DownloadManager and registers for download-complete broadcasts, and download throws
 * DownloadException until then. Each queued id maps to its message in pendingFiles, which
 * isDownloading scans to skip duplicates and cancel uses to drop one. When the broadcast arrives
 * the receiver removes the entry, queries its status and, through the handler, posts either a
 * completion with the local path set or the raw status to listeners.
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
import com.lorsatix.mthink.store.TTTalkContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {
    private static FileDownloader instance;
    private static String TAG = "ChattFileDownloader";

    private DownloadManager downloadManager = null;
    private DownloadCompleteReceiver receiver;
    /**
     * Bound to the looper of the thread that makes the first getInstance call; every listener
     * dispatch runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds each DownloadManager id from enqueue until the completion broadcast or cancel removes
     * it.
     */
    private ConcurrentHashMap<Long, TTTalkContent.ChatFileMessage> pendingFiles = new ConcurrentHashMap<>();

    public class DownloadException extends Exception {
        public DownloadException(java.lang.String msg) {
            super(msg);
        }
    }
    private FileDownloader() {

    }

    public static FileDownloader getInstance () {
        if (instance == null) {
            instance = new FileDownloader();
        }

        return instance;
    }

    /**
     * Registers only while no receiver exists, so repeat calls do nothing; failures are logged,
     * not thrown.
     */
    public void registerReceiver(Context context) {
        try {
            if (receiver == null) {
                downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                receiver = new DownloadCompleteReceiver();
                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                context.registerReceiver(receiver, filter);

                if (AppLog.fileLogEnabled) {
                    AppLog.debug(TAG, "registerDownloadReceiver - register receiver");
                }
            }
        } catch (Exception ex) {
            AppLog.error(TAG, "registerDownloadReceiver - Exception=" + ex.getMessage(), ex);
        }
    }

    /**
     * Clearing receiver lets a later registerReceiver register again; until then download throws.
     */
    public void unregisterReceiver(Context context) {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;

                if (AppLog.fileLogEnabled) {
                    AppLog.debug(TAG, "unregisterDownloadReceiver - unregister receiver");
                }
            }
        } catch (Exception ex) {
            AppLog.error(TAG, "unregisterDownloadReceiver - Exception=" + ex.getMessage(), ex);
        }
    }

    /**
     * Checks run in order: receiver registered, no local copy yet, non-empty URL, not already
     * pending, usable file name; every early exit after the first returns quietly with no
     * exception.
     */
    public void download(TTTalkContent.ChatFileMessage file) throws DownloadException {
        if (receiver == null) {
            if (AppLog.fileLogEnabled) {
                AppLog.warn(TAG, "DownloadReceiver is not registered");
            }

            throw new DownloadException("DownloadReceiver is not registered");
        }

        if (file.hasLocalFile()) {
            if (AppLog.fileLogEnabled) {
                AppLog.warn(TAG, "download - the file exist");
            }

            return;
        }

        String url = file.getRemoteUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (isDownloading(file)) {
            return;
        }

        // Only the last path segment is kept, so the name cannot pick a directory outside
        // Downloads; "." and ".." name directories and are rejected.
        String fileName = stripPath(file.fileName);
        if (".".equals(fileName) || "..".equals(fileName)) {
            if (AppLog.fileLogEnabled) {
                AppLog.warn(TAG, "download - invalid file name");
            }

            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(file.fileName);


        // The system notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.allowScanningByMediaScanner();

        // The returned id is the key the completion broadcast carries, so the message can be found
        // again.
        long id = downloadManager.enqueue(request);
        pendingFiles.put(id, file);
    }

    /**
     * Cuts at the later of '/' and '\', e.g. "a/b\c.pdf" gives "c.pdf"; with no separator the
     * index is -1 and the whole name is kept.
     */
    private static String stripPath(String fileName) {
        if (fileName == null) return null;
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return fileName.substring(index + 1);
    }

    /**
     * Matches on rowId, so a different message object for the same row also counts as downloading.
     */
    public boolean isDownloading(TTTalkContent.ChatFileMessage file) {
        Enumeration<TTTalkContent.ChatFileMessage> files = pendingFiles.elements();
        while (files.hasMoreElements()) {
            TTTalkContent.ChatFileMessage item = files.nextElement();
            if (item.rowId == file.rowId) return true;
        }

        return false;
    }

    /**
     * Stops the pending download of the message with this id and forgets it; the download id, or
     * -1 when none was pending.
     */
    public long cancel(String messageId) {
        // Iterating a ConcurrentHashMap key set tolerates concurrent changes, and the null check
        // covers an entry removed between keySet and get. Only the first match is cancelled;
        // DownloadManager.remove stops the download and deletes its file.
        for (Long id : pendingFiles.keySet()) {
            TTTalkContent.ChatFileMessage item = pendingFiles.get(id);
            if (item != null && item.messageId != null && item.messageId.equals(messageId)) {
                pendingFiles.remove(id);
                downloadManager.remove(id);
                return id;
            }
        }

        return -1;
    }

    public void removeListener(DownloadListener2 listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addListener(DownloadListener2 listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Guarded by its own lock in addListener, removeListener and both dispatch runnables.
     */
    ArrayList<DownloadListener2> listeners = new ArrayList<DownloadListener2>();

    class DownloadCompleteReceiver extends BroadcastReceiver {
        private DownloadCompleteReceiver() {
        }

        // Gives the dispatch runnables access to the owning downloader.
        FileDownloader getDownloader() {
            return FileDownloader.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the intent has no download id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (downloadId == -1) {
                AppLog.warn(TAG, "onReceive - downloadId is INVALID value");
                return;
            }

            if (AppLog.fileLogEnabled) {
                AppLog.warn(TAG, "onReceive - downloadId=" + downloadId);
            }

            // Removing first means ids not pending here, such as cancelled ones, are ignored, and
            // a second broadcast for the same id does nothing.
            TTTalkContent.ChatFileMessage downloadFile = pendingFiles.remove(downloadId);
            if (downloadFile != null) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = null;
                try {
                    cursor = downloadManager.query(query);
                    // If the row is gone no listener is told.
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(columnIndex);
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            Uri downloadUri = downloadManager.getUriForDownloadedFile(downloadId);

                            if (AppLog.fileLogEnabled) {
                                AppLog.debug(TAG, "onReceive - downloadUri=" + downloadUri.toString());
                            }

                            // The local path is set on the message before listeners see it.
                            File file = FileLoader.getFileFromUri(downloadUri);
                            downloadFile.setLocalPath(file.getAbsolutePath());
                            // Posting moves the listener callbacks onto the handler's thread.
                            handler.post(new DownloadCompleteDispatch(this, downloadFile));
                        } else {
                            handler.post(new DownloadStatusDispatch(this, downloadFile, status));
                        }
                    }
                } catch (Exception ex) {
                    AppLog.error(TAG, "onReceive - Exception=" + ex.getMessage(), ex);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    public interface DownloadListener2 {
        public void onDownloadComplete(TTTalkContent.ChatFileMessage file);
        public void onDownloadProgress(TTTalkContent.ChatFileMessage file, int status);
    }
}
