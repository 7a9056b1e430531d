/*
 * Writes debug text to files in the download folder of external storage through one shared
 * DebugFileWriter. log appends timestamped lines to a fixed file that is rotated each day. The
 * file's creation time is stored in AppSettings, and when today's day of month differs from the
 * stored day the file is deleted and created again. writeFile instead replaces a named file's
 * content with the given text. log does not check fileLoggingEnabled itself; AppLog checks it
 * before forwarding.
 */
package com.lorsatix.mthink.logging;

import android.content.SharedPreferences;
import android.os.Environment;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.settings.AppSettings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DebugFiles {

    /**
     * Defaults to false. AppLog reads it to decide whether to forward error and warn messages
     * here.
     */
    public static boolean fileLoggingEnabled = false;

    // Single shared instance of the debug file writer
    private static DebugFileWriter instance = DebugFiles.getInstance();

    public static void log(String msg) {
        instance.appendLog(msg);
    }

    public static void writeFile( String name, String msg) {
        instance.writeFileToDownloads(name, msg);
    }

    /**
     * The static field initializer calls this, so the instance already exists when the class is
     * first used.
     */
    public static DebugFileWriter getInstance() {
        if (instance == null) {
            instance = new DebugFileWriter();
        }
        return instance;
    }

    public static class DebugFileWriter {

        /**
         * Built once at class load from the external storage root, followed by
         * "/download/mthink-debug.txt".
         */
        public final static String logPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/mthink-debug.txt";

        public static File logFile = new File(logPath);


        /**
         * Rotation example: if the stored creation time falls on the 5th and today is the 6th,
         * then 6 differs from 5, so the file is deleted and created again. When
         * TTTalkApplication.appContext is null, no rotation check is done and no creation time is
         * recorded.
         */
        public void appendLog(final String msg) {

            if (logFile.exists()) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                int currDay = cal.get(Calendar.DAY_OF_MONTH);
                if (TTTalkApplication.appContext != null) {
                    cal.setTimeInMillis(AppSettings.getInstance(TTTalkApplication.appContext).getCreateDebugFile());
                    int debugFileDay = cal.get(Calendar.DAY_OF_MONTH);

                    if (currDay != debugFileDay) {
                        // Delete the file so that a new one is created
                        logFile.delete();
                    }
                }
            }

            // This branch only creates the file and stores the current time as its creation time.
            // Lines are appended by the else branch on later calls.
            if (!logFile.exists()) {

                try {
                    logFile.createNewFile();

                    if(TTTalkApplication.appContext != null){
                        AppSettings appSettings = AppSettings.getInstance(TTTalkApplication.appContext);
                        SharedPreferences.Editor editor = AppSettings.getInstance(TTTalkApplication.appContext).edit();
                        appSettings.setCreateDebugFile(editor, System.currentTimeMillis());
                        appSettings.commitOrApply(editor);
                    }
                } catch (IOException e) {
                }
            } else {
                try {
                    // Each line is a bracketed year/month/day hour:minute:second stamp, then a
                    // space and the message, ending with a newline.
                    SimpleDateFormat simpleDate = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]");

                    String timeStamp = simpleDate.format(new Date());
                    // The file is opened in append mode and closed in the finally block on every
                    // call, so no handle stays open between calls.
                    BufferedWriter fw = new BufferedWriter(new FileWriter(logPath, true));
                    try {
                        fw.write(timeStamp+ " "+msg);
                        fw.write("\n");
                        fw.flush();
                    } finally {
                        fw.close();
                    }
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                    // A missing file is ignored. Other IO errors are printed rather than thrown,
                    // so the caller continues.
                    e.printStackTrace();
                }

            }
        }



        /**
         * Replaces any existing content of the named file, because the writer is opened without
         * append. An IO error is thrown on as a RuntimeException.
         */
        public void writeFileToDownloads(String filName, String msg) {

            // The name is joined straight after the trailing slash, so "net.txt" becomes the file
            // net.txt inside the download folder.
            String filePath =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/";

            String filePathName = filePath +filName;

            File file = new File(filePathName);

            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                BufferedWriter fw = new BufferedWriter(new FileWriter(filePathName));
                try {
                    fw.write(msg);
                    fw.flush();
                } finally {
                    fw.close();
                }

            } catch (IOException e) {
                throw new RuntimeException(e);
            }


        }
    }

}
