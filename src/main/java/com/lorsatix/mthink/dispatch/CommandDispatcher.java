/*
 * Runs commands one at a time, in submission order, on a single background thread owned by the
 * dispatcher. Callers construct it, call start once, and then pass commands to submit from any
 * thread. The worker blocks on the queue and runs each command's run method.
 */
package com.lorsatix.mthink.dispatch;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import android.os.Process;

import com.lorsatix.mthink.logging.AppLog;

public class CommandDispatcher implements Runnable {
    private static Object lock = new Object();
    /**
     * The queue is unbounded and first-in first-out, so the priority field on Command is never
     * read here.
     */
    private BlockingQueue<Command> queue = new LinkedBlockingQueue<Command>();
    private volatile Command current = null;

    private Thread thread = null;

    public CommandDispatcher() {
        thread = new Thread(this);
    }

    public void start(){
        // Starting the same Thread twice throws IllegalThreadStateException, so start may be
        // called only once.
        thread.start();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // The loop never exits on its own. An interrupt, or a RuntimeException thrown by a
        // command, is logged and the next command is taken.
        while (true) {
            try {
                current = queue.take();
                current.run();
            } catch (InterruptedException e) {
                AppLog.warn("DispatchCommand", "run - Exception=[InterruptedException]");
            } catch (RuntimeException e) {
                AppLog.warn("DispatchCommand", "run - Exception=[" + e + "]");
            }
        }
    }

    public boolean submit(Command cmd) {
        synchronized(lock) {
            queue.add(cmd);
        }
        return true;
    }
}
