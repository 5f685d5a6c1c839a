/*
 * Holds the port the web server listens on, 8080 unless it is changed before serverservice starts;
 * the service's lifecycle handlers do nothing.
 */
package it.selmenia.myhomeserver;

import anywheresoftware.b4a.B4AService;
import anywheresoftware.b4a.BA;

public class starter extends B4AService {
	static starter mostCurrent;
	public static BA processBA;
/**
 * serverservice reads this only when it creates the server, so a change takes effect at the next
 * server start.
 */
public static int _serverport = 0;

	public static Class<?> getObject() {
		return starter.class;
	}
public static String  _process_globals() throws Exception{
_serverport = 8080;
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_start() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
}
