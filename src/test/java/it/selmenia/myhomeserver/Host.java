/*
 * Test support that plays the parts of Android that Robolectric does not run by itself. It runs
 * started services and their stops, resets the app's statics as a new process would have them,
 * sets the Wi-Fi address and answers dialogs. drive is the core: the other helpers call it after
 * each step, so that queued messages and service starts settle before a test looks at the app.
 */
package it.selmenia.myhomeserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import anywheresoftware.b4a.BA;

import java.net.InetAddress;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** The host's part that Robolectric leaves out: the services run as Android runs them, a dialog answered as a user would, Wi-Fi. */
public class Host {
    /**
     * The services created so far, one controller per class, kept so that a later start reaches
     * the same instance and reset can destroy them.
     */
    private static final HashMap<Class<?>, ServiceController<?>> running = new HashMap<>();
    /**
     * Grows with every start command, giving each command a new id as Android does.
     */
    private static int startId;

    /** A new process: the app's statics as Android leaves them when it starts the app. */
    public static void reset() throws Exception {
        for (ServiceController<?> c : running.values())
            c.destroy();
        running.clear();
        // isFirst and mostCurrent are set back to how they are at a first launch. The private
        // processGlobalsRun flag is cleared through reflection so that process globals run again
        // at the next launch.
        main.isFirst = true;
        main.mostCurrent = null;
        java.lang.reflect.Field f = main.class.getDeclaredField("processGlobalsRun");
        f.setAccessible(true);
        f.set(null, false);
        // Clears the calls still queued for components, so they do not carry over into the next
        // test.
        BA.clearWaitingCalls();
    }

    /** The Wi-Fi address, none for null. */
    public static void wifi(String address) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // With null, the WifiInfo keeps no address.
        if (address != null)
            shadowOf(info).setInetAddress(InetAddress.getByName(address));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Launches main as Android does: created, started, resumed, with its services run. */
    public static ActivityController<main> launch(Intent intent) {
        // setup runs create, start and resume and makes the activity visible; drive then runs the
        // services the activity started.
        ActivityController<main> c = Robolectric.buildActivity(main.class, intent).setup();
        drive();
        return c;
    }

    /** Launches main with the settings as the user left them (server autostart off unless given); the rest keep their defaults. */
    public static ActivityController<main> start(Object... keysAndValues) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Written first, so a server_autostart pair given in the arguments overrides it;
        // start("a", true, "b", "x") stores a boolean a and a string b.
        e.putBoolean("server_autostart", false);
        for (int i = 0; i < keysAndValues.length; i += 2)
            if (keysAndValues[i + 1] instanceof Boolean)
                e.putBoolean((String) keysAndValues[i], (Boolean) keysAndValues[i + 1]);
            else
                e.putString((String) keysAndValues[i], (String) keysAndValues[i + 1]);
        // commit writes the values synchronously.
        e.commit();
        return launch(null);
    }

    /** Drives the app until the condition holds, for at most 10 s. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 10 s, driving the app each round so the work being waited
        // on can progress.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            drive();
        }
    }

    /** Taps the options-menu item with that title. */
    public static void menu(main app, String title) {
        RoboMenu menu = new RoboMenu(app);
        // The menu is filled by the activity's own onCreateOptionsMenu, so the titles are the ones
        // it adds.
        app.onCreateOptionsMenu(menu);
        menu.findMenuItem(title).click();
        drive();
    }

    /** Runs the queued messages and the services that the app started or stopped, until nothing is left. */
    @SuppressWarnings("unchecked")
    public static void drive() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Repeats while a round started or stopped a service, because a service's create can queue
        // messages or start other services.
        for (boolean again = true; again; ) {
            again = false;
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i; (i = app.getNextStartedService()) != null; again = true) {
                Class<? extends Service> cls = (Class<? extends Service>) forName(i);
                ServiceController<?> c = running.get(cls);
                if (c == null)
                    running.put(cls, c = Robolectric.buildService(cls, i).create());
                c.startCommand(0, ++startId);
            }
            for (Intent i; (i = app.getNextStoppedService()) != null; again = true) {
                // A stop for a service that was never started is ignored.
                ServiceController<?> c = running.remove(forName(i));
                if (c != null)
                    c.destroy();
            }
        }
    }

    private static Class<?> forName(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses the button of the next dialog that shows (0: the back key), from another thread as a user would. */
    public static void answer(int button) {
        // The dialog showing at call time is remembered, so only a dialog shown after it is
        // answered.
        Dialog before = ShadowDialog.getLatestDialog();
        Thread t = new Thread(() -> {
            try {
                Dialog d;
                // Waits with no time limit for a new AlertDialog that is showing.
                while ((d = ShadowDialog.getLatestDialog()) == before || !(d instanceof AlertDialog) || !d.isShowing())
                    Thread.sleep(10);
                AlertDialog shown = (AlertDialog) d;
                // The click runs on the main looper, so it happens at the test's next idle or
                // drive.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (button == 0)
                        shown.cancel();
                    else
                        shown.getButton(button).performClick();
                });
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // A daemon thread, so a dialog that never shows does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }
}
