/*
 * When fixedSize is set, every size change goes straight to WebView; this happens when
 * AppConfig.isLollipopOrLater() is true at inflation from a layout. Otherwise a change is applied
 * at once only if the view is untouched and the change comes 200 ms or more after the last applied
 * one. A sooner change is handed to BackoffScheduler, which later runs SizeChangeRunnable and so
 * performSizeChangeDelayed. After a touch, new sizes are only stored.
 */
package com.lorsatix.mthink.ui.view.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.lorsatix.mthink.common.BackoffScheduler;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;

/*
 * WebView for a message body. It stays scrolled to the top vertically and,
 * until it is first touched, passes its size changes on to the WebView itself.
 */
public class MessageWebView extends WebView {
    /**
     * Shared by every instance and created on the first getMainThreadHandler call, which the field
     * initialiser below always makes.
     */
    private static Handler mainThreadHandler;
    private final BackoffScheduler sizeChangeThrottle = new BackoffScheduler("MessageWebViewContent", new SizeChangeRunnable(this), MessageWebView.getMainThreadHandler(), 200, 300);
    /**
     * Starting at -1 makes the first size change count as not recent, because the time difference
     * is then the whole clock value plus one.
     */
    private long lastSizeChangeTime = -1L;
    private int lastHeight;
    private int lastWidth;
    private boolean fixedSize = false;
    private boolean touched;
    public static Handler getMainThreadHandler() {
        if (MessageWebView.mainThreadHandler == null) {
            MessageWebView.mainThreadHandler = new Handler(Looper.getMainLooper());
        }
        return MessageWebView.mainThreadHandler;
    }

    public MessageWebView(final Context context) {
        super(context);
    }

    public MessageWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.fixedSize = AppConfig.isLollipopOrLater();
    }

    @Override
    protected void onSizeChanged(final int lastWidth, final int lastHeight, final int oldW, final int oldH) {
        if (this.fixedSize) {
            super.onSizeChanged(lastWidth, lastHeight, oldW, oldH);
            return;
        }
        this.lastWidth = lastWidth;
        this.lastHeight = lastHeight;
        final long currentTimeMillis = System.currentTimeMillis();
        // Example: the last change was applied at 1000 ms. A change at 1150 gives 150 < 200 and is
        // scheduled. One at 1250 gives 250, is applied, and moves the mark to 1250.
        final boolean recentlySized = currentTimeMillis - this.lastSizeChangeTime < 200L;
        if (AppLog.fileLogEnabled) {
            AppLog.info(MessageWebView.class.getSimpleName(), "onSizeChanged - w=" + lastWidth + ", h=" + lastHeight + ", ow=" + oldW + ", oh=" + oldH + ", y=" + this.getScrollY());
        }
        this.computeScroll();
        // Once touched, the new size is kept in lastWidth and lastHeight but not passed on here.
        if (this.touched) {
            if (AppLog.fileLogEnabled) {
                AppLog.info(MessageWebView.class.getSimpleName(), "onSizeChanged - recentlySized=" + recentlySized + ", interval=" + (currentTimeMillis - this.lastSizeChangeTime));
            }
            return;
        }
        if (recentlySized) {
            // lastSizeChangeTime is left as is, so the 200 ms window still counts from the last
            // applied change.
            this.sizeChangeThrottle.schedule();
            return;
        }
        this.lastSizeChangeTime = currentTimeMillis;
        this.applySizeChange(oldW, oldH);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        this.touched = true;
        if (this.getScrollY() > 0) {
            this.scrollTo(this.getScrollX(), 0);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(final int n, final int n2) {
        // The y argument is dropped, so every call through this method keeps the view at its top.
        super.scrollTo(n, 0);
    }

    private void applySizeChange(final int oldW, final int oldH) {
        super.onSizeChanged(this.lastWidth, this.lastHeight, oldW, oldH);
    }

    final void performSizeChangeDelayed() {
        // Setting touched here means later size changes are only stored; the current width and
        // height are reported as the old size.
        this.touched = true;
        if (AppLog.fileLogEnabled) {
            AppLog.info(MessageWebView.class.getSimpleName(), "performSizeChangeDelayed - getHeight=" + this.getHeight());
        }
        this.applySizeChange(this.getWidth(), this.getHeight());
    }
}
