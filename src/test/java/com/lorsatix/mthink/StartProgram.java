package com.lorsatix.mthink;

import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.submitLogin;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.activity.TTTalkMainActivity;
import com.lorsatix.mthink.activity.TTTalkMainSplash;
import com.lorsatix.mthink.eumc.R;

/**
 * Starts the program as a user meets it: the backend replacement and an MQTT broker on loopback,
 * then the app from its manifest under Robolectric, signed in with -Did and -Dpassword. Prints the
 * screen reached, or the error shown, and writes a picture of it to target/screen.png.
 * Not part of the test run: mvn test -Dtest=StartProgram -Did=mina -Dpassword=mina-pass1
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        BackendServer backend = TestHosts.startBackend();
        Server broker = TestHosts.startBroker();
        // a device's app is set up for push by the platform before any screen opens
        TestHosts.startFirebase();
        try {
            TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
            View agree = splash.findViewById(R.id.btn_agree);
            if (agree != null) agree.performClick();
            submitLogin(waitFor(() -> shownDialog(d -> d.findViewById(R.id.edit_user_id) != null)),
                    System.getProperty("id", ""), System.getProperty("password", ""));

            Object reached = waitFor(() -> {
                Intent next = shadowOf(splash).peekNextStartedActivity();
                if (next != null) return next;
                return shownDialog(d -> d.findViewById(R.id.edit_user_id) == null);
            });
            View screen;
            if (reached instanceof Intent) {
                System.out.println("Signed in; screen reached: " + ((Intent) reached).getComponent().getShortClassName());
                screen = splash.getWindow().getDecorView();
                try {
                    Activity main = Robolectric.buildActivity(TTTalkMainActivity.class, (Intent) reached).setup().get();
                    TextView title = main.findViewById(R.id.title_title_text);
                    System.out.println("Main screen shown" + (title != null ? ": " + title.getText() : ""));
                    screen = main.getWindow().getDecorView();
                } catch (Throwable e) {
                    System.out.println("The main screen could not be shown: " + e);
                }
            } else {
                Dialog error = (Dialog) reached;
                StringBuilder text = new StringBuilder();
                collectText(error.getWindow().getDecorView(), text);
                System.out.println("Error shown: " + text.toString().trim());
                screen = error.getWindow().getDecorView();
            }
            writePng(screen, new File("target/screen.png"));
            System.out.println("Picture: target/screen.png");
        } finally {
            broker.stopServer();
            backend.stop();
        }
    }

    private static void collectText(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectText(g.getChildAt(i), out);
        }
    }

    private static void writePng(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
