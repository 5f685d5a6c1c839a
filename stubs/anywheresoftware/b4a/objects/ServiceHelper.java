// Stand-in for the B4A runtime's ServiceHelper (not the real library): the starter service runs
// before the first activity is created.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        /** True when the starter service runs; else it is started and the activity waits for it. */
        public static boolean startFromActivity(BA ba, Runnable waitForLayout, boolean dontStart) {
            Class<?> starter;
            try {
                starter = Class.forName(ba.packageName + ".starter");
            } catch (ClassNotFoundException e) {
                return true;
            }
            if (!BA.isPaused(starter))
                return true;
            BA.callSubDelayed(ba.context, starter, waitForLayout);
            return false;
        }
    }
}
