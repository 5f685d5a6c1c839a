/*
 * Tests of dynamicip driven through main's buttons, against a local DdnsServer that keeps the
 * address it is given for each host. The subclass counts every request in updates, so a test can
 * tell how many updates were sent. Each test starts from a fresh process with a loopback Wi-Fi
 * address and stops the DDNS server at the end.
 */
package it.selmenia.myhomeserver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ddns.DdnsServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DdnsTest {
    final AtomicInteger updates = new AtomicInteger();
    /**
     * Port 0 lets the system pick the port, which is read back later through getListeningPort.
     */
    DdnsServer ddns = new DdnsServer(0, "duck:home:tok", "noip:myhost:me:secret") {
        @Override
        public Response serve(IHTTPSession session) {
            updates.incrementAndGet();
            return super.serve(session);
        }
    };
    main app;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.wifi("127.0.0.1");
        ddns.start();
    }

    @After
    public void tearDown() {
        ddns.stop();
    }

    String button() {
        return app._btnupdip.getObject().getText().toString();
    }

    /** Starts the app with these settings, its DDNS URLs on the stand-in, then the server. */
    void startServer(Object... settings) throws Exception {
        app = Host.start(settings).get();
        // Both update URLs go to the local DDNS server on its chosen port, and the web server gets
        // port 0.
        dynamicip._duckdnsurl = "http://127.0.0.1:" + ddns.getListeningPort() + "/update";
        dynamicip._noipurl = "http://127.0.0.1:" + ddns.getListeningPort() + "/nic/update";
        starter._serverport = 0;
        // Tapping the start label starts the server and, with it, the DDNS update.
        app._lblstart.getObject().performClick();
        Host.drive();
    }

    void awaitButton(String text) throws Exception {
        // A suffix match, because the button text holds more than the status.
        Host.await(() -> button().endsWith(text));
    }

    @Test
    public void duckDnsUpdateKeepsTheAddress() throws Exception {
        startServer("ddns_service", "DuckDns", "duck_domain", "home", "duck_token", "tok");
        awaitButton("Success!");
        assertEquals("127.0.0.1", ddns.addresses.get("home"));
    }

    @Test
    public void duckDnsRefusalOrNoAnswerShowsFailed() throws Exception {
        startServer("ddns_service", "DuckDns", "duck_domain", "home", "duck_token", "bad");
        awaitButton("Failed!");
        // A refused token leaves no address stored.
        assertNull(ddns.addresses.get("home"));
        // With the DDNS server stopped the update gets no answer, which must also show Failed!.
        ddns.stop();
        Host.reset();
        startServer("ddns_service", "DuckDns", "duck_domain", "home", "duck_token", "tok");
        awaitButton("Failed!");
    }

    @Test
    public void noIpUpdateWithBasicAuth() throws Exception {
        // An empty DDNS service setting selects No-IP, whose user and password go with the
        // request.
        startServer("ddns_service", "", "no_ip_host", "myhost", "no_ip_user", "me", "", "secret");
        awaitButton("Success!");
        assertEquals("127.0.0.1", ddns.addresses.get("myhost"));
        Host.reset();
        startServer("ddns_service", "", "no_ip_host", "myhost", "no_ip_user", "me", "", "wrong");
        awaitButton("Failed!");
    }

    @Test
    public void intranetNeedsAWifiAddress() throws Exception {
        // With no DDNS service set the app runs in intranet mode, and without a Wi-Fi address it
        // shows the not-connected message.
        Host.wifi(null);
        startServer();
        awaitButton("Not connected to Intranet WiFi.");
        Host.wifi("127.0.0.1");
        app._btnupdip.getObject().performClick();
        awaitButton("Success!");
        // Intranet mode never contacts the DDNS server.
        assertEquals(0, updates.get());
    }

    @Test
    public void forcedAndTimedUpdatesWhileTheServerRuns() throws Exception {
        // A one-minute check time lets the timer fire within one idled minute.
        startServer("ddns_service", "DuckDns", "duck_domain", "home", "duck_token", "tok", "ddns_check_time", "1");
        // The first update comes on start, the second is forced by the button and the third comes
        // from the timer.
        Host.await(() -> updates.get() == 1);
        app._btnupdip.getObject().performClick();
        Host.await(() -> updates.get() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Host.await(() -> updates.get() == 3);
        app._lblstart.getObject().performClick();
        Host.drive();
        awaitButton("Service stopped.");
        app._btnupdip.getObject().performClick();
        // With the server stopped neither the button nor the timer may send anything; the sleep
        // leaves time for a stray request to arrive before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Thread.sleep(300);
        Host.drive();
        assertEquals(3, updates.get());
    }
}
