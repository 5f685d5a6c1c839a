/*
 * Runs the whole app for a set time on the real clock, with the machine's host name and a loopback
 * Wi-Fi address. It prints a text picture of the main screen each time the screen changes, and it
 * makes no assertions; it is a way to watch the start.
 */
package it.selmenia.myhomeserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The start: the app as Android starts it, in real time for -Dstart.seconds (default 60).
 * mvn test -Dtest=AppStart -Dstart.seconds=300
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        ShadowSystemProperties.override("net.hostname", java.net.InetAddress.getLocalHost().getHostName());
        Host.wifi("127.0.0.1");
        // Answers the first dialog that shows, as on a first run.
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        main app = Host.launch(null).get();
        if (ShadowAlertDialog.getLatestAlertDialog() != null)
            System.out.println("Dialog answered: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        String last = "";
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 60);
        while (System.currentTimeMillis() < end) {
            // The looper clock moves 200 ms so that timers fire, and the real sleep below gives
            // network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Host.drive();
            String screen = screen(app);
            if (!screen.equals(last))
                System.out.println(last = screen);
            Thread.sleep(200);
        }
    }

    static String screen(main app) {
        // The picture holds the title, the start label, the update button with its line breaks
        // flattened, the config button, and each info row with its columns joined by spaces.
        StringBuilder s = new StringBuilder("== ").append(app.getTitle()).append('\n');
        s.append(app._lblstart.getObject().getText()).append('\n');
        s.append(app._btnupdip.getObject().getText().toString().replace('\n', ' ')).append('\n');
        s.append(app._btnconfig.getObject().getText()).append('\n');
        ListView list = app._lstinfo.getObject();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            s.append(String.join(" ", (String[]) list.getAdapter().getItem(i))).append('\n');
        return s.toString();
    }
}
