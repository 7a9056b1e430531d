/*
 * Background task that saves the image behind an ImageViewer entry into the download directory as
 * a JPEG and toasts the outcome. doInBackground loads the bitmap through ImageLoader, reduces the
 * entry's file name to its last segment, adds ".jpg" when it has no extension, writes to the file
 * FileLoader.uniqueFile returns, and broadcasts a media-scan request for it. onPostExecute then
 * shows a success or failure toast on the main thread.
 */
package com.lorsatix.mthink.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;

import java.io.File;
import java.io.FileOutputStream;

class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
    final DownloadClickListener owner;
    final ImageViewer.ImageRequest item;

    SaveImageTask(DownloadClickListener clickListener, ImageViewer.ImageRequest item2) {
        super();
        owner = clickListener;
        item = item2;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        try {
            Context app = TTTalkApplication.appContext;
            // owner.owner is the ImageViewer; a null bitmap falls through to false.
            Bitmap bitmap = ImageLoader.loadBitmap(owner.owner.imageContext, item.getUrl());

            if (bitmap != null) {
                String fileName = stripPath(item.getFileName());
                // Names that are only "." or "..", left after stripping directories, fail the
                // save.
                if (".".equals(fileName) || "..".equals(fileName)) {
                    return false;
                }
                String extension = FileLoader.getFileExtension(fileName);
                // "photo" becomes "photo.jpg", while "photo.png" keeps its name even though the
                // bytes written are JPEG.
                if (TextUtils.isEmpty(extension)) {
                    fileName = String.format("%s.%s", fileName, "jpg");
                }

                File file = FileLoader.uniqueFile(FileLoader.getDownloadDir(app), fileName);
                FileOutputStream fos = new FileOutputStream(file);
                // finally closes the stream even if compress throws; quality 100 is the highest
                // JPEG setting.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                app.sendBroadcast(intent);

                return true;
            }
        } catch (Exception ex) {
            AppLog.error("ImageViewer", "onClick - try download and save, Exception=" + ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Cuts at the later of '/' and '\'; with neither present the whole name is returned.
     */
    private static String stripPath(String fileName) {
        if (fileName == null) return null;
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return fileName.substring(index + 1);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Unboxing is safe here because every path in doInBackground returns true or false, never
        // null.
        if (result) {
            Toast.makeText(owner.owner.context, R.string.download_success_message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.owner.context, R.string.download_fail_message, Toast.LENGTH_SHORT).show();
        }
    }
}
