/*
 * Checks the entrance ticket reached from the sliding menu. While the camera permission is
 * missing, tapping the ticket line starts PermissionsActivity. Once the permission is granted and
 * its result delivered, a TTTalkWebview start follows whose URL carries a ticket. The backend must
 * map that ticket to mina, U1001, and the QR code on the page at that URL must decode to the same
 * ticket. decodePage fetches the HTML, takes the base64 PNG out of its data URI and reads it with
 * ZXing.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Collections;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.nabinbhandari.android.permissions.PermissionsActivity;

@RunWith(RobolectricTestRunner.class)
public class QrTicketTest {

    /** The text of the QR image on the page at url. */
    private static String decodePage(String url) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        String html;
        // The \A delimiter makes next() return the whole stream as one token.
        try (InputStream in = page.getInputStream(); Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            html = text.next();
        }
        // The leading greedy .* makes this take the last PNG data URI on the page. With no match,
        // the HTML is left whole and the base64 decode fails.
        String data = html.replaceAll("(?s).*src=\"data:image/png;base64,([^\"]+)\".*", "$1");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
        // Reads every pixel row by row as packed ARGB ints, with a scanline width equal to the
        // image width, the form RGBLuminanceSource takes.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        // the page's image is the bare code: read as such (the general finder misses some codes)
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void theTicketPageShowsTheCodeTheServerIssued() throws Exception {
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/profile-users.json");
        BackendServer server = TestHosts.startBackend();
        try {
            TestHosts.signIn("mina", "mina-pass1");
            // the sliding menu's entrance ticket line, as the main screen holds the menu
            FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            SlidingMenuFragment menu = SlidingMenuFragment.newInstance();
            // commitNow runs the transaction at once, before the click below.
            main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, menu).commitNow();

            // without the camera permission the tap asks for it first; granted, the tap goes on
            menu.qrCodeText.performClick();
            // The first start recorded on the host must be the permission request.
            Intent ask = waitFor(() -> shadowOf(main).getNextStartedActivity());
            assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
            PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
            // Camera is granted first; then the request's own code and permissions are fed back
            // with a granted result.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
            permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});

            // (the system's permission screen was started on the way)
            Intent web = waitFor(() -> {
                Intent started = shadowOf(main).getNextStartedActivity();
                return started != null && started.getComponent() != null
                        && started.getComponent().getClassName().equals(TTTalkWebview.class.getName()) ? started : null;
            });
            String url = web.getStringExtra("webview_url");
            // The ticket is everything after ?ticket=, whose 8 characters are skipped.
            String ticket = url.substring(url.indexOf("?ticket=") + 8);
            assertEquals("U1001", server.getTickets().userOf(ticket));
            // The code in the page image must decode to the very ticket in the URL.
            assertEquals(ticket, decodePage(url));
        } finally {
            server.stop();
            System.clearProperty(BackendServer.USERS_PROPERTY);
        }
    }
}
