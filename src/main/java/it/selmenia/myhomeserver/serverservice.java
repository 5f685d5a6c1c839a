/*
 * Runs the device's web server, a NanoHTTPD instance, as an Android service and answers each
 * request. Ordinary paths are served as files from main's server folder, while "/admin" is a
 * login-protected page that lists folders and downloads files. A single admin session lives in
 * static fields: its id, matched against the "mhs" cookie, and the time of its last request, which
 * drives the automatic log-off. Pages are built from HTML templates in the maintenance folder,
 * with placeholders replaced.
 */
package it.selmenia.myhomeserver;

import anywheresoftware.b4a.B4AService;
import anywheresoftware.b4a.BA;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;

public class serverservice extends B4AService {
	static serverservice mostCurrent;
	public static BA processBA;

	/** The web server on starter's ServerPort: each request goes to _handlerequest. */
	public static class WebServer extends NanoHTTPD {
		public WebServer(int port) {
			super(port);
		}
		@Override
		public Response serve(IHTTPSession session) {
			try {
				return _handlerequest(session);
			} catch (Exception e) {
				// Any exception from the handlers becomes a 500 plain-text answer carrying the
				// exception text.
				return newFixedLengthResponse(Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
			}
		}
	}
	public static Class<?> getObject() {
		return serverservice.class;
	}
public static WebServer _server = null;
public static String _sessionid = "";
public static long _lastrequest = 0;
public static String  _process_globals() throws Exception{
_server = null;
_sessionid = "";
_lastrequest = 0;
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_start() throws Exception{
// A repeated start keeps the server that is already running; port 0, as the tests set, lets the
// system pick a free port.
if (_server == null) { 
_server = new WebServer(starter._serverport);
_server.start();
 };
return "";
}
public static String  _service_destroy() throws Exception{
if (_server != null) { 
_server.stop();
_server = null;
 };
// The session goes away with the server, so an admin must log in again after a restart.
_sessionid = "";
return "";
}
public static NanoHTTPD.Response  _handlerequest(NanoHTTPD.IHTTPSession _session) throws Exception{
String _uri = _session.getUri();
if ((_uri).equals("/admin")) { 
return _adminrequest(_session);
 };
if ((_uri).equals("/")) { 
// With homepage "working.html", for example, a request for "/" reads serverdir/working.html.
_uri = "/"+main._homepage;
 };
File _f = new File(main._serverdir+_uri);
// a missing file, or a path that leaves the server folder, is not found
if (_isinside(main._serverdir,_f) == false || _f.isFile() == false) { 
return _errorpage(Status.NOT_FOUND,"Page not found: "+_uri);
 };
return _sendfile(_f);
}
public static NanoHTTPD.Response  _adminrequest(NanoHTTPD.IHTTPSession _session) throws Exception{
long _now = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// Only one session exists: a new login replaces _sessionid, which logs any other browser out.
boolean _logged = _sessionid.length() > 0 && _sessionid.equals(_session.getCookies().read("mhs"));
// With 10 minutes the limit is 600,000 ms; a request after a longer silence drops the session
// before anything else is done.
if (_logged && _now-_lastrequest > main._autologoffminutes*60000L) { 
main._logmessage("Admin logged off");
_sessionid = "";
_logged = false;
 };
if (_session.getMethod() == NanoHTTPD.Method.POST) { 
// parseBody must run before getParms so that the form fields of the POST body are included.
_session.parseBody(new java.util.HashMap<String, String>());
String _user = _session.getParms().get("user");
if ((main._adminuser).equals(_user) == false || (main._adminpassword).equals(_session.getParms().get("password")) == false) { 
main._logmessage("Admin login failed, user: "+_user);
return _errorpage(Status.UNAUTHORIZED,"Wrong username or password");
 };
_sessionid = java.util.UUID.randomUUID().toString();
// The cookie's last argument is its lifetime in days, here one day.
_session.getCookies().set("mhs",_sessionid,1);
_logged = true;
main._logmessage("Admin logged in");
 };
if (_logged == false) { 
return NanoHTTPD.newFixedLengthResponse(Status.OK,NanoHTTPD.MIME_HTML,_readpage("login.html"));
 };
// Only requests from a logged-in admin move the log-off time forward.
_lastrequest = _now;
// with "Folder exploration" ticked only the app's own folders may be explored
String _root = ((main._folderexp).equals("true") ? main._serverdir : main._externalrootdir);
String _file = _session.getParms().get("file");
// A file parameter wins over dir; with neither, the listing starts at the server folder.
File _f = new File(_file != null ? _file : (_session.getParms().containsKey("dir") ? _session.getParms().get("dir") : main._serverdir));
if (_isinside(_root,_f) == false) { 
return _errorpage(Status.FORBIDDEN,"Access refused: "+_f.getPath());
 };
// A file parameter that names a folder falls through to the folder listing.
if (_file != null && _f.isFile()) { 
NanoHTTPD.Response _r = _sendfile(_f);
_r.addHeader("Content-Disposition","attachment; filename=\""+_f.getName()+"\"");
return _r;
 };
if (_f.isDirectory() == false) { 
return _errorpage(Status.NOT_FOUND,"Not found: "+_f.getPath());
 };
String _page = _readpage("admin.html").replace("<!--$FOLDER$-->",android.text.TextUtils.htmlEncode(_f.getPath()));
return NanoHTTPD.newFixedLengthResponse(Status.OK,NanoHTTPD.MIME_HTML,_page.replace("<!--$LIST$-->",fileutils._listfolder(_f.getPath())));
}
public static boolean  _isinside(String _root,File _f) throws Exception{
String _r = new File(_root).getCanonicalPath();
String _p = _f.getCanonicalPath();
// Canonical paths resolve ".." and links first. The separator check keeps a sibling out: with root
// /a/web, the path /a/web2/x starts with "/a/web" but not with "/a/web/".
return (_p).equals(_r) || _p.startsWith(_r+File.separator);
}
public static NanoHTTPD.Response  _sendfile(File _f) throws Exception{
// The content type comes from the file name, and the length is given so the answer has a fixed
// length.
return NanoHTTPD.newFixedLengthResponse(Status.OK,fileutils._contenttype(_f.getName()),new java.io.FileInputStream(_f),_f.length());
}
public static String  _readpage(String _name) throws Exception{
return anywheresoftware.b4a.keywords.Common.File.ReadString(main._maintenancedir,_name);
}
public static NanoHTTPD.Response  _errorpage(Status _status,String _message) throws Exception{
// The message is HTML-encoded before it goes into the template.
String _page = _readpage("error.html").replace("<!--$ERROR$-->",android.text.TextUtils.htmlEncode(_message));
return NanoHTTPD.newFixedLengthResponse(_status,NanoHTTPD.MIME_HTML,_page);
}
}
