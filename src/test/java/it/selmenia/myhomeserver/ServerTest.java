package it.selmenia.myhomeserver;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    main app;
    String cookie;
    int port;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one starts from a fresh Host. The hostname override is
        // what the home page test expects to see as "Device: myphone".
        Host.reset();
        Host.wifi("127.0.0.1");
        ShadowSystemProperties.override("net.hostname", "myphone");
    }

    void startServer(Object... settings) {
        app = Host.start(settings).get();
        // The port is set to 0 after Host.start and before the click. The port the server actually
        // listens on is read back once Host.drive has run.
        starter._serverport = 0;
        app._lblstart.getObject().performClick();
        Host.drive();
        port = serverservice._server.getListeningPort();
    }

    /** Status and body; a POST when a form is given; the login cookie is kept. */
    String request(String path, String form) throws Exception {
        // The request goes out when getResponseCode is called. Setting doOutput and writing the
        // form body makes HttpURLConnection send a POST instead of a GET.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        if (c.getHeaderField("Set-Cookie") != null)
            cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        // For statuses of 400 and above, getInputStream throws, so the body is read from the error
        // stream instead.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        // Results look like "404 <html>…". Tests check them with startsWith on the status, or with
        // (?s) patterns so that "." also matches newlines.
        return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    String login() throws Exception {
        return request("/admin", "user=android&password=password");
    }

    @Test
    public void tappingStartServesTheSiteAndTappingAgainStopsIt() throws Exception {
        startServer();
        String home = request("/", null);
        // The response is passed as the assertion message, so a failure prints what the server
        // sent.
        assertTrue(home, home.startsWith("200 ") && home.contains("MyHomeServer is working") && home.contains("Device: myphone"));
        app._lblstart.getObject().performClick();
        Host.drive();
        // After the second click the server no longer accepts connections, so opening one is
        // refused.
        assertThrows(ConnectException.class, () -> request("/", null));
    }

    @Test
    public void missingFilesAndPathsOutsideTheFolderGiveTheErrorPage() throws Exception {
        startServer();
        assertTrue(request("/nothing.html", null).matches("(?s)404 .*<h1>Error</h1>.*"));
        // The file is written into main._externalrootdir so that /../secret.txt names it if a path
        // could climb out of the served folder. The 404 shows it is not served.
        java.nio.file.Files.writeString(new java.io.File(main._externalrootdir, "secret.txt").toPath(), "secret");
        assertTrue(request("/../secret.txt", null).startsWith("404 "));
        assertTrue(request("/maintenance/login.html", null).startsWith("200 "));
    }

    @Test
    public void adminAreaAsksForTheRightLogin() throws Exception {
        startServer();
        // A GET without a form returns the login page, which contains the password field.
        assertTrue(request("/admin", null).contains("name=\"password\""));
        assertTrue(request("/admin", "user=android&password=wrong").matches("(?s)401 .*Wrong username or password.*"));
        String list = login();
        assertTrue(list, list.startsWith("200 ") && list.contains("working.html</a>") && list.contains("maintenance/</a>"));
        assertTrue(request("/admin?file=" + main._serverdir + "/working.html", null).contains("MyHomeServer is working"));
    }

    @Test
    public void folderExplorationLimitsTheAdminToTheAppsFolders() throws Exception {
        startServer();
        login();
        // With the default settings, listing main._externalrootdir is refused with 403.
        assertTrue(request("/admin?dir=" + main._externalrootdir, null).startsWith("403 "));
        // The server is reset and started again with folder_exp_limit false, and the test logs in
        // anew. After that, the same listing succeeds and shows the app's own folder.
        Host.reset();
        startServer("folder_exp_limit", false);
        login();
        assertTrue(request("/admin?dir=" + main._externalrootdir, null).contains("myhomeserver/</a>"));
    }

    @Test
    public void loginEndsAfterTheLogOffMinutes() throws Exception {
        startServer("autologoff", "2");
        login();
        // With autologoff "2", the limit is 120 s. Moving _lastrequest back 60 s stays inside it.
        // The further 121 s puts the gap past 120 s whether or not the request in between
        // refreshed it, so the login page returns.
        serverservice._lastrequest -= 60000;
        assertTrue(request("/admin", null).contains("working.html</a>"));
        serverservice._lastrequest -= 121000;
        assertTrue(request("/admin", null).contains("name=\"password\""));
    }
}
