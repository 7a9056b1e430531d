/*
 * Merges repeated schedule calls into one delayed run of action on the handler's thread. The delay
 * doubles when calls come within 500 ms of each other, is capped at maxDelay, and otherwise resets
 * to initialDelay. A Timer fires DelayedTask after the delay, and it posts PostRunnable to the
 * handler. A schedule call made while a task is pending only updates the backoff and does not add
 * a second run.
 */
package com.lorsatix.mthink.common;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class BackoffScheduler {
    /**
     * One Timer thread is shared by every instance built with the public constructor.
     */
    private static Timer sharedTimer = new Timer();

    private final int initialDelay;
    private final int maxDelay;
    private final Runnable action;
    private final Timer timer;
    private final Handler handler;
    private final String tag;
    private int currentDelay;

    public BackoffScheduler(String tag, Runnable action, Handler handler, int initialDelay, int maxDelay) {
        this(tag, action, handler, initialDelay, maxDelay, sharedTimer);
    }

    private long lastScheduleTime;
    private boolean hasPendingTask() {
        return pendingTask != null;
    }

    BackoffScheduler(String tag, Runnable action, Handler handler, int initialDelay, int maxDelay, Timer timer) {
        if (maxDelay < initialDelay)
            throw new IllegalArgumentException();

        this.tag = tag;
        this.action = action;
        this.timer = timer;
        this.handler = handler;
        this.initialDelay = initialDelay;
        this.maxDelay = maxDelay;

        this.currentDelay = this.initialDelay;
    }

    // doubles the delay when scheduled again within 500 ms, otherwise resets it
    void updateBackoff() {
        long now = System.currentTimeMillis();

        if (now - lastScheduleTime <= 500) {
            // With initialDelay 100 and maxDelay 1000, quick repeated calls give 100, 200, 400,
            // 800, then 1000. The first call always resets, because lastScheduleTime starts at 0.
            currentDelay *= 2;
            if (currentDelay >= maxDelay)
                currentDelay = maxDelay;
        } else {
            currentDelay = initialDelay;
        }
        lastScheduleTime = now;
    }

    private DelayedTask pendingTask;

    public void schedule() {
        updateBackoff();
        if (!hasPendingTask()) {
            pendingTask = new DelayedTask();
            timer.schedule(pendingTask, currentDelay);
        }
    }

    private class DelayedTask extends TimerTask {

        private boolean cancelled;

        @Override
        public boolean cancel() {
            this.cancelled = true;
            return super.cancel();
        }

        @Override
        public void run() {
            handler.post(new PostRunnable());
        }

        private class PostRunnable implements Runnable {
            @Override
            public void run() {
                // pendingTask is cleared before action runs, so a schedule call made inside action
                // starts a new delayed task.
                pendingTask = null;
                if (!cancelled)
                    action.run();
            }
        }
    }
}
