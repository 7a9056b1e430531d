/*
 * Wraps an HTTP entity so that writing its body reports upload progress, as a percentage, to a
 * listener. writeTo wraps the output in ProgressOutputStream only when the content length is
 * known. That stream counts bytes and calls onProgress at most once per 30 KB written, plus once
 * when the count reaches the total. When the length is unknown there are no intermediate reports,
 * only one call with 100 after the whole body is written.
 */
package com.lorsatix.mthink.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * A HTTP Entity that tracks the number of bytes written to an output stream.
 */
public class ProgressHttpEntity extends HttpEntityWrapper {

    private final ProgressListener listener;

    public ProgressHttpEntity(final HttpEntity entity, final ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }
    @Override
    public void writeTo(final OutputStream output) throws IOException {
        OutputStream out = output;
        final long length = getContentLength();
        // Skipping an output that already counts avoids wrapping it twice and reporting each byte
        // twice.
        if (!(out instanceof ProgressOutputStream) && length >= 0) {
            out = new ProgressOutputStream(output, listener, length);
        }
        this.wrappedEntity.writeTo(out);
        // A negative length means unknown, so the only report is 100 once the write finishes.
        if (length < 0 && !(output instanceof ProgressOutputStream)) {
            listener.onProgress(100);
        }
    }

    static class ProgressOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long bytesWritten;
        private long totalBytes;
        /**
         * Byte count at the last report, starting at 0.
         */
        private long lastReported;

        ProgressOutputStream(final OutputStream out, final ProgressListener listener,
                final long totalBytes) {

            super(out);
            this.listener = listener;
            bytesWritten = 0;
            this.totalBytes = totalBytes;
        }

        /**
         * For example, 61440 of 122880 bytes gives 50.0.
         */
        private float getPercent() {
            return (float) bytesWritten / totalBytes * 100;
        }

        /**
         * With 100 KB total and 8 KB writes, reports come at 32, 64 and 96 KB, then at 100 KB
         * because the count equals the total.
         */
        private boolean shouldReport() {
            // limit the callbacks to one per 30 KB written, plus the final one
            long interval = 30 * 1024;
            boolean result = false;
            if (bytesWritten == totalBytes) {
                result = true;
            } else {
                long bytesDiff = bytesWritten - lastReported;
                if (bytesDiff < interval) {
                    result = false;
                } else
                    result = true;
            }
            if (result)
                lastReported = bytesWritten;
            return result;
        }

        @Override
        public void write(final byte[] buffer, final int offset, final int length) throws IOException {
            out.write(buffer, offset, length);
            bytesWritten += length;
            if (shouldReport())
                listener.onProgress(getPercent());
        }

        @Override
        public void write(final int oneByte) throws IOException {
            out.write(oneByte);
            bytesWritten++;
            if (shouldReport())
                listener.onProgress(getPercent());
        }
    }

    public interface ProgressListener {

        public void onProgress(float progress);
    }
}
