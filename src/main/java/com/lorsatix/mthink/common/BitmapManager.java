/*
 * Decodes images from files, content URIs or open descriptors into bitmaps shrunk by a
 * power-of-two or multiple-of-eight sample size. decodeFile opens a read-only descriptor and
 * passes it to decodeDescriptor, which first runs a bounds-only pass through the singleton's
 * decodeFileDescriptor, derives inSampleSize from the reported width and height, then decodes for
 * real as ARGB_8888. The singleton keeps per-thread state in a map with weak thread keys, refuses
 * a thread whose state is CANCEL, and records the Options a thread is using while its decode runs.
 * Descriptors are closed in finally blocks, and IO errors or out-of-memory give null instead of an
 * exception.
 */
package com.lorsatix.mthink.common;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.lorsatix.mthink.logging.AppLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.WeakHashMap;

public class BitmapManager {
    private static BitmapManager instance;
    /**
     * Weak keys let an entry go once its thread is garbage collected; every access happens in a
     * synchronized method because WeakHashMap itself is not thread-safe.
     */
    private final WeakHashMap<Thread, ThreadState> threadStates = new WeakHashMap<Thread, ThreadState>();

    private BitmapManager() {
    }

    /**
     * Goes through getThreadState so the thread's entry is created on first use.
     */
    private synchronized void setOptions(Thread thread, BitmapFactory.Options options) {
        ThreadState state = getThreadState(thread);
        state.options = options;
    }

    private synchronized ThreadState getThreadState(Thread thread) {
        ThreadState state = threadStates.get(thread);
        if (state == null) {
            state = new ThreadState();
            threadStates.put(thread, state);
        }
        return state;
    }

    /**
     * Must follow setOptions for the same thread, which creates the entry; for a thread with no
     * entry the lookup returns null.
     */
    synchronized void clearOptions(Thread thread) {
        ThreadState state = threadStates.get(thread);
        state.options = null;
    }

    /**
     * Threads never seen are allowed; only an entry in the CANCEL state refuses the decode.
     */
    public synchronized boolean isAllowed(Thread thread) {
        ThreadState state = threadStates.get(thread);
        if (state == null) return true;
        if (state.state == DecodeState.CANCEL) return false;
        return true;
    }

    public static synchronized BitmapManager getInstance() {
        if (instance == null) {
            instance = new BitmapManager();
        }
        return instance;
    }

    /**
     * lowerBound is the smallest factor that brings the pixel count within maxNumOfPixels, and
     * upperBound is the largest factor that keeps the shorter side at least minSideLength; -1
     * disables either limit. Example for 4000x3000 with minSideLength 500 and maxNumOfPixels
     * 1000000: lowerBound = ceil(sqrt(12)) = 4, upperBound = min(8, 6) = 6, so 6 is returned; with
     * minSideLength -1 it returns 4.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // The pixel limit wins over the side limit: for 4000x3000 with minSideLength 1000 the
        // upper bound is 3 and the lower 4, so 4 is returned.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Returns null at once when the options are already cancelled or the thread is refused. In a
     * bounds-only pass BitmapFactory returns null and only fills outWidth and outHeight.
     */
    public Bitmap decodeFileDescriptor(FileDescriptor fd, BitmapFactory.Options options) {
        if (options.mCancel) return null;
        Thread thread = Thread.currentThread();
        if (!isAllowed(thread)) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug("BitmapManager", "decodeFileDescriptor - Thread is not allowed to decode, Thread=" + thread);
            }

            return null;
        }

        setOptions(thread, options);
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
        clearOptions(thread);
        return bitmap;
    }

    /**
     * Rounds the raw factor up: at most 8 goes to the next power of two (3 to 4, 6 to 8), above 8
     * to the next multiple of 8 (10 to 16, 17 to 24).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int targetSize, int maxPixels) {
        int initialSize = calculateSampleSize(options, targetSize, maxPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * A null descriptor is ignored, and any Throwable from close is swallowed.
     */
    public static void closeQuietly(ParcelFileDescriptor fd) {
        if (fd == null) return;
        try {
            fd.close();
        } catch (Throwable t) {
        }
    }

    /**
     * A missing or unreadable file surfaces as an IOException and yields null. When isReuse is
     * false null is passed and decodeDescriptor creates its own Options.
     */
    public static Bitmap decodeFile(int targetSize, int maxPixels, File file, ContentResolver resolver, boolean isReuse) {
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            return decodeDescriptor(targetSize, maxPixels, null, resolver, fd, isReuse ? BitmapManager.newOptions() : null);
        } catch (IOException e) {
            return null;
        } finally {
            BitmapManager.closeQuietly(fd);
        }
    }

    /**
     * Opens the descriptor from uri only when pfd is null, and closes pfd in its finally block
     * even when the caller supplied it.
     */
    public static Bitmap decodeDescriptor(int targetSize, int maxPixels, Uri uri,
                                           ContentResolver resolver, ParcelFileDescriptor pfd, BitmapFactory.Options options) {
        try {
            if (pfd == null) pfd = BitmapManager.openDescriptor(uri, resolver);
            if (pfd == null) return null;

            if (options == null) options = new BitmapFactory.Options();

            FileDescriptor fd = pfd.getFileDescriptor();
            // The first pass reads only the header so the sample size can be chosen before any
            // pixel memory is taken.
            options.inJustDecodeBounds = true;
            BitmapManager.getInstance().decodeFileDescriptor(fd, options);
            // An outWidth or outHeight of -1 means the header could not be read.
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }
            options.inSampleSize = BitmapManager.computeSampleSize(
                    options, targetSize, maxPixels);
            // This must be reset, or the second pass would again return only bounds and no bitmap.
            options.inJustDecodeBounds = false;

            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapManager.getInstance().decodeFileDescriptor(fd, options);

            if (bitmap == null) {
                return null;
            }
            return bitmap;
        } catch (OutOfMemoryError ex) {
            if (AppLog.fileLogEnabled) {
                AppLog.error("BitmapManager", "Got oom exception ", ex);
            }
            return null;
        } finally {
            closeQuietly(pfd);
        }
    }

    /**
     * Opens read-only; an IOException from the resolver gives null.
     */
    private static ParcelFileDescriptor openDescriptor(Uri uri, ContentResolver resolver) {
        try {
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
            if (pfd == null) {
                return null;
            }
            return pfd;
        } catch (IOException ex) {
            return null;
        }
    }

    public static BitmapFactory.Options newOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        return options;
    }

    private enum DecodeState {
        CANCEL, ALLOW
    }

    /**
     * state defaults to ALLOW; options holds the Options in use during a decode and is null
     * between decodes.
     */
    private static class ThreadState {
        public DecodeState state = DecodeState.ALLOW;
        public BitmapFactory.Options options;

        @Override
        public String toString() {
            String decodeMode;
            if (state == DecodeState.CANCEL) {
                decodeMode = "Cancel";
            } else if (state == DecodeState.ALLOW) {
                decodeMode = "Allow";
            } else {
                decodeMode = "?";
            }
            return "thread state = " + decodeMode + ", options = " + options;
        }
    }
}
