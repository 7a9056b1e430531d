/*
 * Resolves Android content, document and file URIs to filesystem paths and File objects, decodes
 * images at reduced size with EXIF rotation, rescales them and writes them as JPEG files into
 * cache subfolders, and empties those folders. A typical save runs as follows: getFileFromUri
 * (through getRealPath and getDataColumn) checks that the source exists, then
 * loadBitmapForType/loadBitmap or ThumbnailUtils decodes it, uniqueFile picks a free timestamped
 * name, and scaleAndSaveBitmap writes the file and returns a FileImage describing it. Every cache
 * subfolder hangs off the context's external cache dir. Many methods use the global
 * TTTalkApplication.appContext instead of a passed Context. extensionIcons is shared static state
 * that FileIcon reads to turn extensions into icon values.
 */
package com.lorsatix.mthink.common;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.ContentKind;
import com.lorsatix.mthink.util.TaskExecutor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Media 파일(audio, video, image, doc) 처리를 위한 file loader
 */
public class FileLoader {

    /**
     * Shared map keyed by lowercase extension; FileIcon.getIconDrawable uses each Integer as an
     * index into its iconIds array, while getIconResId returns the Integer as is.
     */
    public static HashMap<String, Integer> extensionIcons = new HashMap<String, Integer>();

    /**
     * Picks the largest 1024-based unit the size has reached and prints one decimal, e.g. 1536 is
     * not under 1024, so it goes to the KB branch and 1536/1024 gives "1.5 KB", while 1023 gives
     * "1023 B". String.format uses the default locale, so the decimal separator can differ between
     * devices.
     */
    public static String formatFileSize(long size) {
        String returnString;

        if (size < 1024) {
            returnString = String.format("%d B", size);
        } else if (size < 1024 * 1024) {
            returnString = String.format("%.1f KB", (float) size / 1024);
        } else if (size < 1024 * 1024 * 1024) {
            // 1024*1024*1024 is 1073741824, still inside int range, so the int product compared
            // against the long size does not overflow.
            returnString = String.format("%.1f MB", (float) size / (1024 * 1024));
        } else {
            returnString = String.format("%.1f GB", (float) size / (1024 * 1024 * 1024));
        }

        return returnString;
    }

    /**
     * Turns a URI into a filesystem path string, or null. On KitKat and later, document URIs are
     * dispatched by authority to external-storage, downloads or media handling, and document URIs
     * from any other authority fall through to the final null. Other content URIs are queried for
     * their _data column, and file URIs return their own path. Any exception is logged and becomes
     * null, so callers only need a null check.
     */
    public static String getRealPath(Uri contentUri) {
        // The URI parts are built into a string only when file logging is on, so the string work
        // is skipped otherwise.
        if (AppLog.fileLogEnabled) {
            StringBuilder builder = new StringBuilder();
            builder.append("Authority: ").append(contentUri.getAuthority()).append(", ");
            builder.append("Fragment: ").append(contentUri.getFragment()).append(", ");
            builder.append("Port: ").append(contentUri.getPort()).append(", ");
            builder.append("Query: ").append(contentUri.getQuery()).append(", ");
            builder.append("Scheme: ").append(contentUri.getScheme()).append(", ");
            builder.append("Host: ").append(contentUri.getHost()).append(", ");
            builder.append("Segments: ").append(contentUri.getPathSegments().toString());

            AppLog.debug("FileLoadergetRealPath, File -", builder.toString());
        }

        try {
            // DocumentsContract document URIs exist only from KitKat on, so the version check
            // comes before isDocumentUri.
            if (AppConfig.isKitKatOrLater() && DocumentsContract.isDocumentUri(TTTalkApplication.appContext, contentUri)) {
                if (isExternalStorageDocument(contentUri)) {
                    final String docId = DocumentsContract.getDocumentId(contentUri);
                    // Ids here have the form "volume:relative/path", e.g. "primary:DCIM/a.jpg"
                    // gives type "primary" and split[1] "DCIM/a.jpg", which is joined to the
                    // external storage root. An id without a colon makes split[1] throw, which the
                    // outer catch turns into null; non-primary volumes reach the final null.
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(contentUri)) {
                    String fileName = DocumentsContract.getDocumentId(contentUri);

                    if (TextUtils.isEmpty(fileName)) {
                        return null;
                    }

                    // A "raw:" id already carries an absolute path, so only the prefix is removed,
                    // e.g. "raw:/storage/x.pdf" becomes "/storage/x.pdf".
                    if (fileName.startsWith("raw:")) {
                        fileName = fileName.replaceFirst("raw:", "");
                        return fileName;
                    } else {
                        try {
                            // Any other id must parse as a long; it is appended to the public
                            // downloads URI and looked up for _data. A non-numeric id throws
                            // NumberFormatException, which returns null here.
                            final Uri contentDownloadUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"), Long.valueOf(fileName));

                            return getDataColumn(TTTalkApplication.appContext, contentDownloadUri, null, null);
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    }
                } else if (isMediaDocument(contentUri)) {
                    // Media ids are "type:rowId"; the type picks the MediaStore table and the row
                    // id becomes the single _id selection argument.
                    final String id = DocumentsContract.getDocumentId(contentUri);
                    final String[] split = id.split(":");
                    final String type = split[0];

                    // An empty id skips the lookup and ends at the final null.
                    if (!TextUtils.isEmpty(id)) {

                        // Stays null for a type other than image, video or audio; the null URI
                        // then goes to getDataColumn, which catches any exception from the query
                        // and returns null.
                        Uri contentMediaUri = null;
                        if (type.equals("image")) {
                            contentMediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if (type.equals("video")) {
                            contentMediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if (type.equals("audio")) {
                            contentMediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }

                        final String selection = "_id=?";
                        final String[] selectionArgs = new String[] {
                                split[1]
                        };
                        return getDataColumn(TTTalkApplication.appContext, contentMediaUri, selection, selectionArgs);

                    }
                }
            } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
                // Non-document content URIs go straight to the _data query, while file URIs need
                // no lookup at all.
                return getDataColumn(TTTalkApplication.appContext, contentUri, null, null);
            } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
                return contentUri.getPath();
            }
        } catch (Exception e) {
            AppLog.warn("FileLoader", "getRealPath - Exception=" + e.getMessage(), e);
            return null;
        }

        return null;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Downloads.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Builds a File named MThink_<yyyyMMdd_HHmmss>.text in the temp dir; the stamp has one-second
     * resolution, so uniqueFile adds -2, -3 and so on when the name is taken. Only a path is
     * returned and nothing is created on disk. If anything throws, for example when
     * getExternalCacheDir gives null, the exception is logged and null is returned.
     */
    public static File createTextFile(Context context) {
        try {
            File mediaStorageDir = FileLoader.getTempDir(context);
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fileName = String.format("MThink_%s.text", timeStamp);

            return FileLoader.uniqueFile(mediaStorageDir, fileName);
        } catch (Exception e) {
            AppLog.warn("FileLoader", "generatePicturePath - Exception=" + e.getMessage(), e);
        }

        return null;
    }

    /**
     * Returns <external cache>/chat, making it with mkdir when missing. mkdir creates only the
     * last level and its result is ignored, so the returned File is not guaranteed to exist.
     */
    public static File getChatCacheDir(Context context) {

        File dest = new File(getExternalCacheDirPath(context) + "/chat");
        if (!dest.exists()) dest.mkdir();

        return dest;
    }

    public static String getChatCacheDirPath(Context context) {
        return getChatCacheDir(context).getAbsolutePath();
    }

    /**
     * Unlike the chat, temp and once dirs, this folder is not created here; the File is returned
     * whether or not it exists.
     */
    public static File getMqttDir(Context context) {
        File dest = new File(getExternalCacheDirPath(context) + "/mqtt");
        return dest;
    }

    public static String getMqttDirPath(Context context) {
        return getMqttDir(context).getAbsolutePath();
    }

    /**
     * Home of the files written by saveBitmapToOnceCache and removed by clearOnceFiles; it is
     * created on demand in the same way as the chat dir.
     */
    public static File getOnceCacheDir(Context context) {
        File dest = new File(getExternalCacheDirPath(context) + "/once");
        if (!dest.exists()) dest.mkdir();

        return dest;
    }

    public static String getTempDirPath(Context context) {
        return getTempDir(context).getAbsolutePath();
    }

    /**
     * Shared by createTextFile, createImageFile and the *ToTempCache savers, and emptied by
     * clearExternalFiles.
     */
    public static File getTempDir(Context context) {
        File dest = new File(getExternalCacheDirPath(context) + "/temp");
        if (!dest.exists()) dest.mkdir();

        return dest;
    }

    /**
     * Ignores the context and returns the primary external storage root.
     */
    public static String getExternalStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Public Downloads directory, with an attempt to create it when absent; getDownloadDirPath
     * repeats the same steps and returns the path string instead.
     */
    public static File getDownloadDir(Context context) {

        File dest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dest.exists()){
            dest.mkdir();
        }

        return dest;
    }

    public static String getDownloadDirPath(Context context) {
        File dest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dest.exists()){
            dest.mkdir();
        }
        return dest.getAbsolutePath();
    }


    /**
     * Base of every cache subfolder in this class; each call logs the path at info level.
     * getExternalCacheDir returns null when external storage is not available, and getAbsolutePath
     * then throws NullPointerException to the caller.
     */
    public static String getExternalCacheDirPath(Context context) {

        File dest = context.getExternalCacheDir();
        String destPath = dest.getAbsolutePath();
        AppLog.info("FileLoader", "getExternalCacheDir : " + destPath);

        return destPath;
    }

    /**
     * Deletes the plain files directly inside the once dir and leaves subdirectories alone. A file
     * that cannot be deleted now is marked with deleteOnExit, so the JVM tries again at shutdown.
     * listFiles returns null on an I/O error, which ends the sweep without deleting anything.
     */
    public static void clearOnceFiles(Context context) {
        AppLog.info("FileLoader", "cleanCacheOnceFiles - clear once files");

        File dir = getOnceCacheDir(context);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i] == null) {
                    continue;
                }
                if (files[i].exists() && files[i].isFile()) {
                    if (!files[i].delete()) {
                        files[i].deleteOnExit();
                    }
                }
            }
        }
    }

    /** temp 디렉토리 삭제 */
    public static void clearExternalFiles(Context context) {
        AppLog.info("FileLoader", "cleanCacheTempFiles - clear Temp files");

        // Same non-recursive sweep as clearOnceFiles, run over the temp dir; getTempDirPath
        // creates the folder first, so the exists check fails only when that mkdir failed.
        File dir = new File(getTempDirPath(context));

        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i] == null) {
                    continue;
                }
                if (files[i].exists() && files[i].isFile()) {
                    if (!files[i].delete()) {
                        files[i].deleteOnExit();
                    }
                }
            }
        }
    }

    /**
     * This method does not go through uniqueFile, so two calls within the same second return the
     * same IMG_<timestamp>.jpg path, and an existing file there is not checked for. The result is
     * only a path; nothing is written.
     */
    public static File createImageFile(Context context) {

        try {
            File mediaStorageDir = FileLoader.getTempDir(context);

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fileName = "IMG_" + timeStamp + ".jpg";
            File destFile = new File(mediaStorageDir, fileName);

            return destFile;
        } catch (Exception e) {
            AppLog.warn("FileLoader", "generatePicturePath - Exception=" + e.getMessage(), e);
        }

        return null;
    }

    /**
     * Resolves the video URI to a File, asks ThumbnailUtils for a MINI_KIND frame, and saves it as
     * quality-100 JPEG in the temp dir, fitted inside a detailImageWidth square. Returns null when
     * the file is missing or no frame could be made. The raw frame is recycled afterwards whatever
     * scaleAndSaveBitmap returned.
     */
    public static FileLoader.FileImage saveVideoThumbToTempCache(Uri videoUri) {
        File videoFile = FileLoader.getFileFromUri(videoUri);
        if (!videoFile.exists()) {
            AppLog.warn("FileLoader",
                    "saveVideoThumbToCacheChatt - Video File not exists");
            return null;
        }

        Bitmap raw = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(),
                MediaStore.Images.Thumbnails.MINI_KIND);
        if (raw == null) {
            AppLog.warn("FileLoader",
                    "saveVideoThumbToCacheChatt - Bitmap is NULL");
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = String.format("IMG_%s.jpg", timeStamp);

        File destFile = uniqueFile(getTempDir(TTTalkApplication.appContext),
                fileName);

        // Both bounds come from detailImageWidth; the trailing 0, 0 turns off the minimum-size
        // upscale in scaleAndSaveBitmap.
        FileImage fileImage = scaleAndSaveBitmap(destFile, raw, AppConfig.detailImageWidth,
                AppConfig.detailImageWidth, 100, 0, 0);

        if (!raw.isRecycled()) {
            raw.recycle();
        }

        return fileImage;
    }

    /**
     * Same steps as saveVideoThumbToTempCache, but the result goes to the chat dir and is bounded
     * to 800 by 800 pixels.
     */
    public static FileLoader.FileImage saveVideoThumbToChatCache(Uri videoUri) {
        File videoFile = FileLoader.getFileFromUri(videoUri);
        if (!videoFile.exists()) {
            AppLog.warn("FileLoader",
                    "saveVideoThumbToCacheChatt - Video File not exists");
            return null;
        }

        Bitmap raw = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(),
                MediaStore.Images.Thumbnails.MINI_KIND);
        if (raw == null) {
            AppLog.warn("FileLoader",
                    "saveVideoThumbToCacheChatt - Bitmap is NULL");
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = String.format("IMG_%s.jpg", timeStamp);

        File destFile = uniqueFile(getChatCacheDir(TTTalkApplication.appContext),
                fileName);

        FileImage fileImage = scaleAndSaveBitmap(destFile, raw, 800,
                800, 100, 0, 0);

        if (!raw.isRecycled()) {
            raw.recycle();
        }

        return fileImage;
    }

    /**
     * Decodes with the FEED box (a detailImageWidth square) and then scales again to the same box
     * in scaleAndSaveBitmap. The second pass is needed because sampled decoding only shrinks by
     * whole power-of-two steps and can leave the image larger than the box.
     */
    public static FileLoader.FileImage saveFeedPhotoToTempCache(Uri srcUri) {
        File srcFile = FileLoader.getFileFromUri(srcUri);
        if (!srcFile.exists()) {
            AppLog.warn("FileLoader", "savePhotoToCacheChatt - Photo File not exists");
            return null;
        }

        Bitmap raw = FileLoader.loadBitmapForType(srcUri, ContentKind.FEED);

        if (raw == null) {
            AppLog.warn("FileLoader", "savePhotoToCacheChatt - Bitmap is NULL");
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The extension is taken from a file: URI built from the resolved path, so the new name
        // keeps the source's extension, e.g. a.png becomes IMG_<timestamp>.png. The bytes written
        // are always JPEG.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(srcFile).toString());

        String fileName = String.format("IMG_%s.%s", timeStamp, extension);

        File destFile = uniqueFile(getTempDir(TTTalkApplication.appContext),
                fileName);

        FileImage fileImage = scaleAndSaveBitmap(destFile, raw, AppConfig.detailImageWidth,
                AppConfig.detailImageWidth, 100, 0, 0);

        if (!raw.isRecycled()) {
            raw.recycle();
        }

        return fileImage;
    }

    /**
     * Asks the provider for the single _data column (MediaStore's file-path column) and returns
     * the first row's value. Returns null when the cursor is null or empty, the column is missing,
     * or the query throws. selection and selectionArgs pass straight through, e.g. "_id=?" with
     * {"42"} picks one MediaStore row.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
                column
        };

        try {

            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);

                if (AppLog.fileLogEnabled) {
                    AppLog.debug("FileLoader", "getDataColumn - _data=" + cursor.getString(index));
                }

                return cursor.getString(index);
            }
        } catch (Exception e) {
            AppLog.warn("FileLoader", "getDataColumn - Exception=" + e.getMessage(), e);
        } finally {
            // Runs on every path, including the early return inside try, so the cursor is always
            // released.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Chat counterpart of saveFeedPhotoToTempCache: it decodes with the CHATT box (a
     * feedImageWidth square), then scales to at most 800 by 800 and stores the result in the chat
     * dir.
     */
    public static FileLoader.FileImage saveChattPhotoToChatCache(Uri srcUri) {
        File srcFile = FileLoader.getFileFromUri(srcUri);
        if (!srcFile.exists()) {
            AppLog.warn("FileLoader", "savePhotoToCacheChatt - Photo File not exists");
            return null;
        }

        Bitmap raw = FileLoader.loadBitmapForType(srcUri, ContentKind.CHATT);

        if (raw == null) {
            AppLog.warn("FileLoader", "savePhotoToCacheChatt - Bitmap is NULL");
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(srcFile).toString());

        String fileName = String.format("IMG_%s.%s", timeStamp, extension);

        File destFile = uniqueFile(FileLoader.getChatCacheDir(TTTalkApplication.appContext),
                fileName);

        FileImage fileImage = scaleAndSaveBitmap(destFile, raw, 800,
                800, 100, 0, 0);

        if (!raw.isRecycled()) {
            raw.recycle();
        }

        return fileImage;
    }

    /**
     * Describes one saved image: file name, absolute path, byte length and pixel size after
     * scaling. It is Parcelable so it can travel in Intents and Bundles.
     */
    public static class FileImage implements Parcelable {

        public String name;
        public String path;
        public long size;
        public int width;
        public int height;

        public FileImage(String _name, String _path, long _size, int _width, int _height) {
            this.name = _name;
            this.path = _path;
            this.width = _width;
            this.height = _height;
            this.size = _size;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(path);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeLong(size);
        }

        public FileImage(Parcel in) {
            name = in.readString();
            path = in.readString();
            width = in.readInt();
            height = in.readInt();
            size = in.readLong();
        }

        /**
         * Android's Parcelable contract requires this public static CREATOR field to rebuild
         * instances from a Parcel.
         */
        public static final Creator<FileImage> CREATOR = new FileImageCreator();

    }

    /**
     * Takes everything after the last dot, lowercases it and asks MimeTypeMap for a type, e.g.
     * "photo.JPG" gives "jpg" and so "image/jpeg". A null url, a url with no dot, or an unknown
     * extension all fall back to application/octet-stream. The last dot can sit in a folder name:
     * "a.b/readme" gives "b/readme", which matches nothing.
     */
    public static String getMimeType(String url) {
        String type = null;
        if (url != null && url.lastIndexOf('.') != -1) {
            String extension = url.substring(url.lastIndexOf('.') + 1)
                    .toLowerCase(Locale.US);

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);

            if (!TextUtils.isEmpty(type)) {
                return type;
            }
        }

        type = "application/octet-stream";
        return type;
    }

    // clear chat files
    public static void clearChatFiles(Context context) {
        AppLog.info("FileLoader", "cleanCacheChatFiles - clear chat files");

        // Same non-recursive sweep as clearOnceFiles, run over the chat dir; getChatCacheDirPath
        // creates the folder when it is missing.
        File dir = new File(FileLoader.getChatCacheDirPath(context));
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i] == null) {
                    continue;
                }
                if (files[i].exists() && files[i].isFile()) {
                    if (!files[i].delete()) {
                        files[i].deleteOnExit();
                    }
                }
            }
        }
    }

    public static File getFileFromPath(String filePath) {
        Uri fileUri = Uri.parse(filePath);
        return getFileFromUri(fileUri);
    }

    /**
     * Looks for a path in this order: a file-like scheme uses the URI path directly; any other
     * scheme goes through getRealPath; if that fails, on KitKat and later a content URI is passed
     * to TaskExecutor.createFileFromUri; the last resort wraps the URI string itself. The result
     * is not checked for existence, which is why the save* methods call exists().
     */
    public static File getFileFromUri(Uri uri) {

        if (uri != null && uri.getScheme() != null) {

            // contains("file") matches any scheme that includes that text, not only "file" itself.
            if (uri.getScheme().contains("file")) {
                return new File(uri.getPath());
            }
            try {

                String realPath = getRealPath(uri);
                // When getRealPath returns null, new File(null) throws NullPointerException, and
                // the catch below sends control on to the fallbacks.
                return new File(realPath);

            } catch (Throwable e) {
                AppLog.warn("FileLoader", "getFile - Exception=" + e.getMessage(), e);
            }

        }

        // Reached for a scheme-less URI or after the lookup failed. uri must be non-null, because
        // getScheme() and toString() are called below without a null check.
        if (AppConfig.isKitKatOrLater()) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                try {
                    return TaskExecutor.createFileFromUri(TTTalkApplication.appContext, uri);
                } catch (Exception e) {
                    AppLog.warn("FileLoader", "getFile - IOException=" + e.getMessage(), e);
                }
            }
        }

        return new File(uri.toString());
    }

    /**
     * Picks a square box from AppConfig by content kind; GROUP uses feedImageHeight for both
     * sides. It then decodes with resize=true, so the sample size fits the larger side. For kinds
     * not listed, both sides stay 0; loadBitmap's float division then gives Infinity, which
     * becomes Integer.MAX_VALUE as the sample size.
     */
    public static Bitmap loadBitmapForType(Uri fileUri, ContentKind contentKind) {
        float inWidth = 0;
        float inHeight = 0;
        switch (contentKind) {
            case FEED:
                inWidth = AppConfig.detailImageWidth;
                inHeight = AppConfig.detailImageWidth;
                break;
            case PROFILE:
                inWidth = AppConfig.avatarWidth;
                inHeight = AppConfig.avatarWidth;
                break;
            case CHATT:
                inWidth = AppConfig.feedImageWidth;
                inHeight = AppConfig.feedImageWidth;
                break;
            case GROUP:
                inWidth = AppConfig.feedImageHeight;
                inHeight = AppConfig.feedImageHeight;
                break;
            default:
                break;

        }

        return loadBitmap(null, fileUri, inWidth, inHeight, true);
    }

    /**
     * Decodes in two passes: first only the bounds, to read the raw size, then the pixels with an
     * inSampleSize derived from that size, and finally a copy rotated by the EXIF orientation. The
     * source is filePath when given, otherwise a path resolved from fileUri, otherwise a
     * descriptor opened through the ContentResolver. Returns null when the descriptor cannot be
     * opened or when decoding yields nothing.
     */
    public static Bitmap loadBitmap(String filePath, Uri fileUri, float inWidth, float inHeight,
            boolean resize) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // In the bounds-only pass, decode returns null and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;

        // A filePath argument takes priority; the URI is resolved only when no path was passed.
        if (filePath == null && fileUri != null) {
            if (fileUri.getScheme() != null) {

                if (fileUri.getScheme().contains("file")) {
                    filePath = fileUri.getPath();
                }
                else {
                    try {

                        // getRealPath catches its own exceptions and returns null, so a URI it
                        // cannot resolve falls through to the descriptor branch below.
                        filePath = getRealPath(fileUri);

                    } catch (Throwable e) {
                        AppLog.warn("FileLoader", "loadBitmap - Exception=" + e.getMessage(), e);
                    }
                }
            }

        }

        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFD = null;
        FileDescriptor fileDescriptor = null;
        if (filePath != null) {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } else if (fileUri != null) {
            // the descriptor stays open for the second decode below
            try {
                parcelFD = TTTalkApplication.appContext.getContentResolver().openFileDescriptor(fileUri,
                        "r");
                fileDescriptor = parcelFD.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            } catch (Throwable e) {
                AppLog.warn("FileLoader", "loadBitmap - Exception=" + e.getMessage(), e);
                if (parcelFD != null) {
                    try {
                        parcelFD.close();
                    } catch (Throwable e2) {
                        AppLog.warn("FileLoader", "loadBitmap - Exception=" + e.getMessage(), e);
                    }
                }
                // The descriptor is closed here because the finally further down only runs on the
                // second-decode path.
                return null;
            }
        }

        float rawWidth = options.outWidth;
        float rawHeight = options.outHeight;

        float scaleRatio = 1;
        if (resize) {
            // resize=true takes the larger ratio so both sides fit the box; false takes the
            // smaller ratio so the image still covers it. E.g. 4000x3000 into a 1000x1000 box:
            // max(4.0, 3.0) = 4 with resize, and min = 3 without.
            scaleRatio = Math.max(rawWidth / inWidth, rawHeight / inHeight);
        } else {
            scaleRatio = Math.min(rawWidth / inWidth, rawHeight / inHeight);
        }

        // Images already smaller than the box are never enlarged; a ratio below 1 becomes 1.
        if (scaleRatio < 1) {
            scaleRatio = 1;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The ratio is truncated to int, so 3.7 becomes 3. The decoder applies sample sizes as
        // powers of two, rounding down, so 3 acts like 2 and the result can be up to twice the
        // box.
        options.inSampleSize = (int)scaleRatio;

        String getRealPathForEXIF = null;
        if (filePath != null) {
            getRealPathForEXIF = filePath;
        } else if (fileUri != null) {
            // On the descriptor path getRealPath returned null before, so this second call
            // normally gives null too, leaving matrix null.
            getRealPathForEXIF = getRealPath(fileUri);
        }

        Matrix matrix = null;
        // With no EXIF path, matrix stays null and the createBitmap calls below apply no
        // transform.
        if (getRealPathForEXIF != null) {
            try {
                ExifInterface exif = new ExifInterface(getRealPathForEXIF);
                // Defaults to 1 (normal) when the tag is missing. Only the three pure rotations
                // change the matrix; flipped and transposed orientations leave it as the identity.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_UNDEFINED:
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                AppLog.warn("FileLoader", "loadBitmap - Exception=" + e.getMessage(), e);
            }
        } // end getExif

        if (filePath != null) {
            try {
                bitmap = BitmapFactory.decodeFile(filePath, options);
                if (bitmap != null) {
                    // Rotation by 90 or 270 swaps the sides, e.g. a 1000x750 sample becomes
                    // 750x1000.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                }

            } catch (Throwable e) {
                AppLog.warn("FileLoader", "loadBitmap - Exception=" + e.getMessage(), e);
                // The retry decodes again only when the first decode produced nothing, then
                // repeats the rotation. If that also fails, it is logged and the method returns
                // whatever bitmap it holds, which may be unrotated or null.
                try {
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeFile(filePath, options);
                    }
                    if (bitmap != null) {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                    }
                } catch (Throwable e2) {
                    AppLog.warn("FileLoader", "loadBitmap - Exception=" + e.getMessage(), e);
                }
            }
        } else if (fileUri != null) {
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                if (bitmap != null) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                }

            } catch (Throwable e) {
                AppLog.warn("FileLoader", "loadBitmap - Exception=" + e.getMessage(), e);
            } finally {
                // The descriptor is closed after the second decode whether or not that decode
                // succeeded.
                if (parcelFD != null) {
                    try {
                        parcelFD.close();
                    } catch (Throwable e) {
                        AppLog.warn("FileLoader", "loadBitmap - Exception=" + e.getMessage(), e);
                    }
                }
            }

        } // end uri
        return bitmap;

    }

    /**
     * Same non-recursive sweep as the other clear methods, but getMqttDir never creates the
     * folder, so a missing folder just skips the loop; this method also does not log.
     */
    public static void clearMqttFiles(Context context) {

        File dir = new File(FileLoader.getMqttDirPath(context));
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i] == null) {
                    continue;
                }
                if (files[i].exists() && files[i].isFile()) {
                    if (!files[i].delete()) {
                        files[i].deleteOnExit();
                    }
                }
            }
        }
    }

    /**
     * Single instance created on first getInstance call. Its iconIds table holds fourteen entries,
     * all the unknown-file drawable.
     */
    public static class FileIcon {
        private int[] iconIds = null;
        private static FileIcon instance = null;

        private FileIcon() {
            iconIds = new int[] { R.drawable.ic_file_unknown,
                    R.drawable.ic_file_unknown,
                    R.drawable.ic_file_unknown,
                    R.drawable.ic_file_unknown,
                    R.drawable.ic_file_unknown,
                    R.drawable.ic_file_unknown, R.drawable.ic_file_unknown,
                    R.drawable.ic_file_unknown,
                    R.drawable.ic_file_unknown,
                    R.drawable.ic_file_unknown,
                    R.drawable.ic_file_unknown, R.drawable.ic_file_unknown,
                    R.drawable.ic_file_unknown, R.drawable.ic_file_unknown
            };
        }

        public static FileIcon getInstance() {
            if (instance == null)
                instance = new FileIcon();
            return instance;
        }

        /**
         * Looks up the lowercased extension in extensionIcons and uses the Integer as an index
         * into iconIds. Falls back to index 0 when there is no extension or no entry. A stored
         * value outside 0..13 throws ArrayIndexOutOfBoundsException.
         */
        public Drawable getIconDrawable(String file) {
            final String ext = getExtension(file);
            Resources res = TTTalkApplication.appContext.getResources();
            if (ext != null) {
                Integer integer = FileLoader.extensionIcons.get(ext.toLowerCase());
                if (integer != null)
                    return res.getDrawable(iconIds[integer]);
            }
            return res.getDrawable(iconIds[0]);
        }

        /**
         * Returns the map's Integer directly. A null or empty ext, or an extension with no entry,
         * gives 0.
         */
        public int getIconResId(String ext) {
            int id = 0;
            if (TextUtils.isEmpty(ext)) {
                return 0;
            }
            Integer integer = FileLoader.extensionIcons.get(ext.toLowerCase());
            if (integer != null) {
                return integer;
            }
            return id;
        }

        public int getIconResIdForName(String name) {
            return getIconResId(getExtension(name));
        }

        /**
         * Returns the text after the last dot, or null when the name is null, empty or has no dot;
         * e.g. "archive.tar.gz" gives "gz", and "name." gives an empty string.
         */
        public String getExtension(String name) {

            String ext = null;
            int separator;

            if (!TextUtils.isEmpty(name)) {
                separator = name.lastIndexOf(".");
                if (separator != -1) {
                    ext = name.substring(separator + 1);
                }
            }
            return ext;
        }

    }

    /**
     * Same rule as FileIcon.getExtension, but returns "" instead of null when there is no dot. A
     * dot in a folder name counts, e.g. "/a.b/c" gives "b/c".
     */
    public static String getFileExtension(String path) {
        String ext = "";
        int separator;

        if (!TextUtils.isEmpty(path)) {
            separator = path.lastIndexOf(".");
            if (separator != -1) {
                ext = path.substring(separator + 1);
            }
        }

        return ext;
    }

    /**
     * Writes src unscaled as quality-100 JPEG to a unique IMG_<timestamp>.jpg in the once dir and
     * returns its file: URI, or null on any exception. src is not recycled, so the caller keeps
     * ownership.
     */
    public static Uri saveBitmapToOnceCache(Bitmap src) {

        try {

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fileName = String.format("IMG_%s.jpg", timeStamp);

            File destFile = uniqueFile(getOnceCacheDir(TTTalkApplication.appContext),
                    fileName);

            FileOutputStream fileOutputStream = new FileOutputStream(destFile);

            try {
                src.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } finally {
                // Closed in finally so the stream is released even when compress throws.
                fileOutputStream.close();
            }

            return Uri.fromFile(destFile);

        } catch (Exception ex1) {
            AppLog.warn("FileLoader",
                    "scaleAndSaveImageCache - Exception=" + ex1.getMessage(),
                    ex1);
        }
        return null;
    }

    /**
     * Scales src to fit a detailImageWidth square, saves it as JPEG in the temp dir, then recycles
     * src, so the caller must not use the bitmap afterwards. A null bitmap returns null before any
     * name is chosen.
     */
    public static FileImage saveBitmapToTempCache(Bitmap src) {

        if (src == null) {
            AppLog.warn("FileLoader",
                    "savePhotoToCacheChatt - Bitmap is NULL");
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = String.format("IMG_%s.jpg", timeStamp);

        File destFile = uniqueFile(FileLoader.getTempDir(TTTalkApplication.appContext),
                fileName);

        FileImage fileImage = scaleAndSaveBitmap(destFile, src, AppConfig.detailImageWidth,
                AppConfig.detailImageWidth, 100, 0, 0);

        if (!src.isRecycled()) {
            src.recycle();
        }

        return fileImage;
    }

    /**
     * Returns dir/fileName when free, otherwise the first free name-N.ext with N counting from 2.
     * E.g. with IMG_x.jpg and IMG_x-2.jpg both taken, it returns IMG_x-3.jpg. It only checks
     * existence and creates nothing.
     */
    public static File uniqueFile(File dir, String fileName) {

        File destFile = new File(dir, fileName);

        if (destFile.exists()) {
            // append "-N" before the extension until the name is free

            int dotPos = fileName.lastIndexOf('.');
            String printfFileName = null;
            if (dotPos != -1) {
                // Splits at the last dot, so "a.tar.gz" becomes the pattern "a.tar-%d.gz".
                // fileName is used as a String.format pattern, so it must not contain '%'.
                printfFileName = fileName.substring(0, dotPos) + "-%d" + fileName.substring(dotPos);

            } else {
                printfFileName = fileName + "-%d";
            }

            for (int i = 2; i < Integer.MAX_VALUE; i++) {
                destFile = new File(dir, String.format(printfFileName, i));
                if (!destFile.exists()) {
                    return destFile;
                }
            }

        } else {
            return destFile;
        }

        // Reached only when every suffix from 2 up to Integer.MAX_VALUE - 1 is taken.
        return null;
    }

    /**
     * Shrinks src to fit outWidth x outHeight while keeping its aspect ratio, writes it as JPEG at
     * the given quality to dest, and returns a FileImage with the final size and byte length. When
     * inWidth and inHeight are both non-zero and src is smaller on either side, it instead scales
     * so the larger ratio reaches that minimum, e.g. 100x50 with 200x200 gives factor 0.5 and
     * 200x100. Returns null for a null or empty src, or when writing fails.
     */
    public static FileLoader.FileImage scaleAndSaveBitmap(File dest, Bitmap src,
            float outWidth,
            float outHeight,
            int quality, int inWidth, int inHeight) {

        if (src == null) {
            return null;
        }

        float width = src.getWidth();
        float height = src.getHeight();

        if (width == 0 || height == 0) {
            return null;
        }

        boolean upscale = false;
        // E.g. 3000x2000 into 800x800: max(3.75, 2.5) = 3.75, giving 800x533 after truncation.
        float scaleFactor = Math.max(width / outWidth, height / outHeight);

        if (inWidth != 0 && inHeight != 0) {
            if (width < inWidth || height < inHeight) {
                scaleFactor = Math.max(width / inWidth, height / inHeight);
                upscale = true;
            }
        }

        // Without the upscale case, an image already inside the box keeps its size: the factor is
        // clamped to 1 and no scaled copy is made.
        if (scaleFactor < 1 && !upscale) {
            scaleFactor = 1;
        }

        width = (int)(width / scaleFactor);
        height = (int)(height / scaleFactor);
        // Truncation can reach zero for very thin images, e.g. 4000x1 into 800x800 gives factor 5
        // and height 0, which returns null.
        if (height == 0 || width == 0) {
            return null;
        }

        try {

            Bitmap dst = src;
            if (scaleFactor > 1 || upscale) {
                dst = Bitmap.createScaledBitmap(src, (int)width, (int)height, true);
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(dest);

                dst.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            } finally {
                // Only the scaled copy is recycled; src stays with the caller, and the save*
                // methods recycle it themselves.
                if (dst != src) {
                    dst.recycle();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }

            // dest.length() is read after the finally has closed the stream, so it gives the full
            // written size.
            return new FileImage(dest.getName(), dest.getAbsolutePath(), dest.length(),
                    (int)width,
                    (int)height);

        } catch (Exception ex1) {
            AppLog.warn("FileLoader",
                    "scaleAndSaveImageCache - Exception=" + ex1.getMessage(),
                    ex1);
        }

        return null;
    }

    /**
     * True only for content types 4, 5 and 6.
     */
    public static boolean isSpecialFileType(int contentType) {
        return (contentType == 4
                || contentType == 5
                || contentType == 6);
    }

}
