/*
 * Downloads feed attachment files through the Android DownloadManager and reports the outcome
 * asynchronously. Callers get the singleton and call registerReceiver with a Context before
 * download, and unregisterReceiver when done. download enqueues a request and records its ID in
 * pendingDownloads. When the system broadcasts completion, DownloadCompleteReceiver takes that
 * entry out of the map and checks the status. It then writes the local path into the matching
 * attachment of the stored feed and posts a finished or failed notifier runnable to the handler.
 */
package com.lorsatix.mthink.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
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
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads feed attachments with the system DownloadManager. Returns immediately after enqueue(),
 * the download itself is performed by the system.
 */
public class FeedFileDownloader {

    private static String TAG = "FeedFileDownloader";

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static FeedFileDownloader instance;

    /**
     * Store searched on completion for the feed that owns the downloaded attachment.
     */
    private TTTalkContent.ChannelStore contentStore = TTTalkContent.ChannelStore.getInstance();
    /**
     * Non-null from registerReceiver until unregisterReceiver, and download throws while it is
     * null; registerReceiver sets downloadManager together with it.
     */
    private DownloadCompleteReceiver receiver;
    private DownloadManager downloadManager = null;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * calls getInstance; completion notifiers run there rather than inside onReceive.
     */
    private Handler handler = new Handler();

    /**
     * Maps each DownloadManager ID to the attachment it fetches; download fills it, onReceive
     * removes one ID per broadcast, and isDownloading scans it.
     */
    private ConcurrentHashMap<Long, TTTalkContent.FeedAttachFile> pendingDownloads = new ConcurrentHashMap<>();
    /**
     * Guarded by synchronizing on the list itself in addListener and removeListener.
     */
    ArrayList<FeedFileDownloadListener> listeners = new ArrayList<>();

    private FeedFileDownloader() {
    }

    public static FeedFileDownloader getInstance() {
        if (instance == null)
            instance = new FeedFileDownloader();
        return instance;
    }

    /**
     * Does nothing while a receiver is set, so repeated calls do not register twice; any exception
     * is only logged, never thrown to the caller.
     */
    public void registerReceiver(Context context) {
        try {
            if (receiver == null) {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                receiver = new DownloadCompleteReceiver();
                context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                if (AppLog.fileLogEnabled) {
                    AppLog.debug(TAG, "registerDownloadReceiver - register receiver");
                }
            }
        } catch (Exception e) {
            AppLog.warn(TAG, "registerDownloadReceiver - Exception=" + e.getMessage(), e);
        }
    }

    /**
     * Clearing receiver makes later download calls throw until registerReceiver runs again;
     * pendingDownloads is left as it is.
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
        } catch (Exception e) {
            AppLog.warn(TAG, "unregisterDownloadReceiver - Exception=" + e.getMessage(), e);
        }
    }

    /**
     * Checks run in order: registration, an existing local file, an empty remote URL, then an
     * already pending download with the same fileId. A request is enqueued only when all pass, and
     * the early returns reach no listener.
     */
    public void download(TTTalkContent.FeedAttachFile file) throws DownloadReceiverNotRegisteredException {
        if (receiver == null) {
            if (AppLog.fileLogEnabled) {
                AppLog.warn(TAG, "DownloadReceiver is not registered");
            }
            throw new DownloadReceiverNotRegisteredException("DownloadReceiver is not registered");
        }
        if (file.hasLocalFile()) {
            if (AppLog.fileLogEnabled) {
                AppLog.warn(TAG, "download - the file exist");
            }
            return;
        }
        if (TextUtils.isEmpty(file.remoteFileUrl)) {
            return;
        }
        // ServerApi.getAbsoluteUrl resolves remoteFileUrl into the URL handed to DownloadManager.
        final String url = ServerApi.getAbsoluteUrl(file.remoteFileUrl);
        if (!isDownloading(file)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(file.fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is saved in the public Downloads directory under the attachment's own name,
            // with a MIME type taken from that name; the system notification stays visible during
            // the download and after it completes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file.fileName);
            request.setMimeType(FileLoader.getMimeType(file.fileName));
            request.allowScanningByMediaScanner();

            long downloadId = downloadManager.enqueue(request);
            // The ID returned by enqueue is the only link from the completion broadcast back to
            // this attachment.
            pendingDownloads.put(downloadId, file);
        }
    }

    /**
     * Matches by fileId, not by object identity, walking every pending entry; a null file or null
     * fileId yields false.
     */
    public boolean isDownloading(TTTalkContent.FeedAttachFile file) {
        if (file == null || file.fileId == null)
            return false;
        Enumeration<TTTalkContent.FeedAttachFile> enumeration = pendingDownloads.elements();
        while (enumeration.hasMoreElements()) {
            // Read through the FeedAttachment type, since only fileId is compared.
            TTTalkContent.FeedAttachment att = enumeration.nextElement();
            if (file.fileId.equals(att.fileId))
                return true;
        }
        return false;
    }

    public void removeListener(FeedFileDownloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addListener(FeedFileDownloadListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * An inner, non-static exception, so each instance holds a reference to the downloader that
     * threw it.
     */
    public class DownloadReceiverNotRegisteredException extends Exception {

        public DownloadReceiverNotRegisteredException(String s) {
            super(s);
        }
    }

    public interface FeedFileDownloadListener {

        void onDownloadComplete(TTTalkContent.FeedAttachFile file);

        void onDownloadFailed(TTTalkContent.FeedAttachFile file, int errCode);
    }

    /*
     * Receives the download-complete broadcasts, matches the download ID against the IDs
     * stored when calling enqueue() and notifies the listeners.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        // outer instance, used by the notifier runnables
        final FeedFileDownloader downloader = FeedFileDownloader.this;

        /**
         * Private, so registerReceiver is the only place a receiver is created.
         */
        private DownloadCompleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the default returned when the broadcast carries no download ID.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (downloadId == -1) {
                AppLog.warn(TAG, "onReceive - downloadId is INVALID value");
                return;
            }
            if (AppLog.fileLogEnabled)
                AppLog.warn(TAG, "onReceive - downloadId=" + downloadId);

            // remove both claims the entry and filters out IDs this class did not enqueue or has
            // already handled, since those are absent from the map.
            TTTalkContent.FeedAttachFile file = pendingDownloads.remove(downloadId);
            if (file == null)
                return;

            // query the download's status
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(query);
                // When the query returns no row, no notifier is posted for this download.
                if (cursor.moveToFirst()) {
                    int statusCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Any status other than success posts the raw status code to the failure
                    // notifier and returns; finally still closes the cursor.
                    if (statusCode != DownloadManager.STATUS_SUCCESSFUL) {
                        handler.post(new NotifyDownloadFailed(this, file, statusCode));
                        return;
                    }
                    // fill the local path in FeedAttachment
                    Uri downloadUri = downloadManager.getUriForDownloadedFile(downloadId);
                    // FileLoader converts the URI reported by DownloadManager into a File so that
                    // its existence can be checked.
                    File localFile = FileLoader.getFileFromUri(downloadUri);
                    if (AppLog.fileLogEnabled)
                        AppLog.debug(TAG, "onReceive - downloadUri=" + downloadUri.toString() + ", localPath=" + localFile.getAbsolutePath());
                    if (localFile.exists()) {
                        // update the databases to display
                        TTTalkContent.Feed card = contentStore.getFeed(0, file.parentId);
                        if (card != null) {
                            List<TTTalkContent.FeedAttachFile> feedAttachList = card
                                    .getAttachFiles();
                            for (TTTalkContent.FeedAttachFile localFileInFeed : feedAttachList) {
                                if (localFileInFeed.fileId.equals(file.fileId)) {
                                    localFileInFeed.localPath = localFile.getAbsolutePath();
                                    card
                                            .updateAttachments(context, new ContentValues());
                                    break;
                                }
                            }
                        }

                        // notify the listeners
                        file.localPath = localFile.getAbsolutePath();
                        handler.post(new NotifyDownloadFinished(this, file));

                    } else
                        AppLog.warn(TAG, "onReceive - local File isn't exist !!!");
                }
            } catch (Exception e) {
                // Exceptions are only logged, so no notifier is posted for this download.
                AppLog.warn(TAG, "onReceive - Exception=" + e.getMessage(), e);
            } finally {
                // Runs on every path, including the early return after a failed status.
                if (cursor != null)
                    cursor.close();
            }
        }
    }
}
