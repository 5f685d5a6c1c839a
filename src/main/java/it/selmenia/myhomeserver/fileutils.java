/*
 * Helpers for the web server: a MIME type from a file name, and an HTML list of a folder's entries
 * for the admin page.
 */
package it.selmenia.myhomeserver;

import java.io.File;
import java.util.Arrays;

public class fileutils {
public static String  _process_globals() throws Exception{
return "";
}
public static String  _contenttype(String _filename) throws Exception{
// by extension, application/octet-stream when it is unknown
return fi.iki.elonen.NanoHTTPD.getMimeTypeForFile(_filename);
}
public static String  _listfolder(String _dir) throws Exception{
// sub-folders first, each linking to its own listing, then the files, each linking to its download
StringBuilder _html = new StringBuilder();
File[] _entries = new File(_dir).listFiles();
// listFiles gives null for a path that is not a readable folder, and the list is then empty.
if (_entries == null) {
return "";
 };
// Files sort by path name, so each group below comes out in name order.
Arrays.sort(_entries);
for (int _pass = 0; _pass < 2; _pass++) {
for (File _f : _entries) {
// Pass 0 takes only folders and pass 1 only files, so for a folder "b" and a file "a.txt" the list
// shows b/ before a.txt.
if (_f.isDirectory() == (_pass == 0)) {
// The path is URL-encoded so it survives as a query value; the name below is HTML-encoded for the
// link text.
_html.append("<li><a href=\"/admin?").append(_pass == 0 ? "dir=" : "file=").append(java.net.URLEncoder.encode(_f.getPath(), "UTF-8")).append("\">");
_html.append(android.text.TextUtils.htmlEncode(_f.getName())).append(_pass == 0 ? "/" : "").append("</a></li>\n");
 };
 }
 };
return _html.toString();
}
}
