/*
 * Brings the app up after the device boots. The nested receiver starts this service when the boot
 * broadcast arrives, and the service in turn opens main's activity. Whether the app then stays is
 * left to main.
 */
package it.selmenia.myhomeserver;

import anywheresoftware.b4a.B4AService;
import anywheresoftware.b4a.BA;

public class startup extends B4AService {
	static startup mostCurrent;
	public static BA processBA;

	/** Starts the service when the device has booted. */
	public static class startup_BR extends android.content.BroadcastReceiver {
		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			// Other broadcasts that reach the receiver are ignored.
			if (android.content.Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
				context.startService(new android.content.Intent(context, startup.class));
		}
	}
	public static Class<?> getObject() {
		return startup.class;
	}
public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_start() throws Exception{
// main decides on resume whether the app stays: it stops this service and exits unless "App autostart" is ticked
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,main.getObject());
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
}
