/*
 * Robolectric tests of main's About page, the Tutorial menu item, back-key handling and the start
 * on boot. Each test begins from a fresh process state through Host.reset. ShadowProcess is
 * cleared so that a kill recorded by one test does not show up in the next.
 */
package it.selmenia.myhomeserver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import anywheresoftware.b4a.objects.collections.List;
import it.selmenia.libs.aboutdavidev.about;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    final Application context = RuntimeEnvironment.getApplication();
    main app;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        ShadowProcess.clearKilledProcesses();
    }

    String page() {
        // Returns the HTML last loaded into the About page's WebView, as Robolectric records it.
        return shadowOf(app._aboutpage._webpage.getObject()).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutPageShowsTheAppAndOpensLinksOutside() throws Exception {
        app = Host.start().get();
        Host.menu(app, "About...");
        assertTrue(app._aboutpage._isshowing());
        assertTrue(page().matches("(?s).*<h1>MyHomeServer</h1>.*Version 1.24.*class=\"googleplaybadge\".*V1.24 unofficial<BR>.*More apps on Google Play.*This app is free.*"));
        about page = app._aboutpage;
        page._setappvideo("http://video");
        page._setappregcode("REG-1");
        List credits = new List();
        credits.Initialize();
        credits.Add("Thanks to all");
        page._setappcredits(credits);
        // Switching the store and marking the app paid, then reloading, must change the page: the
        // registration code, video link, credits and the other store's link appear.
        page._showmyslidemeapps();
        page._thisispaidapp();
        page._loadpage();
        assertTrue(page().matches("(?s).*REG-1.*href=\"http://video\".*<HR>Thanks to all<BR>.*More apps on SlideMe.*"));
        // The free-app note is then left inside an HTML comment.
        assertTrue(page().contains("<!--ShowFreeInfo<p>This app is free."));
        WebView web = page._webpage.getObject();
        // The page takes over a tapped link: it starts a view intent for that URI and shows a
        // dialog that closes once the page has finished loading.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://selmenia.it/"));
        assertEquals(Uri.parse("http://selmenia.it/"), shadowOf(context).getNextStartedActivity().getData());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://selmenia.it/");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesTheAboutPageThenTheActivity() throws Exception {
        app = Host.start().get();
        Host.menu(app, "About...");
        // The first back press closes only the About page; the second finishes the activity.
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.drive();
        assertFalse(app._aboutpage._isshowing());
        assertFalse(app.isFinishing());
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.drive();
        assertTrue(app.isFinishing());
    }

    Intent tutorial(int answer) {
        // The answer is armed before the menu tap, because the dialog appears during it.
        Host.answer(answer);
        Host.menu(app, "Tutorial");
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void tutorialOpensSharesOrCancels() throws Exception {
        app = Host.start().get();
        Uri pdf = Uri.parse("file://" + main._serverdir + "/myhomeserver.pdf");
        // Neutral dismisses the dialog without copying the PDF or starting anything.
        assertNull(tutorial(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(new File(main._serverdir, "myhomeserver.pdf").exists());
        Intent open = tutorial(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(pdf, open.getData());
        assertEquals("application/pdf", open.getType());
        assertTrue(new File(main._serverdir, "myhomeserver.pdf").isFile());
        // Negative starts a chooser whose wrapped intent sends the PDF.
        Intent share = tutorial(DialogInterface.BUTTON_NEGATIVE).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(pdf, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    void boot() {
        // The broadcast reaches startup_BR, drive runs the startup service, and the activity it
        // starts is then launched as Android would launch it.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.drive();
        Host.launch(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void bootStartsTheAppWhichStaysOnlyWithAppAutostart() throws Exception {
        Host.start();
        // Host.start wrote the preferences, here with app autostart off, and reset then gives the
        // boot a new process that reads them.
        Host.reset();
        boot();
        // Without app autostart the process is killed and the startup service is gone.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(startup.mostCurrent == null);
        ShadowProcess.clearKilledProcesses();
        Host.reset();
        Host.start("app_autostart", true);
        Host.reset();
        boot();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
