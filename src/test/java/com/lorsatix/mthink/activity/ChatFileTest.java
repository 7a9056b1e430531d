/*
 * Starts a backend with chat users and an MQTT broker before each test and stops both afterwards.
 * mina's room screen attaches files through its attach panel and the file picker, while a separate
 * MQTT client for joon listens on the room topic. An oversized file must be refused with nothing
 * sent, and a small document must reach joon as a file message whose URL serves the same bytes.
 * joon's republished message then goes through mina's download confirmation to the mocked download
 * manager. After a completion broadcast, the row must hold the downloaded file's path.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.explore.Explorable;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxDecoder;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxEncoder;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.TaskExecutor;

/**
 * mina attaches a document through the room's attach panel and file picker; joon hears a file
 * message, and a file joon sends downloads on mina's screen to the same bytes. A file over the
 * size limit is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFileTest {
    /**
     * Both hosts are created in startHosts and stopped in stopHosts, around each test.
     */
    private BackendServer server;
    private Server broker;

    @Before
    public void startHosts() throws Exception {
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/chat-users.json");
        server = TestHosts.startBackend();
        broker = TestHosts.startBroker();
    }

    @After
    public void stopHosts() {
        broker.stopServer();
        server.stop();
        System.clearProperty(BackendServer.USERS_PROPERTY);
    }

    @Test
    public void attachedDocumentIsSentAndAReceivedOneDownloads() throws Exception {
        ChatService chat = TestHosts.signInWithChat("mina", "mina-pass1");
        Context context = TTTalkApplication.appContext;
        // Granted so the download step below is not blocked by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        TTTalkContent.ChatRoom room = TestHosts.makeRoom(context, 20);
        room.insert(context);
        // Subscribes after the room is inserted, so the new room's topic is among those the
        // service listens to.
        chat.subscribe();

        // joon is a plain MQTT client with in-memory persistence, so messages can be heard and
        // sent without a second app.
        MqttClient joon = new MqttClient(TTTalkApplication.getFeatureConfig().getMqttServerUrl(), "joon-device", new MemoryPersistence());
        // Synchronized because the subscribe callback runs on the MQTT client's thread while the
        // test polls.
        List<ChatMessage> heard = Collections.synchronizedList(new ArrayList<>());
        PayloadMessageDemuxDecoder decoder = new PayloadMessageDemuxDecoder();
        joon.connect();
        joon.subscribe(room.topic, 1, (topic, message) -> {
            Object decoded = decoder.decode(ByteBuffer.wrap(message.getPayload()));
            // Keeps only chat messages from sender 1001, so joon's own publish later is not
            // collected.
            if (decoded instanceof ChatMessage && ((ChatMessage) decoded).getSenderId() == 1001) heard.add((ChatMessage) decoded);
        });

        ChattActivity screen = TestHosts.openRoom(context, room.topic);

        // The files are written into the app's download directory so the picker lists them.
        File downloads = new File(FileLoader.getDownloadDirPath(context));
        byte[] minutes = "Ward meeting minutes: rota, audit, training.".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(new File(downloads, "minutes.pdf"))) {
            out.write(minutes);
        }
        try (RandomAccessFile big = new RandomAccessFile(new File(downloads, "scan.pdf"), "rw")) {
            // 20 × 1048576 = 20971520, so this length is one byte over the 20 MB limit.
            big.setLength(20971521L);
        }

        // a file over 20 MB is refused with a notice, and nothing is sent
        attach(screen, "scan.pdf");
        String tooBig = screen.getString(R.string.error_upload_file_size_over);
        waitFor(() -> TestHosts.shownDialog(d -> TestHosts.containsText(d, tooBig))).dismiss();
        // No row was added, so the refused file never reached the chat list.
        assertEquals(0, screen.chattList.size());

        // the document goes up to the server and out to the room as a file message
        attach(screen, "minutes.pdf");
        ChatMessage sent = waitFor(() -> heard.isEmpty() ? null : heard.get(0));
        assertEquals(ChatMessage.ContentsType.FILE, sent.getContentsType());
        // create(4) yields a file message, and setContentText fills its name, size and remote URL
        // from the received contents.
        TTTalkContent.ChatFileMessage file = (TTTalkContent.ChatFileMessage) TTTalkContent.ChatMessage.create(4);
        file.setContentText(sent.getContents());
        assertEquals("minutes.pdf", file.fileName);
        assertEquals(minutes.length, file.fileSize);
        // The uploaded copy served by the backend matches the original bytes.
        assertArrayEquals(minutes, fetch(file.getRemoteUrl()));

        // joon sends it back; mina taps his row, confirms, and the download manager gets its address
        String key = TaskExecutor.createMessageKey("1002");
        // Published at QoS 1, not retained, from sender 1002 to recipient 1001, reusing the
        // contents of the file mina sent.
        joon.publish(room.topic, new PayloadMessageDemuxEncoder().encode(new ChatMessage(ChatMessage.ContentsType.FILE,
                System.currentTimeMillis(), 1002, key, new String[] {"1001"}, sent.getContents())), 1, false);
        ChattActivity.ChatViewHolder row = waitFor(() -> rowOf(screen, key));
        // The left file layout is what a received file row shows.
        assertEquals(View.VISIBLE, row.leftFileLayout.getVisibility());
        row.leftFileLayout.performClick();
        String question = screen.getString(R.string.feed_deatil_download_file_question);
        waitFor(() -> TestHosts.shownDialog(d -> TestHosts.containsText(d, question))).findViewById(R.id.dialog_button1).performClick();

        // Registers the downloads provider so the download manager's queries resolve under that
        // authority.
        Robolectric.setupContentProvider(TestHosts.Downloads.class, "downloads");
        ShadowDownloadManager manager = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is expected, which also keeps the id scan below from running
        // forever.
        assertEquals(1, manager.getRequestCount());
        long id = 0;
        while (manager.getRequest(id) == null) id++;
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(manager.getRequest(id));
        assertTrue(request.getDestination().getPath().endsWith("/minutes.pdf"));
        // the download manager fetches it and the row then holds the downloaded file
        byte[] fetched = fetch(request.getUri().toString());
        assertArrayEquals(minutes, fetched);
        String path = request.getDestination().getPath();
        // Writes the fetched bytes where the request points, as a finished download would leave
        // them.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(fetched);
        }
        // The status must be set before the broadcast, so the receiver sees a successful download
        // when it checks.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(() -> row.leftFileInd.getVisibility() == View.VISIBLE ? row : null);
        assertEquals(path, ((TTTalkContent.ChatFileMessage) row.chatt).localPath);
        // Only joon's client is disconnected here; the hosts are stopped in stopHosts.
        joon.disconnect();
    }

    /** Opens the attach panel, taps its file item and picks one file in the picker. */
    private static void attach(ChattActivity screen, String name) throws Exception {
        // The attach button opens the panel, and item 04 opens the file picker.
        screen.findViewById(R.id.btn_attachement).performClick();
        screen.findViewById(R.id.item_button_04).performClick();
        // earlier screens' starts are on the same list: take the picker's
        Intent started = waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            // Matches on the started component's class name, skipping any other activity started
            // for a result.
            return next != null && FilePickerActivity.class.getName().equals(next.intent.getComponent().getClassName()) ? next : null;
        }).intent;
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started).setup().get();
        // Polls until the picker's adapter exists, since its listing is loaded after setup.
        waitFor(() -> picker.adapter);
        for (int i = 0; i < picker.adapter.getCount(); i++) {
            // Clicks the matching entry with a real row view, so the picker registers the
            // selection.
            if (((Explorable) picker.adapter.getItem(i)).getName().equals(name))
                picker.listView.performItemClick(picker.adapter.getView(i, null, picker.listView), i, i);
        }
        picker.findViewById(R.id.btn_attach).performClick();
        // the result crosses to the room as the system hands it over, through a parcel
        Parcel parcel = Parcel.obtain();
        // Writing and reading through a parcel gives the result the same unparcelling path a real
        // hand-over would.
        shadowOf(picker).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras are unparcelled lazily, so they need a class loader that can see the app's
        // classes.
        result.setExtrasClassLoader(ChatFileTest.class.getClassLoader());
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, result);
    }

    /**
     * Scans the visible rows' tags for the holder of the given message id; null keeps the caller's
     * waitFor polling.
     */
    private static ChattActivity.ChatViewHolder rowOf(ChattActivity screen, String messageId) {
        for (int i = 0; i < screen.listView.getChildCount(); i++) {
            Object tag = screen.listView.getChildAt(i).getTag();
            if (tag instanceof ChattActivity.ChatViewHolder && ((ChattActivity.ChatViewHolder) tag).chatt != null
                    && messageId.equals(((ChattActivity.ChatViewHolder) tag).chatt.messageId))
                return (ChattActivity.ChatViewHolder) tag;
        }
        return null;
    }

    /**
     * Reads the whole response in 4096-byte chunks until the stream ends, then returns it as one
     * array.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
