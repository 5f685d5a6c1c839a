/*
 * Keeps a dynamic DNS name pointing at the device, through either the DuckDNS or the No-IP update
 * service. A start call stores that provider's values, sends one update at once and enables a
 * timer that repeats the update. The HTTP answer comes back in _jobdone, which reports success or
 * failure to main through _ledstatus. Only one provider is active at a time, since forcing one
 * clears the other's Active flag, and _startintranet stops the timer altogether.
 */
package it.selmenia.myhomeserver;

import anywheresoftware.b4a.B4AService;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.samples.httputils2.httpjob;

public class dynamicip extends B4AService {
	static dynamicip mostCurrent;
	public static BA processBA;

	public static Class<?> getObject() {
		return dynamicip.class;
	}
public static String _duckdnsurl = "";
public static String _noipurl = "";
public static it.selmenia.myhomeserver.main._duckdnsvalues _duck = null;
public static it.selmenia.myhomeserver.main._noipvalues _noip = null;
public static anywheresoftware.b4a.objects.Timer _tmrupdate = null;
public static String  _process_globals() throws Exception{
_duckdnsurl = "https://www.duckdns.org/update";
_noipurl = "https://dynupdate.no-ip.com/nic/update";
_duck = new it.selmenia.myhomeserver.main._duckdnsvalues();
_duck.Initialize();
_noip = new it.selmenia.myhomeserver.main._noipvalues();
_noip.Initialize();
_tmrupdate = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _service_create() throws Exception{
// The interval is fixed here, when the service is created: 30 minutes gives 30*60000 = 1,800,000
// ms, and a later change of _ddnscheckminutes is not seen by this timer.
_tmrupdate.Initialize(processBA,"TmrUpdate",main._ddnscheckminutes*60000L);
_ledstatus(3);
return "";
}
public static String  _service_start() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
_tmrupdate.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_ledstatus(4);
return "";
}
public static String  _ledstatus(int _status) throws Exception{
// The status reaches main's DdnsLedStatus sub as a delayed call, queued rather than run inside
// this service's call.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,main.getObject(),"DdnsLedStatus",_status);
return "";
}
public static String  _startduckdns(it.selmenia.myhomeserver.main._duckdnsvalues _values) throws Exception{
_forceduckdnsupdate(_values);
// Enabled after the first update, so the timer's first tick comes one full interval later.
_tmrupdate.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _startnoipdns(it.selmenia.myhomeserver.main._noipvalues _values) throws Exception{
_forcenoipdnsupdate(_values);
_tmrupdate.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _forceduckdnsupdate(it.selmenia.myhomeserver.main._duckdnsvalues _values) throws Exception{
_duck = _values;
// Clears No-IP so that the timer's later ticks update only DuckDNS.
_noip.Active = anywheresoftware.b4a.keywords.Common.False;
_sendupdate();
return "";
}
public static String  _forcenoipdnsupdate(it.selmenia.myhomeserver.main._noipvalues _values) throws Exception{
_noip = _values;
// Without clearing DuckDNS here, _sendupdate would keep choosing DuckDNS, because it checks
// DuckDNS first.
_duck.Active = anywheresoftware.b4a.keywords.Common.False;
_sendupdate();
return "";
}
public static String  _startintranet() throws Exception{
_tmrupdate.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// An empty address from main._getdeviceip is reported as status 5; any other gives status 2, the
// same status a successful update gives.
if ((main._getdeviceip(anywheresoftware.b4a.keywords.Common.True)).equals("")) { 
_ledstatus(5);
 }else {
_ledstatus(2);
 };
return "";
}
public static String  _tmrupdate_tick() throws Exception{
_sendupdate();
return "";
}
public static String  _sendupdate() throws Exception{
httpjob _job = new httpjob();
// The job named "ddns" reports back to this service, whose _jobdone receives it.
_job._initialize(processBA,"ddns",getObject());
if (_duck.Active) { 
// Domain and token are URL-encoded, so a token "a b" goes as "a+b"; the ip parameter is sent
// empty, so the device sends no address of its own.
_job._download(_duckdnsurl+"?domains="+_encode(_duck.Domain)+"&token="+_encode(_duck.Token)+"&ip=");
 }else if (_noip.Active) { 
// No-IP credentials go as the job's username and password, not in the query.
_job._username = _noip.Username;
_job._password = _noip.Password;
_job._download(_noipurl+"?hostname="+_encode(_noip.Host));
 }else {
// With neither provider active nothing is sent and the status is left unchanged.
return "";
 };
// Status 1 is set while the request is out; _jobdone replaces it with 2 or 0.
_ledstatus(1);
return "";
}
public static String  _encode(String _text) throws Exception{
return java.net.URLEncoder.encode(_text,"UTF-8");
}
public static String  _jobdone(httpjob _job) throws Exception{
// A failed job logs its error message instead of a body, and it still ends as status 0 below
// because _success is false.
String _answer = _job._success ? _job._getstring().trim() : _job._errormessage;
main._logmessage("DDNS update answer: "+_answer);
// DuckDNS answers OK, No-IP "good <ip>" or "nochg <ip>"; anything else is a refusal
if (_job._success && ((_answer).equals("OK") || _answer.startsWith("good ") || _answer.startsWith("nochg "))) { 
_ledstatus(2);
 }else {
_ledstatus(0);
 };
return "";
}
}
