/*
 * Exercises the file picker end to end under Robolectric. It writes a folder and two files into
 * the app's download directory, starts the picker for a result from a bare caller activity, opens
 * the folder by simulated row taps and attaches the one file. The helpers read row names straight
 * from the adapter and click rows by name, so listings are compared as one space-joined string
 * such as ".. docs a.txt". The test checks two things: attaching with nothing selected leaves the
 * picker open, and the result intent carries the picked file with its absolute path as subtitle.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.explore.Explorable;
import com.lorsatix.mthink.common.explore.FileItem;
import com.lorsatix.mthink.eumc.R;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    private static void write(File file, String text) throws Exception {
        // A plain FileOutputStream truncates an existing file, so a rerun starts with the same
        // contents; try-with-resources closes the stream even when the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * Joins each item's name with single spaces and trims the trailing one, so an empty adapter
     * gives "" and three items give "a b c".
     */
    private static String names(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(((Explorable) adapter.getItem(i)).getName()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Builds the matching row through the adapter so the item click listener gets a real view, and
     * clicks only the first row whose name matches. When no row matches it fails the test rather
     * than doing nothing.
     */
    private static void tapRow(FilePickerActivity picker, String name) {
        ListAdapter adapter = picker.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((Explorable) adapter.getItem(i)).getName().equals(name)) {
                picker.listView.performItemClick(adapter.getView(i, null, picker.listView), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void thePickedFileGoesBackToTheCaller() throws Exception {
        File root = new File(FileLoader.getDownloadDirPath(RuntimeEnvironment.getApplication()));
        File docs = new File(root, "docs");
        // mkdirs returns false when the folder is left over from an earlier run, so the
        // isDirectory check keeps a rerun from failing.
        assertTrue(docs.mkdirs() || docs.isDirectory());
        write(new File(root, "a.txt"), "first");
        File report = new File(docs, "report.pdf");
        write(report, "second");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FilePickerActivity.startMultiPicker(caller, 4);
        // The picker is started for a result, so its Intent is read from the caller's shadow and
        // replayed into a new picker activity.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started).setup().get();

        // the download folder: the parent entry, folders, then files
        waitFor(() -> picker.adapter);
        assertEquals(".. docs a.txt", names(picker.adapter));

        // attach with nothing picked keeps the picker open
        picker.findViewById(R.id.btn_attach).performClick();
        assertFalse(picker.isFinishing());

        tapRow(picker, "docs");
        assertEquals(".. report.pdf", names(picker.adapter));
        tapRow(picker, "report.pdf");
        assertTrue(picker.attachButton.isEnabled());
        picker.findViewById(R.id.btn_attach).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<FileItem> files = shadowOf(picker).getResultIntent()
                .getParcelableArrayListExtra("filepicker_activity_attach_files");
        assertEquals(1, files.size());
        assertEquals("report.pdf", files.get(0).getName());
        // The item's subtitle must hold the file's absolute path, not just its name.
        assertEquals(report.getAbsolutePath(), files.get(0).subtitle);
    }
}
