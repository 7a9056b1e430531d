package com.lorsatix.mthink.common;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Executor;

/**
 * Wraps AsyncTask and offers two execution modes:
 * <ol><li>
 *     concurrent - call execute() to run on the thread pool executor
 * </li><li>
 *     serial - call executeSerial() to run on the serial executor
 * </li></ol>
 */
public abstract class AsyncTaskWrapper<Params, Progress, Result> {

    private static final Executor serialExecutor = AsyncTask.SERIAL_EXECUTOR;
    private static final Executor threadPoolExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

    private volatile boolean cancelled;

    private final TaskWorker<Params, Progress, Result> worker;
    private final TaskRegistry registry;

    public AsyncTaskWrapper(TaskRegistry registry) {
        this.registry = registry;
        // The registry holds the task from construction on, before it runs, so cancelAll and
        // cancelSameClass also reach tasks that are built but not yet started. A null registry
        // means the task is never tracked.
        if(this.registry != null) this.registry.addTask(this);
        worker = new TaskWorker<Params, Progress, Result>(this);
    }

    /**
     * Called from both onCancelled and onPostExecute, so a task leaves the registry however it
     * ends.
     */
    final void removeFromRegistry() {
        if (registry != null) registry.removeTask(this);
    }

    // Abstract methods ------------------------------------------

    /**
     * Runs on a different thread, do not make direct contact with widgets here.
     */
    protected abstract Result doInBackground(Params... params);

    protected void onCancelledResult(Result r) {
        // do nothing by default
    }

    protected void onResult(Result r) {
        // do nothing by default
    }

    // Public execution methods ---------------------------------

    /**
     * Execute in the default thread pool of concurrent execution.
     */
    public final AsyncTaskWrapper<Params, Progress, Result>

    execute(Params... params) {
        return executeOn(threadPoolExecutor, false, params);
    }

    /**
     * Execute on the serial executor.
     */
    public final AsyncTaskWrapper<Params, Progress, Result>

    executeSerial(Params... params) {
        return executeOn(serialExecutor, false, params);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public final void cancel(boolean mayInterruptIfRunning) {
        // The flag is volatile because cancel may be called from any thread while doInBackground
        // (through isCancelled) and onPostExecute read it on other threads.
        cancelled = true;
        worker.cancel(mayInterruptIfRunning);
    }

    /**
     * Execute in the thread pool after cancelling the registered tasks of the same class.
     */
    public final AsyncTaskWrapper<Params, Progress, Result>

    executeTracked(Params... params) {
        return executeOn(threadPoolExecutor, true, params);
    }

    // Internal request execution ------------------------------------

    private final AsyncTaskWrapper<Params, Progress, Result>

    executeOn(Executor executor, boolean tracked, Params... params) {
        // Tracked execution needs a registry; without one it throws IllegalStateException before
        // anything runs. Other tasks of the same class are cancelled first, and this one stays
        // registered.
        if (tracked) {
            if (registry != null)
                registry.cancelSameClass(this);
            else
                throw new IllegalStateException();
        }
        // An AsyncTask runs only once, so calling any execute method a second time on the same
        // wrapper throws from executeOnExecutor.
        worker.executeOnExecutor(executor, params);
        return this;
    }


    // Runnable handling ----------------------------------------------

    /**
     * Executes the Runnable in the default threadpool.
     */
    public static AsyncTaskWrapper<Void, Void, Void> executeRunnable(Runnable runnable) {
        return executeRunnableOn(threadPoolExecutor, runnable);
    }

    private static AsyncTaskWrapper<Void, Void, Void> executeRunnableOn(Executor executor, Runnable runnable) {
        // A null registry keeps runnable tasks out of every registry, so cancelAll never reaches
        // them.
        AsyncTaskWrapper<Void, Void, Void> t = new RunnableTask(null, runnable);
        t.executeOn(executor, false, (Void[]) null);
        return t;
    }

    /*
     * TaskWorker handles delegation of the AsyncTask calls and relaying them into the 
     * parent object
     */
    private static class TaskWorker<Params, Progress, Result> extends
            AsyncTask<Params, Progress, Result> {

        private final AsyncTaskWrapper<Params, Progress, Result> task;

        public TaskWorker(AsyncTaskWrapper<Params, Progress, Result> task) {
            this.task = task;
        }

        @Override
        protected Result doInBackground(Params... params) {
            return task.doInBackground(params);

        }

        /**
         * Runs on the main thread after a cancel. The result may be null if doInBackground did not
         * finish.
         */
        @Override
        public void onCancelled(Result result) {
            // Parent callouts:

            task.removeFromRegistry();
            task.onCancelledResult(result);
        }

        @Override
        public void onPostExecute(Result result) {
            // Parent callouts:

            task.removeFromRegistry();

            // This callback can still run after a wrapper cancel if the cancel came late, so the
            // wrapper's own flag decides which callback gets the result.
            if (task.cancelled) {
                task.onCancelledResult(result);
            } else {
                task.onResult(result);
            }
        }

    }

    public static class TaskRegistry {

        private final LinkedList<AsyncTaskWrapper<?, ?, ?>> tasks;

        public TaskRegistry() {
            tasks = new LinkedList<AsyncTaskWrapper<?, ?, ?>>();
        }

        /**
         * All access to the list locks on it, because tasks register from their constructors on
         * any thread.
         */
        @SuppressWarnings("rawtypes")
        private void removeTask(AsyncTaskWrapper task) {
            synchronized (tasks) {
                tasks.remove(task);
            }
        }

        @SuppressWarnings("rawtypes")
        private void addTask(AsyncTaskWrapper task) {
            synchronized (tasks) {
                tasks.add(task);
            }
        }

        @SuppressWarnings("rawtypes")
        public void cancelAll() {
            synchronized (tasks) {
                // cancel() does not touch the registry right away; the worker's onCancelled calls
                // removeTask later. So iterating here is not disturbed, and those later removals
                // find nothing after the clear.
                for (AsyncTaskWrapper task : tasks) {
                    task.cancel(true);
                }
                tasks.clear();
            }
        }

        /**
         * Cancels and removes the other registered tasks which have the same class as the exemplar.
         */
        void cancelSameClass(AsyncTaskWrapper<?, ?, ?> exemplar) {
            Class<?> clazz = exemplar.getClass();
            synchronized (tasks) {
                // Matches are gathered first and removed afterwards, because removing while
                // iterating would throw ConcurrentModificationException. The match is on the exact
                // runtime class, so subclasses do not count, and the exemplar itself is skipped so
                // the task about to start is not cancelled.
                ArrayList<AsyncTaskWrapper<?, ?, ?>> toRemove = new ArrayList<AsyncTaskWrapper<?, ?, ?>>();
                for (AsyncTaskWrapper<?, ?, ?> task : tasks) {
                    if (task != exemplar && task.getClass().equals(clazz)) {
                        task.cancel(true);
                        toRemove.add(task);
                    }
                }
                for (AsyncTaskWrapper<?, ?, ?> task : toRemove) {
                    tasks.remove(task);
                }
            }
        }
    }
}
