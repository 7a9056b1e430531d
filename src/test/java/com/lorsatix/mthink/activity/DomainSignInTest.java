/*
 * Runs sign-in where the servers are found from the login id's domain. Before each test, a TLS
 * backend replacement is started with a freshly made localhost key, along with an MQTT broker and
 * a dnsmasq process on a free loopback port that serves SRV records for hospital.test. The DNS
 * library's default lookup is then pointed at that process. The test first submits an id from a
 * domain with no records and expects the not-found error with the login dialog still open. It then
 * submits an id under hospital.test and expects the stored settings to hold the web URL, SSL port
 * and broker URL given by the records, and a fresh splash to connect chat from the stored data.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.submitLogin;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.xbill.DNS.Lookup;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.DatabankApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.eumc.settings.DatabankSettings;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.settings.FeatureConfig;

/**
 * Sign-in by the domain of the login id: dnsmasq on loopback answers the domain's SRV records,
 * which name the backend replacement (over TLS, as the app builds an https URL) and the broker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DomainSignInTest.DomainLookupApplication.class)
public class DomainSignInTest {
    /** The product's settings with server lookup by domain (default option 2) on, the way a product supplies them. */
    public static class DomainLookupApplication extends DatabankApplication {
        /**
         * Forces option type 2 on; every other type gets whatever DatabankSettings answers.
         */
        @Override
        protected FeatureConfig createSettings() {
            return new DatabankSettings() {
                @Override
                public boolean isDefaultOptionOn(int type) {
                    return type == 2 || super.isDefaultOptionOn(type);
                }
            };
        }
    }

    /**
     * Used both to create and load the PKCS12 file and as the JVM trust store password.
     */
    private static final String STORE_PASSWORD = "backend-key";

    private BackendServer server;
    private Server broker;
    /**
     * The dnsmasq child process; it is destroyed in stopHosts.
     */
    private Process dns;

    @Before
    public void startHosts() throws Exception {
        // Fixes the device's ANDROID_ID before any screen opens.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1c0ffee0c0ffee");
        // Port 0 lets the system choose a port; getPort reports it for the SRV record.
        server = BackendServer.startTls(0, new File("stubs/backend/domain-users.json"), tls());
        broker = TestHosts.startBroker();
        int dnsPort;
        // Binds a loopback UDP socket to port 0 only to learn a free port, then closes it so
        // dnsmasq can bind that port.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            dnsPort = socket.getLocalPort();
        }
        // Runs in the foreground with no config, pid, resolv or hosts files, so it answers only
        // from these flags. --local=/test/ keeps names under .test local, so nowhere.test gets no
        // answer instead of being forwarded. Each srv-host maps a service name to localhost and a
        // port.
        dns = new ProcessBuilder("dnsmasq", "--no-daemon", "--conf-file=", "--pid-file=", "--no-resolv", "--no-hosts",
                "--listen-address=127.0.0.1", "--bind-interfaces", "--port=" + dnsPort, "--local=/test/",
                "--srv-host=_mthink-web._tcp.hospital.test,localhost," + server.getPort(),
                "--srv-host=_mthink-mqtt._tcp.hospital.test,localhost," + broker.getPort())
                .redirectErrorStream(true).start();
        BufferedReader log = new BufferedReader(new InputStreamReader(dns.getInputStream()));
        String line;
        // Reads the merged output until a line contains "started". If the stream ends first, line
        // is null and the assertion fails.
        while ((line = log.readLine()) != null && !line.contains("started")) {
        }
        assertNotNull("dnsmasq did not start", line);
        // dnsjava reads the dns.server property; refreshDefault rebuilds its default resolver so
        // lookups go to the dnsmasq port.
        System.setProperty("dns.server", "127.0.0.1:" + dnsPort);
        Lookup.refreshDefault();
    }

    @After
    public void stopHosts() {
        dns.destroy();
        broker.stopServer();
        server.stop();
    }

    /** A key for localhost made by the JDK's keytool: the backend serves it, the app's client trusts it. */
    private static SSLContext tls() throws Exception {
        // The empty temp file is deleted so keytool can create the keystore at that path rather
        // than try to load an empty file.
        File keys = File.createTempFile("backend", ".p12");
        keys.delete();
        keys.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD,
                "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "1",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The same file becomes the JVM-wide trust store, so default TLS clients accept the
        // backend's key.
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source mean the defaults. The context only needs the key
        // managers to serve the certificate.
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    @Test
    public void domainOfTheIdNamesTheServersToSignInThrough() {
        TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        // Agreeing on the splash leads to the login dialog that the next line waits for.
        splash.findViewById(R.id.btn_agree).performClick();
        Dialog login = waitFor(ShadowDialog::getLatestDialog);

        // a domain with no records shows the error, and the login dialog stays for another try
        submitLogin(login, "mina@nowhere.test", "mina-pass1");
        // error_dns_server_url_notfound is the message expected for a domain that has no SRV
        // records.
        String notFound = splash.getString(R.string.error_dns_server_url_notfound);
        waitFor(() -> shownDialog(d -> containsText(d, notFound))).dismiss();
        // The error must not close the login dialog, because the second attempt reuses it.
        assertTrue(login.isShowing());

        // the records of the id's domain give the servers; the sign-in goes through them
        submitLogin(login, "mina@hospital.test", "mina-pass1");
        // peek leaves the intent recorded rather than consuming it.
        Intent next = waitFor(() -> shadowOf(splash).peekNextStartedActivity());
        assertEquals(TTTalkMainActivity.class.getName(), next.getComponent().getClassName());
        FeatureConfig settings = TTTalkApplication.getFeatureConfig();
        assertEquals("https://localhost", settings.getServerUrl());
        assertEquals(server.getPort(), settings.getWebServerSslPort());
        assertEquals("tcp://localhost:" + broker.getPort(), settings.getMqttServerUrl());

        // the next start signs in with what was stored and connects chat to the broker the record names
        TTTalkMainSplash again = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        // The new splash is expected to sign in with the stored data and connect this chat
        // instance to the broker from the record.
        ChatService chat = ChatService.getInstance(again);
        waitFor(() -> chat.isConnected() ? chat : null);
    }
}
