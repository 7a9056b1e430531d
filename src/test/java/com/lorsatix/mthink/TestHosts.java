package com.lorsatix.mthink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import backend.BackendServer;
import playservices.InstanceIdService;

import com.lorsatix.mthink.activity.ChattActivity;
import com.lorsatix.mthink.activity.TTTalkMainSplash;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.mqtt.service.MQTTNJobServiceWatcher;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ChatRoomPostResponse;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;
import io.moquette.broker.Server;

/** The hosts a test runs the app against (backend replacement, MQTT broker), and waiting on the app. */
public final class TestHosts {
    private TestHosts() {}

    /** Starts the backend replacement on loopback and points the app's server setting at it. */
    public static BackendServer startBackend() throws Exception {
        // a device has an android id; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1c0ffee0c0ffee");
        BackendServer server = BackendServer.start(0);
        TTTalkApplication.getFeatureConfig().setWebServerUrl(server.getUrl());
        return server;
    }

    /**
     * Puts the Play services stand-in that issues push tokens on the device: its package, holding
     * the permission the instance id library checks, and its token service.
     */
    public static InstanceIdService startInstanceIdService() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = InstanceIdService.PACKAGE;
        gms.requestedPermissions = new String[] {InstanceIdService.PERMISSION};
        gms.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        return InstanceIdService.install(RuntimeEnvironment.getApplication());
    }

    /** Starts an MQTT broker on a free loopback port and points the app's MQTT setting at it. */
    public static Server startBroker() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", Integer.toString(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("data_path", "target/moquette");
        Server broker = new Server();
        broker.startServer(config);
        TTTalkApplication.getFeatureConfig().setMqttServerUrl("tcp://127.0.0.1:" + port);
        return broker;
    }

    /** Runs the main looper until the condition gives a value, for at most thirty seconds. */
    public static <T> T waitFor(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            if (value != null) return value;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Signs in as a new user meets the app: the splash, its agreement, then the login dialog.
     * Gives the intent of the screen the splash opens.
     */
    public static Intent signIn(String id, String password) {
        TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        splash.findViewById(R.id.btn_agree).performClick();
        submitLogin(waitFor(() -> shownDialog(d -> d.findViewById(R.id.edit_user_id) != null)), id, password);
        return waitFor(() -> shadowOf(splash).peekNextStartedActivity());
    }

    /** Signs in, starts the app again with the stored credentials and waits for chat to connect. */
    public static ChatService signInWithChat(String id, String password) {
        signIn(id, password);
        TTTalkMainSplash again = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        ChatService chat = ChatService.getInstance(again);
        return waitFor(() -> chat.isConnected() ? chat : null);
    }

    /** mina (1001) makes a room of this type with joon (1002) through the app's request; the room the server answers. */
    public static TTTalkContent.ChatRoom makeRoom(Context context, int type) {
        List<ResponseBase> answer = new ArrayList<>();
        ServerApi.requestChatRoomCreate(context, 0, type, "1001", new String[] {"1002"}, new UploadCallback() {
            public void onStart(int requestId, String url) {}
            public void onSuccess(int requestId, String url, ResponseBase response) { answer.add(response); }
            public void onError(int requestId, int code, ErrorResponse error) {}
            public ResponseBase parseResponse(int requestId, String url, String response) {
                return new ChatRoomPostResponse("1001").parseChatRoom(response);
            }
        });
        return ((ChatRoomPostResponse) waitFor(() -> answer.isEmpty() ? null : answer.get(0))).mChatRoom;
    }

    /** Opens a stored room's screen, as the room list does, once its messages are loaded. */
    public static ChattActivity openRoom(Context context, String topic) {
        Intent open = new Intent(context, ChattActivity.class)
                .putExtra("chatt_room_action", 1).putExtra("chatt_room_topic", topic);
        ChattActivity screen = Robolectric.buildActivity(ChattActivity.class, open).setup().get();
        return waitFor(() -> screen.isChatLoaded() ? screen : null);
    }

    /** Runs the job the app scheduled, as the system would, and returns its service once the job ends. */
    public static MQTTNJobServiceWatcher runPendingJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo info = waitFor(() -> scheduler.getAllPendingJobs().isEmpty() ? null : scheduler.getAllPendingJobs().get(0));
        scheduler.cancel(info.getId());
        MQTTNJobServiceWatcher job = Robolectric.buildService(MQTTNJobServiceWatcher.class).create().get();
        job.onStartJob(new JobParameters(null, null, info.getId(), info.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        waitFor(() -> shadowOf(job).getIsJobFinished() ? job : null);
        return job;
    }

    /** A test FirebaseApp, as the app's push token calls need one; once for each application. */
    public static void startFirebase() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty())
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setProjectId("main-test").setApiKey("AIzaSyTest00000000000000000000000000000").build());
    }

    /** Types an id and a password into the app's login dialog and submits them. */
    public static void submitLogin(Dialog login, String id, String password) {
        if (!login.isShowing())
            throw new AssertionError("the login dialog is not showing");
        ((EditText) login.findViewById(R.id.edit_user_id)).setText(id);
        ((EditText) login.findViewById(R.id.edit_user_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** A showing dialog that matches, or null. */
    public static Dialog shownDialog(Predicate<Dialog> which) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && which.test(d)) return d;
        }
        return null;
    }

    public static boolean containsText(Dialog d, String text) {
        return containsText(d.getWindow().getDecorView(), text);
    }

    public static boolean containsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (containsText(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The system's downloads provider: a download's row gives the path it was saved to. */
    public static class Downloads extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(ContentUris.parseId(uri)));
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {request.getDestination().getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
