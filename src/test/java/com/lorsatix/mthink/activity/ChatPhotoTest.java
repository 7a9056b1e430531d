package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxDecoder;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * mina picks a photo in a room's screen and sends it; joon hears an image message whose file downloads.
 * A text sent next goes out alone, with the photo's preview gone.
 * A photo whose upload fails is sent again from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPhotoTest {
    private BackendServer server;
    private Server broker;

    /**
     * The users file is a JVM-wide system property, so it is set before the backend starts and
     * cleared again in stopHosts.
     */
    @Before
    public void startHosts() throws Exception {
        // the chat payloads carry user ids as numbers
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
    public void pickedPhotoIsUploadedAndSentAndDownloadsToTheSameBytes() throws Exception {
        ChatService chat = TestHosts.signInWithChat("mina", "mina-pass1");
        Context context = TTTalkApplication.appContext;

        TTTalkContent.ChatRoom room = TestHosts.makeRoom(context, 20);
        room.insert(context);
        // The room is stored locally first and only then is the chat service asked to subscribe.
        chat.subscribe();

        MqttClient joon = new MqttClient(TTTalkApplication.getFeatureConfig().getMqttServerUrl(), "joon-device", new MemoryPersistence());
        // Paho's callback thread adds to this list while the test thread polls it, so it is
        // synchronized.
        List<ChatMessage> heard = Collections.synchronizedList(new ArrayList<>());
        PayloadMessageDemuxDecoder decoder = new PayloadMessageDemuxDecoder();
        joon.connect();
        // Joon subscribes at QoS 1, and any payload that is not a chat message, such as a read
        // notice, is dropped by the instanceof check.
        joon.subscribe(room.topic, 1, (topic, message) -> {
            Object decoded = decoder.decode(ByteBuffer.wrap(message.getPayload()));
            if (decoded instanceof ChatMessage) heard.add((ChatMessage) decoded);
        });

        ChattActivity screen = TestHosts.openRoom(context, room.topic);

        // the picker opens; the gallery answers with one photo, shown as the attached preview, and it is sent
        sendPhoto(screen, "ward.png");

        // waitFor keeps polling while the lambda gives null and returns its first non-null result,
        // so this yields the first message joon hears.
        ChatMessage sent = waitFor(() -> heard.isEmpty() ? null : heard.get(0));
        assertEquals(ChatMessage.ContentsType.IMAGE, sent.getContentsType());
        assertEquals(1001, sent.getSenderId());
        // create(2) gives an image message, and feeding it the wire contents fills its
        // remotePathUrl so it can be compared with mina's own row.
        TTTalkContent.ChatImageMessage image = (TTTalkContent.ChatImageMessage) TTTalkContent.ChatMessage.create(2);
        image.setContentText(sent.getContents());

        // the file joon's client downloads is the one mina's screen uploaded
        TTTalkContent.ChatImageMessage mine = (TTTalkContent.ChatImageMessage) screen.chattList.get(0);
        // msgState 1 is the state the test treats as sent; it waits for it before reading the
        // cached file.
        waitFor(() -> mine.msgState == 1 ? mine : null);
        byte[] uploaded = Files.readAllBytes(new File(mine.localCachePath).toPath());
        // remotePathUrl is a path relative to the backend, so it is prefixed with the server's
        // base URL before downloading.
        assertArrayEquals(uploaded, download(server.getUrl() + image.remotePathUrl));
        assertEquals(mine.remotePathUrl, image.remotePathUrl);

        // a text after the photo: the preview has gone, the text goes out alone and leaves the input
        waitFor(() -> screen.findViewById(R.id.layout_image_attached).getVisibility() == android.view.View.GONE ? screen : null);
        EditText input = screen.findViewById(R.id.edit_chatt_input);
        input.setText("Scan attached above.");
        screen.findViewById(R.id.btn_chatt_send).performClick();
        ChatMessage text = waitFor(() -> heard.size() < 2 ? null : heard.get(1));
        assertEquals(ChatMessage.ContentsType.TEXT, text.getContentsType());
        assertEquals("Scan attached above.", text.getContents());
        // After the send the input must be empty again.
        assertEquals("", input.getText().toString());

        // the server is out of reach: the upload fails, and the row's resend uploads and sends it
        TTTalkApplication.getFeatureConfig().setWebServerUrl("http://127.0.0.1:1");
        Thread.sleep(200);
        sendPhoto(screen, "round.png");
        // The failed photo is the third row, after the first photo and the text, and the test
        // takes msgState 5 as its failed state.
        TTTalkContent.ChatMessage failed = waitFor(() -> screen.chattList.size() == 3 && screen.chattList.get(2).msgState == 5 ? screen.chattList.get(2) : null);
        // Still two heard messages: nothing was published for the photo whose upload failed.
        assertEquals(2, heard.size());
        // The real address is restored before the resend so that the second upload can reach the
        // backend.
        TTTalkApplication.getFeatureConfig().setWebServerUrl(server.getUrl());
        // rowOf gives null until a laid-out row for this message shows its fail button, so waitFor
        // retries until then.
        waitFor(() -> rowOf(screen, failed)).failSendButton.performClick();
        String question = screen.getString(R.string.chatt_zone_send_error_network_fail);
        // The confirm dialog is found by its network-failure text, and its first button starts the
        // resend.
        waitFor(() -> TestHosts.shownDialog(d -> TestHosts.containsText(d, question))).findViewById(R.id.dialog_button1).performClick();
        ChatMessage resent = waitFor(() -> heard.size() < 3 ? null : heard.get(2));
        assertEquals(ChatMessage.ContentsType.IMAGE, resent.getContentsType());
        // The resent image carries the failed row's message id, so it is the same message sent
        // again rather than a new one.
        assertEquals(failed.messageId, resent.getMessageId());
        joon.disconnect();
    }

    private static void sendPhoto(ChattActivity screen, String name) throws Exception {
        screen.openPhotoPicker();
        // Robolectric records the gallery intent instead of opening it, and the test answers it
        // with RESULT_OK and the photo's file Uri.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo(name)));
        // The attached preview must be visible before send is pressed, otherwise the tap would
        // take the text path.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.layout_image_attached).getVisibility());
        screen.findViewById(R.id.btn_chatt_send).performClick();
    }

    /**
     * Only rows currently attached to the list view are searched, and a row matches by identity
     * with the message and by its visible fail button.
     */
    private static ChattActivity.ChatViewHolder rowOf(ChattActivity screen, TTTalkContent.ChatMessage message) {
        for (int i = 0; i < screen.listView.getChildCount(); i++) {
            Object tag = screen.listView.getChildAt(i).getTag();
            if (tag instanceof ChattActivity.ChatViewHolder && ((ChattActivity.ChatViewHolder) tag).chatt == message
                    && ((ChattActivity.ChatViewHolder) tag).failSendButton.getVisibility() == android.view.View.VISIBLE)
                return (ChattActivity.ChatViewHolder) tag;
        }
        return null;
    }

    private static Uri photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 120 by 90 bitmap filled with one color is written as PNG into the app's cache
        // directory; a repeated name overwrites the earlier file.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The stream is copied in 4096-byte chunks until read returns -1 at its end.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
