/*
 * Sends tagged messages to Android logcat under the single tag "MTHINK", with each level gated by
 * its own static boolean flag. When file logging is on, messages are also written to a file
 * through a FileLogger that is created lazily and shared. The error and warn calls also forward
 * tag and message to DebugFiles.log whenever DebugFiles.fileLoggingEnabled is set, whatever their
 * own flag says. An entry reaches the FileLogger file only after getFileLogger and startLogging
 * have been called and fileLogEnabled is true. Each method returns the logcat result, or 0 when
 * its level is disabled.
 */
package com.lorsatix.mthink.logging;

import android.content.Context;
import android.util.Log;

import com.lorsatix.mthink.common.FileLoader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;

public class AppLog {
	/**
	 * Every flag starts false, so nothing is logged until code elsewhere sets the flags it needs.
	 */
	public static boolean profileEnabled = false;
	public static boolean wtfEnabled = false;
	public static boolean infoEnabled = false;
	public static boolean debugEnabled = false;
	public static boolean traceEnabled = false;
	public static boolean statsEnabled = false;
	public static boolean errorEnabled = false;
	public static boolean warnEnabled = false;
	public static boolean verboseEnabled = false;
	public static boolean printEnabled = false;
	public static boolean fileLogEnabled = false;

	static Hashtable<String, Boolean> enabledTags = new Hashtable<String, Boolean>();

	/**
	 * The file write comes before the logcat call and passes a null throwable, so the file gets a
	 * single timestamped line.
	 */
	public static int debug(String tag, String msg) {
		if (debugEnabled) {
			writeToFile(tag, msg, null);
			return Log.d("MTHINK", "[" + tag + "] " + msg);
		}
		return 0;
	}

	/**
	 * The DebugFiles forwarding happens before the errorEnabled check, so the debug file can
	 * capture errors while logcat output is off.
	 */
	public static int error(String tag, String msg) {
		if(DebugFiles.fileLoggingEnabled){
			DebugFiles.log("tag = " +tag +", msg =" + msg);
		}
		if (errorEnabled) {
			writeToFile(tag, msg, null);
			return Log.e("MTHINK", "[" + tag + "] " + msg);
		}
		return 0;
	}

	public static int info(String tag, String msg) {
		if (infoEnabled) {
			writeToFile(tag, msg, null);
			return Log.i("MTHINK", "[" + tag + "] " + msg);
		}
		return 0;
	}

	public static int verbose(String tag, String msg) {
		if (verboseEnabled) {
			writeToFile(tag, msg, null);
			return Log.v("MTHINK", "[" + tag + "] " + msg);
		}
		return 0;
	}

	public static int warn(String tag, String msg) {
		if(DebugFiles.fileLoggingEnabled){
			DebugFiles.log("tag = " +tag +", msg =" + msg);
		}
		if (errorEnabled) {
			writeToFile(tag, msg, null);
			return Log.w("MTHINK", "[" + tag + "] " + msg);
		}
		return 0;
	}

	/**
	 * When debugEnabled is false this returns 0 and writes nothing, whether or not a throwable is
	 * given.
	 */
	public static int debug(String tag, String msg, Throwable th) {
		if (debugEnabled) {
			if (th != null) writeToFile(tag, msg, th);
			// The two-argument overload calls writeToFile for a message without a throwable.
			if (th == null) {
				return debug(tag, msg);
			} else {
				return Log.d("MTHINK", "[" + tag + "] " + msg, th);
			}
		}
		return 0;
	}

	public static int info(String tag, String msg, Throwable th) {
		if (infoEnabled) {
			if (th != null) writeToFile(tag, msg, th);
			if (th == null) {
				return info(tag, msg);
			} else {
				return Log.i("MTHINK", "[" + tag + "] " + msg, th);
			}
		}
		return 0;
	}

	public static int warn(String tag, String msg, Throwable th) {
		if(DebugFiles.fileLoggingEnabled){
			DebugFiles.log("tag = " +tag +", msg =" + msg);
		}
		if (errorEnabled) {
			if (th != null) writeToFile(tag, msg, th);
			if (th == null) {
				return warn(tag, msg);
			} else {
				return Log.w("MTHINK", "[" + tag + "] " + msg, th);
			}
		}
		return 0;
	}

	/**
	 * DebugFiles receives only the tag and message; the throwable's stack trace goes only to
	 * logcat and the FileLogger file.
	 */
	public static int error(String tag, String msg, Throwable th) {
		if(DebugFiles.fileLoggingEnabled){
			DebugFiles.log("tag = " +tag +", msg =" + msg);
		}
		if (errorEnabled) {
			if (th != null) writeToFile(tag, msg, th);
			if (th == null) {
				return error(tag, msg);
			} else {
				return Log.e("MTHINK", "[" + tag + "] " + msg, th);
			}
		}
		return 0;
	}

	/**
	 * Stays null until getFileLogger is called, and until then writeToFile writes nothing.
	 */
	private static FileLogger fileLogger = null;

	/**
	 * An entry is dropped unless fileLogEnabled is set and the shared logger exists and has been
	 * opened by startLogging.
	 */
	private static void writeToFile(String tag, String msg, Throwable th) {
		if (fileLogEnabled) {
			if (fileLogger != null && fileLogger.isOpen()) {
				fileLogger.writeEntry(tag, msg, th);
			}
		}
	}

	/**
	 * Later calls return the same instance. Creating it does not open any file.
	 */
	public static FileLogger getFileLogger() {
		if (fileLogger == null) {
			fileLogger = new FileLogger();
		}
		return fileLogger;
	}

	/**
	 * Appends timestamped entries to a log file in the folder that FileLoader.getDownloadDir
	 * returns. The open flag says whether the writer may be used.
	 */
	public static class FileLogger {
		private File logFile = null;
		private volatile Boolean open = false;
		private PrintWriter writer = null;

		public boolean isOpen() {
			synchronized (open) {
				return open;
			}
		}

		/**
		 * If an IOException occurs, open stays false and later entries are dropped. The failure is
		 * reported through AppLog.debug, which reaches logcat only when debugEnabled is set.
		 */
		public void startLogging(Context context) {
			try {
				logFile = new File(getLogDir(context), "thingthingtalk_debug.log");
				// The append flag is always true, so entries are added to an existing log
				// on every start.
				writer = new PrintWriter(new FileWriter(logFile, true));
				// This is set only after the writer has been created, so an open logger always has
				// a writer.
				open = true;
			} catch (IOException e) {
				AppLog.debug("DebugFileLogger",
						"startDebugFileLogger - IOExceptoin=[" + e.getMessage() + "]", e);
			}
		}

		public File getLogDir(Context context) {
			return FileLoader.getDownloadDir(context);
		}

		/**
		 * Each line is Date.toString(), a colon, the tag in brackets and then the message with no
		 * space, as in "...:[Net]timeout". A throwable's stack trace follows on the next lines.
		 * Flushing after every entry keeps the file current.
		 */
		public void writeEntry(String tag, String msg, Throwable th) {
			synchronized (open) {
				if (open) {
					if (th != null) {
						writer.println(new Date(System.currentTimeMillis()) + ":" + "[" + tag + "]" + msg);
						th.printStackTrace(writer);
					} else {
						writer.println(new Date(System.currentTimeMillis()) + ":" + "[" + tag + "]" + msg);
					}
					writer.flush();
				}
			}
		}

		/**
		 * Clearing open makes writeToFile drop entries from now on. Calling startLogging again
		 * reopens the same file in append mode.
		 */
		public void stopLogging() {
			synchronized (open) {
				open = false;
				writer.flush();
				writer.close();
			}
		}
	}

}
