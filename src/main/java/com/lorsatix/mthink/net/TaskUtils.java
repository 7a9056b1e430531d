/*
 * Null-tolerant helpers for AsyncTask status and cancellation, plus a way to read an HTTP entity
 * that may be missing.
 */
package com.lorsatix.mthink.net;

import android.os.AsyncTask;

import org.apache.http.HttpEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TaskUtils {
	
	/**
	 * Interrupts the task's thread if it is running.
	 */
	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		cancelTask(task, true);
	}

	/**
	 * A pending task counts as running, and so does a cancelled one that has not reached FINISHED.
	 */
	public static boolean isRunning(AsyncTask<?, ?, ?> task) {
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
	}

	public static void cancelTask(AsyncTask<?, ?, ?> task, boolean isMayInterruptIfRunning) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(isMayInterruptIfRunning);
		}
	}

	/**
	 * The body of a response, or an empty stream when the response has none.
	 */
	static InputStream contentOf(HttpEntity entity) throws IOException {
		// A null entity gives an empty stream, so callers can read without a null check.
		return entity != null ? entity.getContent() : new ByteArrayInputStream(new byte[0]);
	}

}
