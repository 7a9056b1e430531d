/*
 * Exercises the bot's room screen, with the bot played by a Paho client subscribed to every chat
 * topic that keeps only what user 1001 sends. The first test lets the screen find its own room and
 * greet, has the bot reply with a JSON menu, walks that menu to a message item, sends it and
 * checks the bot's answer and the read count. The second test sends an image and a file through
 * the attach panel and checks the uploaded bytes and how their rows draw. The third test checks
 * that exporting the chat from the title's popup reports success only once the target folder
 * exists and the file holds the greeting.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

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
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxDecoder;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxEncoder;
import com.lorsatix.mthink.notify.payload.PayloadReadMessage;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.TaskExecutor;

/** mina opens the bot's room; the bot (user 1009) is played by a plain MQTT client. */
@RunWith(RobolectricTestRunner.class)
public class ChatbotTest {
    /**
     * Sent by the bot as the text of a chat message: a top entry of menuType 1 whose subMenu holds
     * two menuType 2 entries, each carrying a message that the test later sees as a toast and
     * sends.
     */
    private static final String MENU = "{\"menuName\":\"Ward help\",\"menuType\":1,\"subMenu\":["
            + "{\"menuName\":\"Visiting hours\",\"menuType\":2,\"message\":\"When are visiting hours?\"},"
            + "{\"menuName\":\"Parking\",\"menuType\":2,\"message\":\"Where do I park?\"}]}";

    private BackendServer server;
    private Server broker;

    @Before
    public void startHosts() throws Exception {
        // each method signs in on a fresh device: the app's settings singletons outlive a method
        AppConfig.DeviceInfo.resetAppData();
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/chatbot-users.json");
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
    public void menuLeadsToTheBotsAnswer() throws Exception {
        // sign in, then the next start signs in with the stored credentials and connects chat
        ChatService chat = TestHosts.signInWithChat("mina", "mina-pass1");

        List<ChatMessage> heard = Collections.synchronizedList(new ArrayList<>());
        List<String> topics = Collections.synchronizedList(new ArrayList<>());
        // Started before the screen so the greeting, which is sent as the screen opens, is not
        // missed.
        MqttClient bot = listenAsBot(heard, topics);

        // the room opens without a topic: the app asks the server for the bot's room and greets the bot
        ChattbotActivity room = Robolectric.buildActivity(ChattbotActivity.class).setup().get();
        waitFor(() -> heard.isEmpty() ? null : heard);
        assertEquals(room.getString(R.string.chattbot_welcome), heard.get(0).getContents());
        String topic = topics.get(0);
        assertEquals(topic, room.chatRoom.topic);
        answer(bot, topic, MENU);

        // the bot's row offers its top menu, which opens under the chat
        View menuButton = waitFor(() -> findText(room.chatListView, "Ward help"));
        menuButton.performClick();
        View menuList = room.findViewById(R.id.list_bot_menu);
        assertEquals(View.VISIBLE, menuList.getVisibility());
        waitFor(() -> findText(menuList, "Ward help"));
        // The click goes to the list's row holding the label, not to the inner text view, since
        // rowOf climbs to the list's direct child.
        rowOf(menuList, "Ward help").performClick();
        // a sub menu shows its items and a way back
        waitFor(() -> findText(menuList, "Visiting hours"));
        waitFor(() -> findText(menuList, "Parking"));
        // This label is the back entry a sub menu adds below its items.
        waitFor(() -> findText(menuList, "이전"));

        // a message item shows its message; sent, the bot answers it
        rowOf(menuList, "Visiting hours").performClick();
        // Tapping a message item shows its message as a toast; the test then types that same text
        // and sends it.
        assertEquals("When are visiting hours?", ShadowToast.getTextOfLatestToast());
        room.messageEdit.setText("When are visiting hours?");
        room.findViewById(R.id.btn_chatt_send).performClick();
        // Index 1 is mina's second message, after the greeting at index 0.
        waitFor(() -> heard.size() >= 2 ? heard : null);
        assertEquals("When are visiting hours?", heard.get(1).getContents());
        answer(bot, topic, "Visiting hours are 2 to 8 pm.");
        waitFor(() -> containsText(room.chatListView, "Visiting hours are 2 to 8 pm.") ? room : null);

        // the bot enters the room: mina's question shows it read by one, as the room screen does
        ChatMessage question = heard.get(1);
        // The read-enter carries the bot's id 1009 and a timestamp 10 000 ms before the
        // question's, after which the question's row count is expected to become 1.
        bot.publish(topic, new PayloadMessageDemuxEncoder().encode(
                new PayloadReadMessage("bot-device", 1009, "bot-device", question.getTimestamp() - 10000)), 1, false);
        TTTalkContent.ChatMessage row = room.getChattById(question.getMessageId());
        waitFor(() -> row.count == 1 ? row : null);
        // Passing null as the convert view makes the adapter build a fresh row for the current
        // data.
        View item = room.chattAdapter.getView(room.chatts.indexOf(row), null, room.chatListView);
        assertEquals("1", ((TextView) item.findViewById(R.id.r_read_count_text)).getText().toString());
        // a text row draws no upload bar over its text
        assertEquals(View.GONE, item.findViewById(R.id.upload_progress).getVisibility());
        bot.disconnect();
    }

    @Test
    public void attachPanelSendsAPickedImageAndFileToTheBot() throws Exception {
        TestHosts.signInWithChat("mina", "mina-pass1");
        // Granted so the screen may write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<ChatMessage> heard = Collections.synchronizedList(new ArrayList<>());
        MqttClient bot = listenAsBot(heard, Collections.synchronizedList(new ArrayList<>()));
        ChattbotActivity room = Robolectric.buildActivity(ChattbotActivity.class).setup().get();
        waitFor(() -> heard.isEmpty() ? null : heard);
        // the picks go out in a later second than the greeting, on the same day
        Thread.sleep(1100);

        // the panel's image item (second slot) opens the gallery, its file item (fourth) the file picker
        File image = new File(room.getFilesDir(), "ward.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File document = new File(room.getFilesDir(), "rounds.txt");
        Files.write(document.toPath(), "Rounds at 9, ward B.".getBytes("UTF-8"));
        // The image goes through the panel's second item and the document through its fourth, each
        // answered as if the picker had chosen that file.
        pickThroughPanel(room, R.id.item_button_02, image);
        pickThroughPanel(room, R.id.item_button_04, document);

        // each reaches the bot with the address of the bytes the server keeps, and its row ends sent
        waitFor(() -> heard.size() >= 3 ? heard : null);
        // the two uploads run side by side, so either may reach the bot first
        ChatMessage imageSent = heard.get(1).getContentsType() == ChatMessage.ContentsType.IMAGE ? heard.get(1) : heard.get(2);
        // Whichever of the two is not the image is taken as the file.
        ChatMessage fileSent = imageSent == heard.get(1) ? heard.get(2) : heard.get(1);
        assertEquals(ChatMessage.ContentsType.IMAGE, imageSent.getContentsType());
        assertEquals(ChatMessage.ContentsType.FILE, fileSent.getContentsType());
        // create(2) gives an image message and create(4) a file message; each is filled from the
        // wire contents to read back its address and name.
        TTTalkContent.ChatImageMessage sentImage = (TTTalkContent.ChatImageMessage) TTTalkContent.ChatMessage.create(2);
        sentImage.setContentText(imageSent.getContents());
        // The image's remotePathUrl is relative to the backend, while the file message gives a
        // full URL through getRemoteUrl.
        assertArrayEquals(Files.readAllBytes(image.toPath()), fetch(server.getUrl() + sentImage.remotePathUrl));
        TTTalkContent.ChatFileMessage sentFile = (TTTalkContent.ChatFileMessage) TTTalkContent.ChatMessage.create(4);
        sentFile.setContentText(fileSent.getContents());
        assertEquals("rounds.txt", sentFile.fileName);
        assertArrayEquals(Files.readAllBytes(document.toPath()), fetch(sentFile.getRemoteUrl()));
        // Indexes 1 and 2 are the two picks, and each row must reach msgState 1, which the test
        // treats as sent.
        for (int i = 1; i <= 2; i++) {
            TTTalkContent.ChatMessage row = room.getChattById(heard.get(i).getMessageId());
            waitFor(() -> row.msgState == 1 ? row : null);
        }

        // the image row shows the picture, the file row the file's name and size, and only the first row a date line
        View imageRow = room.chattAdapter.getView(room.chatts.indexOf(room.getChattById(imageSent.getMessageId())), null, room.chatListView);
        waitFor(() -> ((ImageView) imageRow.findViewById(R.id.r_chatt_photo_image)).getDrawable());
        View fileRow = room.chattAdapter.getView(room.chatts.indexOf(room.getChattById(fileSent.getMessageId())), null, room.chatListView);
        // The document's text has 20 bytes in UTF-8, so the row shows the name, two spaces and "20
        // B".
        assertEquals("rounds.txt  20 B", ((TextView) fileRow.findViewById(R.id.r_file_name_text)).getText().toString());
        // All rows fall on one day, so only the first row, the greeting, draws a date line.
        for (int i = 0; i < room.chatts.size(); i++) {
            View row = room.chattAdapter.getView(i, null, room.chatListView);
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.time_line_layout).getVisibility());
        }
        bot.disconnect();
    }

    @Test
    public void titleExportToastsSuccessOnlyOnceTheFileIsWritten() throws Exception {
        TestHosts.signInWithChat("mina", "mina-pass1");
        List<ChatMessage> heard = Collections.synchronizedList(new ArrayList<>());
        MqttClient bot = listenAsBot(heard, Collections.synchronizedList(new ArrayList<>()));
        ChattbotActivity room = Robolectric.buildActivity(ChattbotActivity.class).setup().get();
        waitFor(() -> heard.isEmpty() ? null : heard);
        TTTalkContent.ChatMessage greeting = room.getChattById(heard.get(0).getMessageId());
        waitFor(() -> greeting.msgState == 1 ? greeting : null);
        // The export target under external storage must be absent at first, so the first pass is
        // expected to fail.
        File folder = new File(Environment.getExternalStorageDirectory() + "/download/");
        assertFalse(folder.exists());
        // The flag is switched on for the export and put back in the finally block, so later tests
        // see its earlier value.
        boolean logging = DebugFiles.fileLoggingEnabled;
        DebugFiles.fileLoggingEnabled = true;
        try {
            // the title's popup offers only the export, as item 0; without the folder the write fails
            for (int pass = 0; pass < 2; pass++) {
                room.findViewById(R.id.title_title_text).performClick();
                ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                        .findViewById(R.id.list_view)).performItemClick(null, 0, 0);
                if (pass == 0) {
                    assertNotEquals("저장 완료", ShadowToast.getTextOfLatestToast());
                    assertTrue(folder.mkdirs());
                }
            }
        } finally {
            DebugFiles.fileLoggingEnabled = logging;
        }
        assertEquals("저장 완료", ShadowToast.getTextOfLatestToast());
        // The saved file is named after the room with a .txt extension, and it must contain the
        // welcome text the screen sent.
        String saved = new String(Files.readAllBytes(new File(folder, room.chatRoom.getRoomName() + ".txt").toPath()), "UTF-8");
        assertTrue(saved.contains(room.getString(R.string.chattbot_welcome)));
        bot.disconnect();
    }

    private static void pickThroughPanel(ChattbotActivity room, int itemButton, File picked) {
        room.findViewById(R.id.btn_attachement).performClick();
        // The attach panel opens as a popup window, and the item button is looked up inside its
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(itemButton).performClick();
        // the screens the sign-in started are passed over
        ShadowActivity.IntentForResult picker = waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(room).getNextStartedActivityForResult();
            // Entries started for results are taken in order, and any with a negative request code
            // are skipped until one with a code of 0 or more appears.
            return next != null && next.requestCode >= 0 ? next : null;
        });
        shadowOf(room).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** The bot's client, hearing what user 1001 sends in any room. */
    private static MqttClient listenAsBot(List<ChatMessage> heard, List<String> topics) throws Exception {
        MqttClient bot = new MqttClient(TTTalkApplication.getFeatureConfig().getMqttServerUrl(), "bot-device", new MemoryPersistence());
        PayloadMessageDemuxDecoder decoder = new PayloadMessageDemuxDecoder();
        bot.connect();
        // The wildcard matches one level below chat, so the bot hears every room; only messages
        // sent by 1001 are kept, which keeps the bot's own answers out.
        bot.subscribe("chat/+", 1, (topic, message) -> {
            Object decoded = decoder.decode(ByteBuffer.wrap(message.getPayload()));
            if (decoded instanceof ChatMessage && ((ChatMessage) decoded).getSenderId() == 1001) {
                // The topic is stored next to each message, so topics.get(0) is the room the
                // greeting went to.
                topics.add(topic);
                heard.add((ChatMessage) decoded);
            }
        });
        return bot;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes reads the stream until its end, giving the whole served file.
            return in.readAllBytes();
        }
    }

    private static void answer(MqttClient bot, String topic, String text) throws Exception {
        // Sent as a text message from 1009 to 1001, at QoS 1 and not retained, with a new message
        // key each time.
        bot.publish(topic, new PayloadMessageDemuxEncoder().encode(new ChatMessage(ChatMessage.ContentsType.TEXT,
                System.currentTimeMillis(), 1009, TaskExecutor.createMessageKey("1009"), new String[] {"1001"}, text)), 1, false);
    }

    /** The text view under v that shows exactly the text, or null. */
    private static View findText(View v, String text) {
        // Depth-first search; isShown also requires each ancestor to be visible, so text in hidden
        // rows or menus is not matched.
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)
                && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row holding the text. */
    private static View rowOf(View list, String text) {
        View v = findText(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }
}
