/*
 * Drives the notice list against a local backend that is started, with push, before the test and
 * stopped after it. Three notices are posted a second apart, one of them with a PDF attached. The
 * test checks that they list newest first and that a blank search is refused. It then opens the
 * notice with the file, downloads the file, sees the read mark on return and deletes everything.
 * The helpers sign in through the splash and login dialog, and open the list the way the side menu
 * does. They also force a layout of the recycler view so its rows exist to be read, and press the
 * positive button of whatever question is showing.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.submitLogin;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.common.NoticeFileDownloader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {
    private BackendServer server;

    @Before
    public void pointAppAtBackend() throws Exception {
        server = TestHosts.startBackend();
        // a device's app is set up for push by the platform before any screen opens
        TestHosts.startFirebase();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void noticesListNewestFirstOpenDownloadAndDeleteAll() throws Exception {
        signIn();
        // The same array is later compared with the bytes the download URL serves.
        byte[] pdf = "%PDF-1.4 rota for March".getBytes("UTF-8");
        long now = System.currentTimeMillis();
        // Posted 3, 2 and 1 seconds before now, so the newest, Lunch, leads: Lunch, Rota, Parking.
        server.getNotices().post("U1002", "Parking", "Gate B closes", now - 3000);
        server.getNotices().post("U1002", "Rota", "The March rota is attached.", now - 2000, "rota.pdf", pdf);
        server.getNotices().post("U1002", "Lunch", "Canteen opens at 11", now - 1000);

        // the list shows the newest first, none read yet
        NoticeActivity list = openList();
        assertEquals("[Lunch, Rota, Parking]", titles(list).toString());
        View rota = row(list, "Rota");
        // A row's selected state marks a notice as read, so none is selected before any is opened.
        assertFalse(rota.isSelected());

        // a blank search is not sent
        EditText search = list.findViewById(R.id.edit_text_search);
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two spaces count as empty: the empty-search toast appears instead of a search.
        assertEquals(list.getString(R.string.error_input_empty_search), ShadowToast.getTextOfLatestToast());

        // opening one shows its text and its file
        rota.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
        // The detail loads from the backend asynchronously, so waitFor polls until the title is
        // filled in.
        waitFor(() -> "Rota".equals(((TextView) detail.findViewById(R.id.notice_title_text)).getText().toString()) ? true : null);
        WebView content = detail.findViewById(R.id.content_html);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("The March rota is attached."));
        ViewGroup files = detail.findViewById(R.id.layout_file_attach_list);
        View file = files.getChildAt(0);
        assertEquals("rota.pdf", ((TextView) file.findViewById(R.id.file_name_text)).getText().toString());

        // tapping the file and confirming hands it to the download manager, which fetches the same bytes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        file.performClick();
        confirm();
        DownloadManager manager = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        assertEquals(1, shadowManager.getRequestCount());
        // The test does not know the request's id. Ids are scanned from zero until the shadow
        // returns one, and the count check above guarantees exactly one exists, so the loop ends.
        long id = 0;
        while (shadowManager.getRequest(id) == null) id++;
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowManager.getRequest(id));
        assertTrue(request.getDestination().getPath().endsWith("/rota.pdf"));
        // The request's URI is fetched from the local backend and must yield exactly the posted
        // bytes.
        assertArrayEquals(pdf, fetch(request.getUri().toString()));
        // Marks the request finished and broadcasts completion with its id, as the system would.
        // The wait then holds until the downloader stops tracking the attachment kept in the file
        // view's tag.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(() -> NoticeFileDownloader.getInstance().isDownloading((TTTalkContent.NoticeDetail.Attachment) file.getTag()) ? null : true);

        // back on the list the opened notice is marked read, the others not
        NoticeActivity again = openList();
        assertTrue(row(again, "Rota").isSelected());
        assertFalse(row(again, "Lunch").isSelected());

        // delete all, confirmed, empties the list
        again.findViewById(R.id.title_right_button).performClick();
        // The title's right button opens a popup menu; its first item is the delete-all action,
        // which asks for confirmation.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.list_view);
        menu.performItemClick(null, 0, 0);
        confirm();
        waitFor(() -> titles(again).isEmpty() ? true : null);
        // Reopening the list shows the deletion reached the backend, not just the shown rows.
        assertTrue(titles(openList()).isEmpty());
    }

    /** Presses the positive button of the question on screen. */
    private static void confirm() {
        // Polls until the latest dialog is showing and has the positive button, then clicks it.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_button1) != null ? d : null;
        }).findViewById(R.id.dialog_button1).performClick();
    }

    private static void signIn() {
        TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        splash.findViewById(R.id.btn_agree).performClick();
        // After agreeing, the login dialog appears and is filled and submitted. Peeking waits for
        // the next screen without consuming its intent. Resetting the recorded dialogs keeps
        // confirm from later finding the old login dialog.
        submitLogin(waitFor(ShadowDialog::getLatestDialog), "mina", "mina-pass1");
        waitFor(() -> shadowOf(splash).peekNextStartedActivity());
        ShadowDialog.reset();
    }

    /** Opens the notice list as the side menu does, and waits for its first page. */
    private static NoticeActivity openList() {
        // The category the side menu passes for this list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)
                .putExtra("tttalk_fragment_notice_category", "G000");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        waitFor(() -> {
            NoticeListFragment list = (NoticeListFragment) activity.pageView.peek();
            // The first page has arrived once the loading view exists and has been detached from
            // its parent.
            return list != null && list.loadingView != null && list.loadingView.getParent() == null ? true : null;
        });
        return activity;
    }

    private static List<String> titles(NoticeActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Rows are created only after a measure and layout. The fixed 480 by 2000 area means only
        // rows that fit in it are counted.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.notice_title_text);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static View row(NoticeActivity activity, String title) {
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Called only for its layout side effect, so the child rows exist before the search.
        titles(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.notice_title_text);
            if (text != null && title.equals(text.getText().toString())) return rows.getChildAt(i);
        }
        // A missing row fails the test with its title in the message.
        throw new AssertionError("no row " + title);
    }

    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
