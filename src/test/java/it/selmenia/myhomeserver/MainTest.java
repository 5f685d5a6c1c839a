/*
 * Robolectric tests of main's screen: the first run and later runs, the info list, the splash
 * layout in both orientations, the settings flow and the log file. Each test begins with a fresh
 * process and a loopback Wi-Fi address, so main's statics and services start as they do on a new
 * launch.
 */
package it.selmenia.myhomeserver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Adapter;

import anywheresoftware.b4a.objects.preferenceactivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.wifi("127.0.0.1");
    }

    static void idle(int seconds) {
        // Moves the looper clock on by whole seconds, firing any timers due in that time, then
        // runs the services this started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Host.drive();
    }

    static String[] row(main app, int index) {
        // Each row of the info list is a String array whose index 1 holds the value shown.
        return (String[]) app._lstinfo.getObject().getAdapter().getItem(index);
    }

    @Test
    public void firstRunStoresDefaultsAndPreparesTheFolders() throws Exception {
        // Armed before launch, because the defaults dialog shows during it.
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        main app = Host.launch(null).get();
        assertEquals("Loading server default settings, please change Username & Password!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ShadowToast.showedToast("This is a new version of the app, please check settings"));
        assertEquals("MyHomeServer1.24", app.getTitle().toString());
        assertEquals("android", main._adminuser);
        assertEquals(30, main._ddnscheckminutes);
        // With no stored settings, the server starts on its own at the first run.
        assertTrue(main._serverrunning);
        assertTrue(new File(main._backupdir).isDirectory() && new File(main._tempdir).isDirectory());
        for (String page : new String[] {"login.html", "admin.html", "error.html"})
            assertTrue(page, new File(main._maintenancedir, page).isFile());
        assertTrue(new File(main._serverdir, "working.html").isFile());
        assertEquals(View.VISIBLE, app._pnlsplash.getObject().getVisibility());
        // After five seconds the splash panel hides by itself.
        idle(5);
        assertEquals(View.GONE, app._pnlsplash.getObject().getVisibility());
    }

    @Test
    public void laterRunsAskNothingAndTheSplashGoesWhenTapped() throws Exception {
        // The first start stores the settings, and reset then makes the second launch a later run
        // of the same install.
        Host.start();
        ShadowToast.reset();
        Host.reset();
        main app = Host.start().get();
        assertFalse(ShadowToast.showedToast("This is a new version of the app, please check settings"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        app._pnlsplash.getObject().performClick();
        assertEquals(View.GONE, app._pnlsplash.getObject().getVisibility());
    }

    @Test
    public void infoListShowsTheDeviceAndIsRefreshedEverySecond() throws Exception {
        ShadowSystemProperties.override("net.hostname", "myphone");
        main app = Host.start().get();
        // The list fills after one second of the refresh timer.
        idle(1);
        assertEquals("myphone", row(app, 0)[1]);
        assertEquals("Ready, address: 127.0.0.1:8080", row(app, 1)[1]);
        assertEquals("Server is not running", row(app, 2)[1]);
        assertEquals("Dinamic IP updater is not running", row(app, 3)[1]);
        assertEquals("not used, connected to local Intranet only", row(app, 4)[1]);
        assertEquals("working.html", row(app, 5)[1]);
        // An empty hostname and no Wi-Fi must each show their own message at the next refresh.
        ShadowSystemProperties.override("net.hostname", "");
        Host.wifi(null);
        idle(1);
        assertEquals("Hostname not found on this device", row(app, 0)[1]);
        assertEquals("Not connected to local network", row(app, 1)[1]);
    }

    static int left(main app, String view) throws Exception {
        // Reads a view field by name through reflection, so "lblsplash" reads the field
        // _lblsplash, and returns its left edge in pixels.
        return ((View) ((anywheresoftware.b4a.objects.ViewWrapper<?>) main.class.getField("_" + view).get(app)).getObject()).getLeft();
    }

    @Test
    public void portraitSplashStacksIconLabelAndImage() throws Exception {
        main app = Host.start().get();
        int width = app.layout.getWidth();
        assertTrue(app.layout.getHeight() > width);
        // With a width of 320, for example, the label sits at 16 and the image at 48.
        assertEquals((int) (width * 0.05), left(app, "lblsplash"));
        assertEquals((int) (width * 0.15), left(app, "imgsplash"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSplashPutsTheImageBesideTheIcon() throws Exception {
        main app = Host.start().get();
        int width = app.layout.getWidth();
        assertTrue(app.layout.getHeight() < width);
        View icon = app._pnlsplash.getObject().getChildAt(0);
        assertEquals((int) (width * 0.05), icon.getLeft());
        // An icon ending at 100 on a width of 480 puts the image at (int) 109.6 = 109.
        assertEquals((int) (icon.getRight() + width * 0.02), left(app, "imgsplash"));
    }

    @Test
    public void settingsStopTheServerOnYesAndAreReadBackOnResume() throws Exception {
        ActivityController<main> c = Host.start();
        main app = c.get();
        starter._serverport = 0;
        app._lblstart.getObject().performClick();
        Host.drive();
        // Cancelling the question (answer 0, as with the back key) keeps the server running and
        // opens no settings.
        Host.answer(0);
        Host.menu(app, "Settings");
        assertTrue(main._serverrunning);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Answering yes to the same question from the config button stops the server and opens the
        // settings activity.
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        app._btnconfig.getObject().performClick();
        Host.drive();
        assertFalse(main._serverrunning);
        assertNull(serverservice._server);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // main is paused as Android pauses it while the settings show, and resume then reads the
        // settings back.
        c.pause();
        preferenceactivity prefs = Robolectric.buildActivity(preferenceactivity.class, settings).setup().get();
        PreferenceScreen screen = prefs.getPreferenceScreen();
        // The settings screen has five entries, the last of which is "Website basics".
        assertEquals(5, screen.getPreferenceCount());
        assertEquals("Website basics", screen.getPreference(4).getTitle().toString());
        ((EditTextPreference) prefs.findPreference("ddns_check_time")).setText("15");
        c.resume();
        Host.drive();
        assertEquals(15, main._ddnscheckminutes);
    }

    @Test
    public void logMessagesGoToTheDaysLogFile() throws Exception {
        main app = Host.start().get();
        starter._serverport = 0;
        // Two taps: the first starts the server and the second stops it.
        app._lblstart.getObject().performClick();
        app._lblstart.getObject().performClick();
        Host.drive();
        StringBuilder log = new StringBuilder();
        // Every non-HTML file in the maintenance folder is read as a log file; the pattern needs
        // the start line and then the stop line, each ending in a newline.
        for (File f : new File(main._maintenancedir).listFiles())
            if (!f.getName().endsWith(".html"))
                log.append(anywheresoftware.b4a.keywords.Common.File.ReadString(f.getParent(), f.getName()));
        assertTrue(log.toString(), log.toString().matches("(?s).* Main: Server started\n.* Main: Server stopped\n"));
    }
}
