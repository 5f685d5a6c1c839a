// Stand-in for the B4A runtime's BA class (not the real library): the event table of a module,
// raising events by sub name, the process-wide state and the delayed calls to other modules.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    public static Context applicationContext;
    /** Calls waiting for their module to start or resume, by module class. */
    private static final HashMap<Class<?>, ArrayList<Object>> waiting = new HashMap<Class<?>, ArrayList<Object>>();

    public final Context context;
    public final BALayout vg;
    public final Activity activity;
    public final String packageName;
    public final String className;
    public final Object eventsTarget;
    public final SharedProcessBA sharedProcessBA;
    public HashMap<String, Method> htSubs;
    private Exception lastException;

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        boolean isActivityPaused;
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();
        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public interface IterableList {
        int getSize();
        Object Get(int index);
    }

    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        this.context = context;
        this.vg = vg;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.packageName = packageName;
        this.className = className;
        this.eventsTarget = null;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        this.htSubs = processBA == null ? null : processBA.htSubs;
        applicationContext = context.getApplicationContext();
    }

    /** The BA of a class instance: its subs run on the instance. */
    public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = parent.context;
        this.vg = parent.vg;
        this.activity = parent.activity;
        this.packageName = parent.packageName;
        this.className = className;
        this.eventsTarget = eventsTarget;
        this.sharedProcessBA = new SharedProcessBA();
        this.htSubs = htSubs;
    }

    /** Each method named _sub becomes the event "sub". */
    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods())
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1), m);
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        if (!allowDuringPause && sharedProcessBA.isActivityPaused)
            return null;
        event = event.toLowerCase(cul);
        try {
            senderHolder.set(sender);
            if (eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) eventsTarget).callSub(event, sender, params);
                if (r != SubDelegator.SubNotFound)
                    return r;
            }
            Method m = htSubs == null ? null : htSubs.get(event);
            if (m == null) {
                if (throwErrorIfMissingSub)
                    throw new RuntimeException("Sub " + event + " was not found.");
                return null;
            }
            Object r = m.invoke(eventsTarget, params);
            if (event.equals("service_start") || event.equals("activity_resume"))
                runWaitingCalls(Class.forName(className));
            return r;
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            senderHolder.set(null);
        }
    }

    /** The module's BA: a class instance's own, else the static processBA of a module class. */
    public static BA of(Object component) {
        try {
            if (component instanceof B4AClass.ImplB4AClass)
                return ((B4AClass.ImplB4AClass) component).ba;
            Class<?> cls = component instanceof Class ? (Class<?>) component : component.getClass();
            return (BA) cls.getField("processBA").get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** A module class is paused while its mostCurrent (the visible activity, the running service) is null. */
    public static boolean isPaused(Object component) {
        if (component instanceof B4AClass.ImplB4AClass)
            return false;
        try {
            Field f = ((Class<?>) component).getDeclaredField("mostCurrent");
            f.setAccessible(true);
            return f.get(null) == null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Queues a sub call (or a Runnable) for the module; a stopped service is started first. */
    public static void callSubDelayed(Context context, Class<?> component, Object call) {
        ArrayList<Object> list = waiting.get(component);
        if (list == null)
            waiting.put(component, list = new ArrayList<Object>());
        list.add(call);
        if (isPaused(component) && android.app.Service.class.isAssignableFrom(component))
            context.startService(new Intent(context, component));
        else
            runWaitingCalls(component);
    }

    private static void runWaitingCalls(final Class<?> component) {
        handler.post(new Runnable() {
            public void run() {
                ArrayList<Object> list = waiting.get(component);
                while (list != null && !list.isEmpty() && !isPaused(component)) {
                    Object call = list.remove(0);
                    if (call instanceof Runnable)
                        ((Runnable) call).run();
                    else {
                        Object[] c = (Object[]) call;
                        of(component).raiseEvent2(null, true, (String) c[0], false, (Object[]) c[1]);
                    }
                }
            }
        });
    }

    public static void clearWaitingCalls() {
        waiting.clear();
    }

    public void setActivityPaused(boolean value) {
        sharedProcessBA.isActivityPaused = value;
    }

    public boolean runHook(String name, Object target, Object[] args) {
        return false;
    }

    /**
     * This stub ignores the result. The B4A runtime's BA passes it back to the object that started
     * the activity for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public Exception getLastException() {
        return lastException;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String msg) {
        android.util.Log.i("B4A", msg);
    }

    public static String NumberToString(double value) {
        return value == Math.rint(value) && !Double.isInfinite(value) ? Long.toString((long) value) : Double.toString(value);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static boolean ObjectToBoolean(Object o) {
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++)
            if (values[i].equals(test))
                return i;
        return -1;
    }

    /** A type's public fields, as [name=value, ...]. */
    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        try {
            for (Field f : o.getClass().getFields())
                sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return sb.append(']').toString();
    }

    /** The compiler's hidden strings: this stand-in decodes nothing. */
    public static String __b(byte[] data, int key) {
        return "";
    }
}
