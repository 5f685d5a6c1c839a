/*
 * Builds an about screen as HTML in a full-screen WebView. The owner calls _initialize with an
 * activity, a target object and an event prefix. The setters then fill text fields and section
 * flags, and _loadpage reads a per-language template from assets, substitutes those values,
 * uncovers optional sections and shows it. Setters must run after _initialize, because _initialize
 * resets every field they write. Link clicks reach _webpage_overrideurl, which defers to the
 * owner's <event>_ClickedUrl sub when present, else launches a view intent.
 */
package it.selmenia.libs.aboutdavidev;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import de.amberhome.locale.AHLocale;

import java.lang.reflect.Method;
import java.util.HashMap;

public class about extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so every instance shares the sub table; it is loaded from the class only when the
     * first instance is initialized.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * The BA is created once per instance, but the class_globals step runs on every call,
     * resetting all fields to their defaults.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "it.selmenia.libs.aboutdavidev.about");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        // In shell mode _class_globals is invoked through reflection; otherwise it is raised as an
        // event through the BA.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", about.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.ActivityWrapper _act = null;
/**
 * Together with _event, this names the owner's callback sub: _event plus "_ClickedUrl" is looked
 * up on this object.
 */
public Object _target = null;
public String _event = "";
public anywheresoftware.b4a.objects.WebViewWrapper _webpage = null;
public anywheresoftware.b4a.objects.PanelWrapper _webpanel = null;
/**
 * Set true by _loadpage and false by _initialize and _unloadpage.
 */
public boolean _isshow = false;
/**
 * Only its first two characters are used, to choose the template file.
 */
public String _locisocode = "";
public String _myappvideo = "";
public String _myappname = "";
public String _myappversion = "";
public String _myappregcode = "";
public String _myappstorelink = "";
public String _prefchangelog = "";
public String _prefcredits = "";
public boolean _showslideme = false;
public boolean _showgoogle = false;
public boolean _showamazon = false;
public boolean _showfreeinfo = false;
public String  _class_globals() throws Exception{
_act = new anywheresoftware.b4a.objects.ActivityWrapper();
_target = new Object();
_event = "";
_webpage = new anywheresoftware.b4a.objects.WebViewWrapper();
_webpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_isshow = false;
_locisocode = "";
_myappvideo = "";
_myappname = "";
_myappversion = "";
_myappregcode = "";
_myappstorelink = "";
_prefchangelog = "";
_prefcredits = "";
_showslideme = false;
_showgoogle = false;
_showamazon = false;
_showfreeinfo = false;
return "";
}
public String  _initialize(anywheresoftware.b4a.BA ba,Object _mclass,String _mevent,anywheresoftware.b4a.objects.ActivityWrapper _prefact) throws Exception{
innerInitialize(ba);
_target = _mclass;
_event = _mevent;
_act = _prefact;
// The "WebPage" event prefix routes WebView events to _webpage_overrideurl and
// _webpage_pagefinished.
_webpage.Initialize(this.ba,"WebPage");
_webpanel.Initialize(this.ba,"");
AHLocale _locale = new AHLocale();
_locale.Initialize();
_locisocode = _locale.getISOCode();
_myappversion = Common.Application.getVersionName();
_myappname = Common.Application.getLabelName();
_myappvideo = "";
// Defaults shown on the page when the matching setters are not called.
_myappregcode = "Not available";
_myappstorelink = "";
_prefchangelog = "No changelog available";
_prefcredits = "";
_isshow = Common.False;
_showgoogle = Common.False;
_showslideme = Common.False;
_showamazon = Common.False;
// Free-version info shows unless _thisispaidapp runs or _setappstore passes false.
_showfreeinfo = Common.True;
return "";
}
public boolean  _isshowing() throws Exception{
return _isshow;
}
public String  _loadpage() throws Exception{
String _htmlabout = "";
String _htmlicons = "";
String _lang = "";
// Removing both views first lets the page be loaded again without stacking duplicate views.
_webpage.RemoveView();
_webpanel.RemoveView();
_act.AddView(_webpanel.getObject(),0,0,Common.PerXToCurrent(100,ba),Common.PerYToCurrent(100,ba));
_webpanel.AddView(_webpage.getObject(),0,0,Common.PerXToCurrent(100,ba),Common.PerYToCurrent(100,ba));
_lang = _locisocode;
_lang = _lang.substring(0,2);
// For a code starting with "it" this gives "about/it.html".
_lang = "about/"+_lang+".html";
// Fall back to the English page when no page exists for the current language
try {
_htmlabout = Common.File.ReadString(Common.File.getDirAssets(),_lang);
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.Log("About file error: "+BA.ObjectToString(Common.LastException(ba)));
// This fallback read is outside any try block, so a missing en.html propagates the exception to
// the caller.
_htmlabout = Common.File.ReadString(Common.File.getDirAssets(),"about/en.html");
 };
try {
_htmlicons = Common.File.ReadString(Common.File.getDirAssets(),"about/icons.html");
 } 
       catch (Exception e) {
			// A missing icons file leaves the OTHERSTYLES marker replaced by nothing.
			ba.setLastException(e);_htmlicons = "";
Common.Log("Icons file error: "+BA.ObjectToString(Common.LastException(ba)));
 };
// Makes relative links and images in the template resolve against the assets about folder.
_htmlabout = _htmlabout.replace("<!--$BASE$-->","<base href=\"file:///android_asset/about/\" />");
// Plain text replacement, so every occurrence of the placeholder word in the template is
// substituted.
_htmlabout = _htmlabout.replace("myappname",_myappname);
_htmlabout = _htmlabout.replace("myappversion",_myappversion);
_htmlabout = _htmlabout.replace("myappregcode",_myappregcode);
_htmlabout = _htmlabout.replace("myappvideo",_myappvideo);
_htmlabout = _htmlabout.replace("myappstorelink",_myappstorelink);
_htmlabout = _htmlabout.replace("myappchangelog",_prefchangelog);
_htmlabout = _htmlabout.replace("myappcredits",_prefcredits);
_htmlabout = _htmlabout.replace("<!--$OTHERSTYLES$-->",_htmlicons);
// Optional sections are commented out in the template; strip the comment markers to show them
if (_showgoogle==Common.True) { 
// The template wraps this section as <!--Google ... Google-->; dropping both markers turns the
// hidden content into live HTML.
_htmlabout = _htmlabout.replace("<!--Google","");
_htmlabout = _htmlabout.replace("Google-->","");
 };
if (_showslideme==Common.True) { 
_htmlabout = _htmlabout.replace("<!--SlideMe","");
_htmlabout = _htmlabout.replace("SlideMe-->","");
 };
if (_showfreeinfo==Common.True) { 
_htmlabout = _htmlabout.replace("<!--ShowFreeInfo","");
_htmlabout = _htmlabout.replace("ShowFreeInfo-->","");
 };
_webpage.LoadHtml(_htmlabout);
_isshow = Common.True;
return "";
}
/**
 * An empty list leaves the previous value in place. Otherwise each item is followed by <BR>, so
 * ["a","b"] becomes "a<BR>b<BR>".
 */
public String  _setappchangelog(anywheresoftware.b4a.objects.collections.List _appchangelog) throws Exception{
String _r = "";
if (_appchangelog.getSize()!=0) { 
_prefchangelog = "";
{
final int step = 1;
final int limit = _appchangelog.getSize()-1;
for (int _i = 0 ; (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = _i + step) {
_r = BA.ObjectToString(_appchangelog.Get(_i));
_prefchangelog = _prefchangelog+_r+"<BR>";
 }
};
 };
return "";
}
public String  _setappcredits(anywheresoftware.b4a.objects.collections.List _appcredits) throws Exception{
String _r = "";
if (_appcredits.getSize()!=0) { 
// Credits start with a horizontal rule; ["x"] becomes "<HR>x<BR>".
_prefcredits = "<HR>";
{
final int step = 1;
final int limit = _appcredits.getSize()-1;
for (int _i = 0 ; (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = _i + step) {
_r = BA.ObjectToString(_appcredits.Get(_i));
_prefcredits = _prefcredits+_r+"<BR>";
 }
};
 };
return "";
}
public String  _setappregcode(String _regcode) throws Exception{
// An empty code restores the "Not available" default.
if ((_regcode).equals("")) { 
_myappregcode = "Not available";
 }else {
_myappregcode = _regcode;
 };
return "";
}
/**
 * _showfreeinfo is stored whatever the other arguments are. The link is built only when both
 * package and store are non-empty. For package "com.x" and store "Google", the store name is
 * lowercased to case 1, which gives a Play link with id=com.x and turns on the Google section.
 */
public String  _setappstore(String _appstorepackage,boolean _showfreeinfo,String _appstore) throws Exception{
this._showfreeinfo = _showfreeinfo;
if ((_appstorepackage).equals("") == false && (_appstore).equals("") == false) { 
switch (BA.switchObjectToInt(_appstore.toLowerCase(),"amazon","google","slideme")) {
case 0: {
String _amazonbadge = "<a href=\"http://www.amazon.com/gp/mas/dl/android?p=$package$\"><img class=\"amazonbadge1\" Height=\"32\" longdesc=\"Available at amazon\" width=\"93\">";
_amazonbadge = _amazonbadge.replace("$package$",_appstorepackage);
// The anchor opened in the badge is closed after the trailing text, so the badge and text form one
// link.
_myappstorelink = "<HR>"+_amazonbadge+"<br>View on the app store and , If you like this app, rate it :)</a>";
_showamazon = Common.True;
 break; }
case 1: {
String _googlebadge = "<a href=\"http://play.google.com/store/apps/details?id=$package$\"><img class=\"googleplaybadge\" Height=\"32\" longdesc=\"Get it on Google Play\" width=\"108\">";
_googlebadge = _googlebadge.replace("$package$",_appstorepackage);
_myappstorelink = "<HR>"+_googlebadge+"<br>View on the app store and , If you like this app, rate it :)</a>";
_showgoogle = Common.True;
 break; }
case 2: {
String _slidemebadge = "<a href=\"http://slideme.org/app/$package$\"><img class=\"slidemebadge3\" Height=\"32\" longdesc=\"Available on the SlideMe Market\" width=\"104\">";
_slidemebadge = _slidemebadge.replace("$package$",_appstorepackage);
_myappstorelink = "<HR>"+_slidemebadge+"<br>View on the app store and , If you like this app, rate it :)</a>";
_showslideme = Common.True;
 break; }
// An unrecognised store name clears the link.
default: {
_myappstorelink = "";
return ""; }
}
;
 }else {
_myappstorelink = "";
 };
return "";
}
public String  _setappvideo(String _videourl) throws Exception{
if ((_videourl).equals("")) { 
_myappvideo = "";
 }else {
// Appends rather than replaces, so each call with a URL adds another video link; an empty URL
// clears them all.
_myappvideo = _myappvideo+"<HR><p align=\"center\"><a href=\""+_videourl+"\">video</a></p>";
 };
return "";
}
public String  _showmygoogleapps() throws Exception{
_showgoogle = Common.True;
return "";
}
public String  _showmyslidemeapps() throws Exception{
_showslideme = Common.True;
return "";
}
public String  _thisispaidapp() throws Exception{
_showfreeinfo = Common.False;
return "";
}
public String  _unloadpage() throws Exception{
_webpage.RemoveView();
_webpanel.RemoveView();
_isshow = Common.False;
return "";
}
/**
 * Returning true tells the WebView the URL was handled and should not be loaded in the page.
 */
public boolean  _webpage_overrideurl(String _url) throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _in = null;
// Let the owner handle the click if it defines <event>_ClickedUrl, otherwise open the URL externally
if (Common.SubExists(ba,_target,_event+"_ClickedUrl")) { 
return BA.ObjectToBoolean(Common.CallSubNew2(ba,_target,_event+"_ClickedUrl",_url));
 }else 
{
// The dialog is closed again in _webpage_pagefinished.
Common.ProgressDialogShow(ba,"Redirecting to"+Common.CRLF+_url+"...");
_in = new anywheresoftware.b4a.objects.IntentWrapper();
_in.Initialize(_in.ACTION_VIEW,_url);
try {
Common.StartActivity(ba,_in.getObject());
return Common.True;
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.Log("DV About class error: "+Common.LastException(ba).getMessage());
// On failure it returns false, so the WebView loads the URL itself.
return Common.False;
 }
 }
}
public String  _webpage_pagefinished(String _url) throws Exception{
Common.ProgressDialogHide();
return "";
}
/**
 * Only stores the sender and reports SubNotFound, so subs are dispatched through the reflected
 * htSubs table instead.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
