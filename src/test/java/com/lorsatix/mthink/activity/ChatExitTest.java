/*
 * Starts the backend with a chat user list, plus an MQTT broker, signs mina in with chat, and
 * inserts a local room before opening its screen. The test leaves the room through the drawer and
 * confirms. It then waits for the room to vanish from the channel store and for the screen to
 * finish. Last, it polls the server's room info until it answers with an error, showing that mina
 * is no longer a member.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ChatRoomPostResponse;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;

/** mina leaves a room from its screen's drawer: it leaves her room list and the room's members. */
@RunWith(RobolectricTestRunner.class)
public class ChatExitTest {

    @Test
    public void aRoomLeftFromItsScreenIsGoneHereAndOnTheServer() throws Exception {
        // Set before startBackend so the backend loads this user file; it is cleared in finally so
        // later tests get the default.
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/chat-users.json");
        BackendServer server = TestHosts.startBackend();
        Server broker = TestHosts.startBroker();
        try {
            TestHosts.signInWithChat("mina", "mina-pass1");
            Context context = TTTalkApplication.appContext;
            TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
            TTTalkContent.ChatRoom room = TestHosts.makeRoom(context, 20);
            // Stored locally so that openRoom and the store lookups below can find the room by its
            // topic.
            room.insert(context);

            ChattActivity screen = TestHosts.openRoom(context, room.topic);

            screen.findViewById(R.id.drawer_btn_leave).performClick();
            waitFor(() -> shownDialog(d -> d.findViewById(R.id.dialog_button1) != null))
                    .findViewById(R.id.dialog_button1).performClick();

            // Both the topic lookup and a fresh loadChatRooms must miss the room.
            waitFor(() -> store.findRoomByTopic(room.topic) == null ? true : null);
            for (TTTalkContent.ChatRoom listed : store.loadChatRooms())
                assertFalse(room.topic.equals(listed.topic));
            waitFor(() -> screen.isFinishing() ? true : null);
            // the server no longer counts her in the room once her leave, sent after the exit message on the broker, reaches it
            ErrorResponse error = (ErrorResponse) waitFor(() -> {
                Object answer = ask(callback -> ServerApi.requestChatRoomInfo(context, 0, "1001", room.topic, callback));
                return answer instanceof ErrorResponse ? answer : null;
            });
            // The expected error code once mina is no longer counted in the room.
            assertEquals(40400, error.code);
        } finally {
            // Broker first, then backend, then the property, so every host stops even if a step
            // above fails.
            broker.stopServer();
            server.stop();
            System.clearProperty(BackendServer.USERS_PROPERTY);
        }
    }

    /** Sends one request and waits for its room answer, or its error. */
    private static Object ask(java.util.function.Consumer<UploadCallback> request) {
        // Holds whichever callback fires first; the wait below returns its first element.
        List<Object> answer = new ArrayList<>();
        request.accept(new UploadCallback() {
            public void onStart(int requestId, String url) {}
            public void onSuccess(int requestId, String url, ResponseBase response) { answer.add(response); }
            public void onError(int requestId, int code, ErrorResponse error) { answer.add(error); }
            // Parses each body as a room answer for user "1001".
            public ResponseBase parseResponse(int requestId, String url, String response) {
                return new ChatRoomPostResponse("1001").parseChatRoom(response);
            }
        });
        return waitFor(() -> answer.isEmpty() ? null : answer.get(0));
    }
}
