/*
 * Runs the home server app's main screen: it builds the B4A runtime context, waits for the first
 * layout pass, then raises the activity_create and activity_resume subs further down, which load
 * settings, prepare the server directories and drive the server and dynamic IP services. Lifecycle
 * callbacks, key presses and menu taps are turned into named events on processBA, which invokes
 * the matching static underscore-prefixed subs. Settings, flags and timers are static, so they
 * survive when the activity instance is rebuilt, while view wrappers live on mostCurrent, the
 * instance currently shown. Call order matters: process globals run once per process, then
 * per-instance globals, and only then the create sub that binds the layout to those wrappers.
 */
package it.selmenia.myhomeserver;

import android.app.Activity;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.preferenceactivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity{
	/**
	 * The instance that is currently shown, set in onCreate and onResume and cleared in onPause;
	 * static subs reach views through it, so it is null while the screen is paused.
	 */
	public static main mostCurrent;
	/**
	 * Set once WaitForLayout sees a measured layout; it stops later posted polls from running
	 * afterFirstLayout again.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create event has been raised in this process; it is passed to
	 * that sub as its first-run argument.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the module-level resets run once per process rather than
     * on every screen rebuild.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weakly held instance that paused without finishing; the next onCreate finishes it so two
     * copies of the screen never stay alive together.
     */
    public static WeakReference<Activity> previousOne;
    	
/**
 * Status and settings fields below are static, so their values outlast a rebuilt activity; the
 * view wrappers are per instance and are recreated by _globals.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
public static boolean _serverrunning = false;
public static boolean _splashdismissed = false;
public static int _ddnsledstate = 0;
public static String _serverdir = "";
public static String _backupdir = "";
public static String _maintenancedir = "";
public static String _tempdir = "";
public static String _externalrootdir = "";
public static String _homepage = "";
public static String _adminuser = "";
public static String _adminpassword = "";
public static int _ddnscheckminutes = 0;
public static int _autologoffminutes = 0;
public static boolean _serverautostart = false;
public static boolean _appautostart = false;
public static String _ddnsservice = "";
public static String _folderexp = "";
public static String _duckdns_domain = "";
public static String _duckdns_token = "";
public static String _noip_host = "";
public static String _noip_user = "";
public static String _noip_password = "";
public static String _szlogfile = "";
public static preferenceactivity.PreferenceManager _prefmng = null;
public static preferenceactivity.PreferenceScreenWrapper _preferencemenu = null;
public static anywheresoftware.b4a.objects.Timer _tmrsplash = null;
public static anywheresoftware.b4a.objects.Timer _tmrrefresh = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblip = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnconfig = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstart = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _lblstartled = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _btnupdipled = null;
public anywheresoftware.b4a.objects.LabelWrapper _btnupdip = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlholder = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lstinfo = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imgsplash = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlsplash = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblsplash = null;
public it.selmenia.libs.aboutdavidev.about _aboutpage = null;
public it.selmenia.myhomeserver.getproperties _propshelper = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputilsservice = null;
public it.selmenia.myhomeserver.serverservice _serverservice = null;
public it.selmenia.myhomeserver.dynamicip _dynamicipservice = null;
public it.selmenia.myhomeserver.startup _startupservice = null;
public it.selmenia.myhomeserver.fileutils _fileutils = null;
public it.selmenia.myhomeserver.starter _starterservice = null;

/**
 * Value record carrying a DuckDns domain, token and active flag to the dynamic IP service through
 * CallSubDelayed2; Initialize resets every field to empty or false and marks the record
 * initialized.
 */
public static class _duckdnsvalues {
public boolean IsInitialized;
public String Domain;
public String Token;
public boolean Active;
public void Initialize() {
IsInitialized = true;
Domain = "";
Token = "";
Active = false;
}
@Override
 public String toString() {
 return BA.TypeToString(this, false);
}
}
/**
 * Value record carrying a No-IP host, user name, password and active flag to the dynamic IP
 * service; Initialize resets every field to empty or false and marks the record initialized.
 */
public static class _noipvalues {
public boolean IsInitialized;
public String Host;
public String Username;
public String Password;
public boolean Active;
public void Initialize() {
IsInitialized = true;
Host = "";
Username = "";
Password = "";
Active = false;
}
@Override
 public String toString() {
 return BA.TypeToString(this, false);
}
}

/**
 * Creation happens in two steps: here the layout is installed and a poll is scheduled, and
 * afterFirstLayout does the rest once the view has a measured size.
 */
@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the first creation in a process builds processBA, loads the event subs of this
		// class and records the screen density used for layout scaling.
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "it.selmenia.myhomeserver", "it.selmenia.myhomeserver.main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density; 
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			// A later creation finishes the paused previous instance unless it is already gone or
			// is this same object.
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
		
        // The new instance becomes current before any event runs, and the old activity context is
        // detached until afterFirstLayout sets a fresh one.
        mostCurrent = this;
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so the new instance goes through the layout wait again even if an earlier instance
		// already finished it.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The 5 ms poll is posted here only when the starter helper returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the current layout has a non-zero width, then pins the layout
	 * parameters to the measured size and continues creation on the current instance.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Freezing width and height to the first measured values keeps later layout loading
			// working against fixed dimensions.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Finishes creation: builds the per-activity context, runs globals, raises activity_create and
	 * then activity_resume, since onResume skipped resume while activityBA was still null.
	 */
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while the layout poll was pending; the stale
        // one then does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "it.selmenia.myhomeserver", "it.selmenia.myhomeserver.main");
		
        // Stored weakly so the shared process context does not keep a finished activity alive.
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view id numbering for the layout about to be loaded into this instance.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Only in shell mode are the SHELL and CREATE events raised and the activity wrapper
        // rebuilt for it.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "it.selmenia.myhomeserver.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must run before _globals and activity_create, because those use the
        // preference manager and timers created in _process_globals.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        // The create sub gets isFirst, so first-run work (defaults, splash, version check) happens
        // once per process; isFirst is cleared right after.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can start another activity or finish this one, so currency is checked
		// again before raising resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // From Honeycomb on, the options menu is invalidated by reflection so items added during
        // activity_create appear.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * Collects items added by AddMenuItem during activity_create; the list is created lazily and
	 * items are only turned into real menu entries in onCreateOptionsMenu.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Enables the action bar home button when an activity_actionbarhomeclick sub exists, lets a
	 * hook take over the menu, and otherwise adds one menu entry per collected item.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
    	try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
           // A hook that returns true has built the menu itself, so the collected items are
           // skipped.
           if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
               return true;
		// With no collected items false is returned and no menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    // Items flagged for the bar are shown there when room allows; the reflective
                    // call keeps older platforms working.
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased, so "MnuSettings" raises "mnusettings_click", which
			// reaches _mnusettings_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}
 /**
  * The home button raises activity_actionbarhomeclick and is consumed; every other item goes to
  * the platform handler.
  */
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
/**
 * Always returns true so the menu is shown, after giving the prepare hook a chance to change it.
 */
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 /**
  * Start and stop only forward to hooks; the screen's own work happens in resume and pause.
  */
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    /**
     * Focus changes reach activity_windowfocuschanged only when that sub exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Turns a menu tap into the item's click event, passing the item title as the sender.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * The class object is handed to the about page so it can refer back to this activity.
     */
    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Cached results of looking up activity_keypress and activity_keyup, so the lookup is done
     * only on the first key event.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	/**
	 * Key presses go to activity_keypress only when that sub exists; otherwise the platform
	 * handles them.
	 */
	@Override
	 public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// From Jelly Bean MR2 on, the back key is consumed here and its handling posted to the
			// handler, so activity_keypress runs outside the key callback.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys run the sub at once; its result decides whether the key is consumed.
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * activity_keyup, when present, consumes the key unless it returns false.
	 */
	@Override
 public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
     if (onKeyUpSubExist == null)
         onKeyUpSubExist = processBA.subExists("activity_keyup");
     if (onKeyUpSubExist) {
        Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
         // A null result counts as consumed, like true.
         if (res == null || res == true)
            return true;
     }
     return super.onKeyUp(keyCode, event);
 }
	/**
	 * Runs activity_keypress for a key either posted later or at once.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * Returns true when the key is consumed: the sub returned true or null, or the key was
		 * back and the activity was finished.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
				return true;
			}
			else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
		
	}
 /**
  * Storing the new intent makes later getIntent calls return it instead of the launch intent.
  */
 @Override
 public void onNewIntent(android.content.Intent intent) {
    super.onNewIntent(intent);
	// Without setIntent the hook and later code would keep seeing the intent that first created
	// the activity.
	this.setIntent(intent);
    processBA.runHook("onnewintent", this, new Object[] {intent});
 }
 /**
  * Raises activity_pause with the finishing flag as the user-closed argument, then marks the
  * process paused and drops mostCurrent.
  */
 @Override 
 public void onPause() {
	 super.onPause();
    // A pause before afterFirstLayout ran has no activity wrapper, so no pause event is raised.
    if (_activity == null)
        return;
    // Open message boxes are dismissed before pausing so they do not outlive the window.
    anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // From here until the next resume, static subs find no current instance.
        mostCurrent = null;
        // Only a pause that does not finish the activity is remembered, so onCreate can finish
        // this instance if the system builds a new one.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
 }

/**
 * Clearing previousOne stops a later onCreate from finishing a destroyed activity.
 */
@Override
 public void onDestroy() {
     super.onDestroy();
	previousOne = null;
    processBA.runHook("ondestroy", this, null);
 }
/**
 * Makes this instance current again and, when creation has completed, posts activity_resume
 * instead of raising it inside the callback.
 */
@Override
 public void onResume() {
    super.onResume();
    mostCurrent = this;
    anywheresoftware.b4a.Msgbox.isDismissing = false;
    if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        ResumeMessage rm = new ResumeMessage(mostCurrent);
        BA.handler.post(rm);
    }
    processBA.runHook("onresume", this, null);
 }
    /**
     * Posted resume that only fires if the activity that scheduled it is still current; a weak
     * reference avoids holding a finished activity.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;
        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }
        public void run() {
            // A pause or a newer instance between posting and running cancels the resume.
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
        }
    }
/**
 * Results from activities started by the code go to processBA first, then to the hook with request
 * and result codes.
 */
@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}

/**
 * Raises the globals event, which runs _globals and recreates this instance's view wrappers.
 */
private static void initializeGlobals() {
 processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
}
/**
 * True exactly when an instance is current, which is false from pause until resume.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);
return vis;}
/**
 * Loads the "server" layout into the fresh wrappers, applies first-run settings, styles the info
 * list, adds menu items, initialises helpers and timers, and prepares the server directories.
 */
public static String  _activity_create(boolean _firstrun) throws Exception{
anywheresoftware.b4a.objects.drawable.ColorDrawable _bcolor = null;
mostCurrent._activity.LoadLayout("server",mostCurrent.activityBA);
// First run only: missing defaults are written and the settings screen is built, before the
// version check below reads app_version.
if (_firstrun) { 
_loaddefaultsettings();
// a changed version code means a new app version: ask the user to check the settings
if ((_prefmng.GetString("app_version")).equals(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Application.getVersionCode())) == false) { 
// The new code is written back at once so the toast is shown once per new version, with
// app_changed left set for other modules.
_prefmng.SetString("app_version",BA.NumberToString(anywheresoftware.b4a.keywords.Common.Application.getVersionCode()));
_prefmng.SetBoolean("app_changed",anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("This is a new version of the app, please check settings",anywheresoftware.b4a.keywords.Common.True);
 };
 };
// Every two-line row of the info list uses black text on a transparent background with a black
// 2-pixel border and corner radius 10.
mostCurrent._lstinfo.getTwoLinesLayout().Label.setTextSize(14);
mostCurrent._lstinfo.getTwoLinesLayout().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lstinfo.getTwoLinesLayout().SecondLabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lstinfo.getTwoLinesLayout().SecondLabel.setTextSize(16);
_bcolor = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_bcolor.Initialize2(anywheresoftware.b4a.keywords.Common.Colors.Transparent,10,2,anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lstinfo.getTwoLinesLayout().Background = _bcolor.getObject();
// Event names given here become the lowercase click subs "mnusettings_click", "mnuabout_click" and
// "mnututorial_click".
mostCurrent._activity.AddMenuItem("Settings","MnuSettings");
mostCurrent._activity.AddMenuItem("About...","MnuAbout");
mostCurrent._activity.AddMenuItem("Tutorial","MnuTutorial");
// The title and splash label join the app label and version name without a separator.
mostCurrent._activity.setTitle(anywheresoftware.b4a.keywords.Common.Application.getLabelName()+""+anywheresoftware.b4a.keywords.Common.Application.getVersionName());
mostCurrent._lblsplash.setText(anywheresoftware.b4a.keywords.Common.Application.getLabelName()+""+anywheresoftware.b4a.keywords.Common.Application.getVersionName());
mostCurrent._lblip.setText("Server info (scroll to view):");
// The properties helper must be ready before _setupdirectories and _refreshinfolist read the
// hostname property.
mostCurrent._propshelper._initialize(processBA);
mostCurrent._aboutpage._initialize(mostCurrent.activityBA,getObject(),"MnuAbout",mostCurrent._activity);
// Splash timer fires once after 5000 ms to hide the splash; refresh timer fires every 1000 ms to
// rebuild the info list while enabled.
_tmrsplash.Initialize(processBA,"TmrSplash",5000);
_tmrrefresh.Initialize(processBA,"TmrRefresh",1000);
// The splash and the stopped DDNS state 4 are set only on first run, so a rebuilt screen keeps the
// last LED state stored in _ddnsledstate.
if (_firstrun) { 
mostCurrent._pnlsplash.setVisible(anywheresoftware.b4a.keywords.Common.True);
_tmrsplash.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_splashdismissed = anywheresoftware.b4a.keywords.Common.False;
_ddnsledstate = 4;
 };
// Server files live in a myhomeserver folder under external storage, with backup and maintenance
// folders inside it and a temporary folder in the internal cache.
_serverdir = anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"myhomeserver");
_tempdir = anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),"Tmp");
_backupdir = anywheresoftware.b4a.keywords.Common.File.Combine(_serverdir,"backup");
_maintenancedir = anywheresoftware.b4a.keywords.Common.File.Combine(_serverdir,"maintenance");
_externalrootdir = anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"");
// Paths must be set first, because _setupdirectories creates the folders and the log subs write
// into the maintenance folder.
_setupdirectories();
return "";
}
/**
 * Back consumes the key only while the about page is showing, and closes it; any other result lets
 * HandleKeyDelayed finish the activity on back.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
boolean _consumed = false;
_consumed = anywheresoftware.b4a.keywords.Common.False;
if ((_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK)) { 
if (mostCurrent._aboutpage._isshowing()) { 
mostCurrent._aboutpage._unloadpage();
_consumed = anywheresoftware.b4a.keywords.Common.True;
 };
 };
return _consumed;
}
/**
 * Stopping both timers stops list refreshes and splash ticks while paused; resume enables the
 * refresh timer again.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_tmrrefresh.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_tmrsplash.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnlsplash.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Rereads settings, which picks up changes made on the settings screen, handles a launch by the
 * startup service, restores the server and LED state, and deletes expired log files.
 */
public static String  _activity_resume() throws Exception{
String _logfname = "";
String _logstamp = "";
double _logdate = 0;
_loadsettings();
_tmrrefresh.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// While the startup service is running it is stopped here; if app autostart is off the whole
// application then exits.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsPaused(mostCurrent.activityBA,mostCurrent._startupservice.getObject()))) { 
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,mostCurrent._startupservice.getObject());
if (_appautostart==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ExitApplication();};
 };
// With server autostart on, each resume sets the server as running; _setserverrunning returns
// early when both services already run.
if (_serverautostart) { 
_serverrunning = anywheresoftware.b4a.keywords.Common.True;
_setserverrunning(_serverrunning);
 };
// Only the green LED is set here; the red LED for a stopped server is set by _setserverrunning.
if (_serverrunning) { 
mostCurrent._lblstartled.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"LedGreen.png").getObject());
 };
// Reapplies the stored LED state to this instance's views, which matters after the screen was
// rebuilt.
_ddnsledstatus(_ddnsledstate);
// The same date format is set by _logmessage when it names log files, so the stamps read back
// below parse with the format they were written in.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("");
// delete the log files whose date plus the expiration days is already past
{
// A missing maintenance folder or a failed delete does not stop the rest of resume: only the
// delete is inside try.
final anywheresoftware.b4a.BA.IterableList _files = anywheresoftware.b4a.keywords.Common.File.ListFiles(_maintenancedir);
final int _filecount = _files.getSize()
;int _index = 0;
;
for (; _index < _filecount;_index++){
_logfname = BA.ObjectToString(_files.Get(_index));
// Only names containing "_logfile.txt" are treated as logs; other maintenance files, such as the
// copied pages, are skipped.
if (_logfname.contains("_logfile.txt")) { 
// The stamp is everything before the last underscore, so "<stamp>_logfile.txt" gives "<stamp>"; a
// stamp that is not numeric is skipped.
_logstamp = _logfname.substring(0,_logfname.lastIndexOf("_"));
if (anywheresoftware.b4a.keywords.Common.IsNumber(_logstamp)) { 
// Expiry is the stamp date plus log_expiration days; a non-numeric log_expiration throws out of
// this sub, since only values below 1 are corrected by _loadsettings.
_logdate = anywheresoftware.b4a.keywords.Common.DateTime.Add(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_logstamp),0,0,(int) (Double.parseDouble(_prefmng.GetString("log_expiration"))));
// Compared with the start of today: with 10 days, a log stamped on day D survives through day D+10
// and is deleted from day D+11.
if (_logdate<anywheresoftware.b4a.keywords.Common.DateTime.DateParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))) { 
try { 
anywheresoftware.b4a.keywords.Common.File.Delete(_maintenancedir,_logfname);
_logmessage("MHS> file deleted: "+_logfname);
} 
       catch (Exception e) {
			processBA.setLastException(e);
_logmessage("MHS> Can't delete file: "+_logfname);
 }
 };
 };
 };
 }
};
return "";
}
/**
 * The config button does the same as the Settings menu item, including the stop-server prompt.
 */
public static String  _btnconfig_click() throws Exception{
_mnusettings_click();
return "";
}
/**
 * Forces an immediate dynamic DNS update through the dynamic IP service; nothing happens while the
 * server is stopped.
 */
public static String  _btnupdip_click() throws Exception{
it.selmenia.myhomeserver.main._duckdnsvalues _updduck = null;
it.selmenia.myhomeserver.main._noipvalues _updnoip = null;
if (_serverrunning==anywheresoftware.b4a.keywords.Common.False) { 
 }else {
// The selected service picks which sub is queued and which value record is sent; a value matching
// no branch queues nothing.
if ((_ddnsservice).equals("DuckDns")) { 
_updduck = new it.selmenia.myhomeserver.main._duckdnsvalues();
_updduck.Domain = _duckdns_domain;
_updduck.Token = _duckdns_token;
_updduck.Active = anywheresoftware.b4a.keywords.Common.True;
// CallSubDelayed2 starts the service if needed and runs the sub once it is ready, passing a record
// marked active.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(mostCurrent.activityBA,mostCurrent._dynamicipservice.getObject(),"ForceDuckDnsUpdate",_updduck);
 }else if((_ddnsservice).equals("")) { 
_updnoip = new it.selmenia.myhomeserver.main._noipvalues();
_updnoip.Host = _noip_host;
_updnoip.Username = _noip_user;
_updnoip.Password = _noip_password;
_updnoip.Active = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(mostCurrent.activityBA,mostCurrent._dynamicipservice.getObject(),"ForceNoIPDnsUpdate",_updnoip);
 }else if((_ddnsservice).equals("Intranet")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(mostCurrent.activityBA,mostCurrent._dynamicipservice.getObject(),"StartIntranet");
 };
 };
return "";
}
/**
 * Writes a default only for each key that is missing, so stored user values are never overwritten,
 * then builds the settings screen from five categories.
 */
public static String  _loaddefaultsettings() throws Exception{
anywheresoftware.b4a.objects.collections.Map _propmap = null;
preferenceactivity.PreferenceCategoryWrapper _general = null;
preferenceactivity.PreferenceCategoryWrapper _duckdns = null;
preferenceactivity.PreferenceCategoryWrapper _noip = null;
preferenceactivity.PreferenceCategoryWrapper _admin = null;
preferenceactivity.PreferenceCategoryWrapper _interface = null;
// GetAll is read once, so the checks below see the keys as they were before this sub wrote any
// defaults.
_propmap = _prefmng.GetAll();
// An empty store means a first install; the user is warned to change the default credentials.
if (_propmap.getSize()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Loading server default settings, please change Username & Password!","Default settings",mostCurrent.activityBA);
 };
// store a default for every setting that is still missing
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("app_version"))) { 
_prefmng.SetString("app_version","0");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("user"))) { 
_prefmng.SetString("user","android");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey(""))) { 
_prefmng.SetString("","android");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("ddns_check_time"))) { 
_prefmng.SetString("ddns_check_time","30");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("ddns_service"))) { 
_prefmng.SetString("ddns_service","Intranet");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("homepage"))) { 
_prefmng.SetString("homepage","working.html");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("server_autostart"))) { 
_prefmng.SetBoolean("server_autostart",anywheresoftware.b4a.keywords.Common.True);
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("app_autostart"))) { 
_prefmng.SetBoolean("app_autostart",anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("autologoff"))) { 
_prefmng.SetString("autologoff","10");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("folder_exp_limit"))) { 
_prefmng.SetBoolean("folder_exp_limit",anywheresoftware.b4a.keywords.Common.True);
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("no_ip_host"))) { 
_prefmng.SetString("no_ip_host","host name");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("no_ip_user"))) { 
_prefmng.SetString("no_ip_user","user name");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey(""))) { 
_prefmng.SetString("","password");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("duck_domain"))) { 
_prefmng.SetString("duck_domain","domain name");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("duck_token"))) { 
_prefmng.SetString("duck_token","token key");
 };
if (anywheresoftware.b4a.keywords.Common.Not(_propmap.ContainsKey("log_expiration"))) { 
_prefmng.SetString("log_expiration","10");
 };
// The screen is rebuilt on each call; it is called only on first run, and _mnusettings_click opens
// the screen built here.
_preferencemenu.Initialize("Server settings","");
_general = new preferenceactivity.PreferenceCategoryWrapper();
_duckdns = new preferenceactivity.PreferenceCategoryWrapper();
_noip = new preferenceactivity.PreferenceCategoryWrapper();
_admin = new preferenceactivity.PreferenceCategoryWrapper();
_interface = new preferenceactivity.PreferenceCategoryWrapper();
_general.Initialize("Server basics");
// The fourth argument of each entry is the default the screen shows for a key that has no stored
// value.
_general.AddCheckBox("server_autostart","Server autostart","Tick to start server when the app start",anywheresoftware.b4a.keywords.Common.True);
_general.AddCheckBox("app_autostart","App autostart","Tick to start the app when the device boot",anywheresoftware.b4a.keywords.Common.False);
_general.AddEditText("ddns_check_time","DynDNS autoupdate (minutes)","Set the autoupdate time (minutes)",_prefmng.GetString("ddns_check_time"));
_general.AddList("ddns_service","DynDNS service","Select your DynDNS service, select 'Intranet' if you want to use the app only in your local wifi network","Intranet",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"DuckDns","","Intranet"}));
_duckdns.Initialize("DuckDns settings");
_duckdns.AddEditText("duck_domain","DuckDNS domain","Set your DuckDNS domain name","domain name");
_duckdns.AddEditText("duck_token","DuckDNS Token Key","Set the Token Key provided by DuckDNS","token key");
_noip.Initialize("No-IP settings");
_noip.AddEditText("no_ip_host","No-IP Host name","Set your No-IP host name","host name");
_noip.AddEditText("no_ip_user","No-IP Username","Set your No-IP username","user name");
_noip.AddEditText("","No-IP Password","Set your No-IP password","password");
_admin.Initialize("Server administration");
_admin.AddEditText("user","Username","Set the admin username","Android");
_admin.AddEditText("","Password","Set the admin password","Android");
_admin.AddEditText("autologoff","Auto Log off (minutes)","Set the auto log off time (minutes)",_prefmng.GetString("autologoff"));
_admin.AddCheckBox("folder_exp_limit","Folder exploration","Tick to limit the device exploration to the app directories",anywheresoftware.b4a.keywords.Common.True);
_admin.AddEditText("log_expiration","Logs expiration (days)","Set the logs expiration time (days)",_prefmng.GetString("log_expiration"));
_interface.Initialize("Website basics");
_interface.AddEditText("homepage","Home page","Set the first page of the web site","main.html");
// Categories appear on the screen in the order they are added.
_preferencemenu.AddPreferenceCategory(_general);
_preferencemenu.AddPreferenceCategory(_duckdns);
_preferencemenu.AddPreferenceCategory(_noip);
_preferencemenu.AddPreferenceCategory(_admin);
_preferencemenu.AddPreferenceCategory(_interface);
return "";
}
/**
 * Creates any missing server folders, rewrites working.html from its asset template, and
 * overwrites the maintenance pages with their asset copies on every call.
 */
public static String  _setupdirectories() throws Exception{
String _tpage = "";
// The server folder is created before anything is written into it or its subfolders, and its
// creation resets the homepage to the placeholder page.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_serverdir,""))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(_serverdir,"");
_homepage = "working.html";
_prefmng.SetString("homepage",_homepage);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Working directory created!",anywheresoftware.b4a.keywords.Common.False);
 };
// The template is read on every call, so working.html always reflects the current hostname and
// address.
_tpage = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"maintenance/working.html");
// put the device name and address into the placeholder page
if (mostCurrent._propshelper._propertyexists("net.hostname")) { 
// The placeholder is filled only when the hostname property exists; otherwise the template text is
// written unchanged.
_tpage = _tpage.replace("<!--$SERVERNAME$-->","Device: "+mostCurrent._propshelper._getproperty("net.hostname")+""+""+_getdeviceip(anywheresoftware.b4a.keywords.Common.True)+":"+BA.NumberToString(starter._serverport)+""+"");
 };
// Written after the folder check above, so the target folder exists even on a fresh install.
anywheresoftware.b4a.keywords.Common.File.WriteString(_serverdir,"working.html",_tpage);
// Backup and maintenance folders sit inside the server folder, so they can only be made after it.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_backupdir,""))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(_backupdir,"");
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Backup directory created!",anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_maintenancedir,""))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(_maintenancedir,"");
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Maintenance directory created!",anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_tempdir,""))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(_tempdir,"");
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Temporary directory created!",anywheresoftware.b4a.keywords.Common.False);
 };
// The three maintenance pages are copied on every call, so asset versions replace any edited
// copies.
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"maintenance/login.html",_maintenancedir,"login.html");
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"maintenance/admin.html",_maintenancedir,"admin.html");
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"maintenance/error.html",_maintenancedir,"error.html");
return "";
}
/**
 * Stores the status so a later resume can reapply it, then shows a coloured LED and message: 0
 * failed, 1 waiting, 2 success, 3 started, 4 stopped, 5 not on the intranet WiFi.
 */
public static String  _ddnsledstatus(int _status) throws Exception{
_ddnsledstate = _status;
// A status outside 0 to 5 is still stored, but the LED and text stay as they were.
switch (_status) {
case 0: {
mostCurrent._btnupdipled.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"LedRed.png").getObject());
mostCurrent._btnupdip.setText("Force DDNS Ip update:"+anywheresoftware.b4a.keywords.Common.CRLF+"Failed!");
 break; }
case 1: {
mostCurrent._btnupdipled.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"LedYellow.png").getObject());
mostCurrent._btnupdip.setText("Force DDNS Ip update:"+anywheresoftware.b4a.keywords.Common.CRLF+"waiting for response...");
 break; }
case 2: {
mostCurrent._btnupdipled.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"LedGreen.png").getObject());
mostCurrent._btnupdip.setText("Force DDNS Ip update:"+anywheresoftware.b4a.keywords.Common.CRLF+"Success!");
 break; }
case 3: {
mostCurrent._btnupdipled.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"LedRed.png").getObject());
mostCurrent._btnupdip.setText("Force DDNS Ip update:"+anywheresoftware.b4a.keywords.Common.CRLF+"Service started.");
 break; }
case 4: {
mostCurrent._btnupdipled.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"LedRed.png").getObject());
mostCurrent._btnupdip.setText("Force DDNS Ip update:"+anywheresoftware.b4a.keywords.Common.CRLF+"Service stopped.");
 break; }
case 5: {
mostCurrent._btnupdipled.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"LedRed.png").getObject());
mostCurrent._btnupdip.setText("Force DDNS Ip update:"+anywheresoftware.b4a.keywords.Common.CRLF+"Not connected to Intranet WiFi.");
 break; }
}
;
return "";
}
/**
 * Accepts a message and does nothing with it.
 */
public static String  _noop(String _msg) throws Exception{
return "";
}
/**
 * Returns the WiFi address when the argument is true, otherwise the address reported by GetMyIP; a
 * new server socket wrapper is made only to ask for it.
 */
public static String  _getdeviceip(boolean _wifi) throws Exception{
anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _socket = null;
_socket = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
return ((_wifi==anywheresoftware.b4a.keywords.Common.True)?_socket.GetMyWifiIP():_socket.GetMyIP());
}
/**
 * Recreates this instance's view and helper wrappers; it runs before activity_create, whose
 * LoadLayout binds the layout views to them.
 */
public static String  _globals() throws Exception{
mostCurrent._lblip = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnconfig = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lblstart = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblstartled = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._btnupdipled = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._btnupdip = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._pnlholder = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lstinfo = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._imgsplash = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._pnlsplash = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lblsplash = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._aboutpage = new it.selmenia.libs.aboutdavidev.about();
mostCurrent._propshelper = new it.selmenia.myhomeserver.getproperties();
return "";
}
/**
 * Copies stored settings into the static fields used by the rest of the code; numeric strings are
 * parsed as double and truncated, so "10.7" becomes 10.
 */
public static String  _loadsettings() throws Exception{
_homepage = _prefmng.GetString("homepage");
_adminuser = _prefmng.GetString("user");
_adminpassword = _prefmng.GetString("");
// A stored value that is not a number makes parseDouble throw, which ends this sub and the resume
// that called it.
_autologoffminutes = (int) (Double.parseDouble(_prefmng.GetString("autologoff")));
_ddnscheckminutes = (int) (Double.parseDouble(_prefmng.GetString("ddns_check_time")));
_serverautostart = _prefmng.GetBoolean("server_autostart");
_appautostart = _prefmng.GetBoolean("app_autostart");
_ddnsservice = _prefmng.GetString("ddns_service");
// The folder exploration flag is kept as the text form of a boolean rather than as a boolean.
_folderexp = BA.ObjectToString(_prefmng.GetBoolean("folder_exp_limit"));
_duckdns_domain = _prefmng.GetString("duck_domain");
_duckdns_token = _prefmng.GetString("duck_token");
_noip_host = _prefmng.GetString("no_ip_host");
_noip_user = _prefmng.GetString("no_ip_user");
_noip_password = _prefmng.GetString("");
// A log expiration below 1 day is stored back as "10", so the log cleanup right after in resume
// uses 10 days.
if (Double.parseDouble(_prefmng.GetString("log_expiration"))<1) { 
_prefmng.SetString("log_expiration","10");
 };
return "";
}
/**
 * The start label toggles the static flag first; _setserverrunning then starts or stops both
 * services to match.
 */
public static String  _lblstart_click() throws Exception{
_serverrunning = anywheresoftware.b4a.keywords.Common.Not(_serverrunning);
_setserverrunning(_serverrunning);
return "";
}
/**
 * Builds the changelog list, sets the store link and shows the about page; back closes it through
 * _activity_keypress.
 */
public static String  _mnuabout_click() throws Exception{
anywheresoftware.b4a.objects.collections.List _changelog = null;
_changelog = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._aboutpage._setappstore("it.selmenia.myhomeserver",anywheresoftware.b4a.keywords.Common.True,"google");
_changelog.Initialize();
_changelog.Add("V1.24 unofficial");
_changelog.Add("-Added: Logs expiration time in settings");
_changelog.Add("-Updated: About menu");
_changelog.Add("-Code: improvements");
_changelog.Add("");
_changelog.Add("V1.22 unofficial");
_changelog.Add("-Added a note about ExtSdcard not writable on android KitKat+ on management page");
_changelog.Add("-Improvements");
_changelog.Add("");
_changelog.Add("V1.20 unofficial");
_changelog.Add("-First release");
_changelog.Add("");
// The about page keeps the list and displays it when loaded.
mostCurrent._aboutpage._setappchangelog(_changelog);
mostCurrent._aboutpage._loadpage();
return "";
}
/**
 * Opens the settings screen; a running server is first stopped with the user's consent, so new
 * settings apply the next time it starts.
 */
public static String  _mnusettings_click() throws Exception{
int _response = 0;
if (_serverrunning) { 
// The answer is one of the dialog response constants; only the positive button continues.
_response = anywheresoftware.b4a.keywords.Common.Msgbox2("The server is running, it will be stopped to apply changes, continue?","Change settings","yes","","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
// Negative and cancel answers leave the server running and the settings screen closed.
if (_response==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE) { 
return "";
 };
if (_response==anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) { 
return "";
 };
// the server is stopped before the settings can be changed
_serverrunning = anywheresoftware.b4a.keywords.Common.False;
// The flag is cleared before the call so the stopping branch runs and later resumes see the server
// as stopped.
_setserverrunning(_serverrunning);
 };
// On return from the settings screen, activity_resume reloads the settings through _loadsettings.
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,_preferencemenu.CreateIntent());
return "";
}
/**
 * Offers the tutorial PDF to a viewer or for sharing; positive is OPEN, cancel is CANCEL and
 * negative is SHARE.
 */
public static String  _mnututorial_click() throws Exception{
int _response = 0;
String _tutorialpath = "";
anywheresoftware.b4a.objects.IntentWrapper _intent1 = null;
_response = anywheresoftware.b4a.keywords.Common.Msgbox2("Please choose:"+anywheresoftware.b4a.keywords.Common.CRLF+"OPEN to open with a pdf viewer (must be installed)"+anywheresoftware.b4a.keywords.Common.CRLF+"SHARE to send the pdf to a PC"+anywheresoftware.b4a.keywords.Common.CRLF+"CANCEL to exit this menu","MyHomeServer tutorial","OPEN","CANCEL","SHARE",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
// Any answer other than CANCEL copies the PDF first, because other apps cannot read a file inside
// the app's assets.
if (_response!=anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) { 
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"myhomeserver.pdf",_serverdir,"myhomeserver.pdf");
// A file URI pointing at the copy in the server folder is used both for viewing and as the shared
// stream.
_tutorialpath = "file://"+anywheresoftware.b4a.keywords.Common.File.Combine(_serverdir,"myhomeserver.pdf");
_intent1 = new anywheresoftware.b4a.objects.IntentWrapper();
// Only OPEN tries a viewer; every other non-cancel answer shares.
if (_response==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
try { 
// The view intent is sent to the system resolver with the PDF type set, so the user can pick a
// viewer.
_intent1.Initialize(_intent1.ACTION_VIEW,_tutorialpath);
_intent1.SetComponent("android/com.android.internal.app.ResolverActivity");
_intent1.SetType("application/pdf");
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,_intent1.getObject());
 } 
       catch (Exception e) {
			// When starting the viewer throws, the exception is recorded and the file is offered
			// for sharing instead.
			processBA.setLastException(e);
// no pdf viewer available: share the file instead
_intent1.Initialize(_intent1.ACTION_SEND,"");
_intent1.SetType("application/pdf");
_intent1.PutExtra("android.intent.extra.STREAM",_parseuri(_tutorialpath));
_intent1.WrapAsIntentChooser("Send the tutorial to:");
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,_intent1.getObject());
 };
 }else {
// The share path wraps the send intent in a chooser titled for sending the tutorial, with the PDF
// attached as its stream extra.
_intent1.Initialize(_intent1.ACTION_SEND,"");
_intent1.SetType("application/pdf");
_intent1.PutExtra("android.intent.extra.STREAM",_parseuri(_tutorialpath));
_intent1.WrapAsIntentChooser("Send the tutorial to:");
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,_intent1.getObject());
 };
 };
return "";
}
/**
 * Calls android.net.Uri.parse by reflection and returns the Uri object, which the share intents
 * attach as their stream extra.
 */
public static Object  _parseuri(String _path) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
return _r.RunStaticMethod("android.net.Uri","parse",new Object[]{_path},new String[]{"java.lang.String"});
}
/**
 * Tapping the splash hides it early and stops its timer so the tick does nothing later.
 */
public static String  _pnlsplash_click() throws Exception{
mostCurrent._pnlsplash.setVisible(anywheresoftware.b4a.keywords.Common.False);
_tmrsplash.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Resets module-level state once per process, in a fixed order across all modules; any failure is
 * rethrown as a RuntimeException and ends creation.
 */
public static void initializeProcessGlobals() {
         if (main.processGlobalsRun == false) {
	         main.processGlobalsRun = true;
			try {
		        		// The HTTP helper service resets first, then this module, then the app's
		        		// services.
		        		anywheresoftware.b4a.samples.httputils2.httputils2service._process_globals();
main._process_globals();
serverservice._process_globals();
dynamicip._process_globals();
startup._process_globals();
fileutils._process_globals();
starter._process_globals();
		
        } 
        catch (Exception e) {
			throw new RuntimeException(e);
		}
		}
	}
/**
 * Resets every static field to its starting value and creates the preference manager, settings
 * screen and both timers, which later subs use without checking for null.
 */
public static String  _process_globals() throws Exception{
_serverrunning = false;
_splashdismissed = false;
_ddnsledstate = 0;
_serverdir = "";
_backupdir = "";
_maintenancedir = "";
_tempdir = "";
_externalrootdir = "";
_homepage = "";
_adminuser = "";
_adminpassword = "";
_ddnscheckminutes = 0;
_autologoffminutes = 0;
_serverautostart = false;
_appautostart = false;
_ddnsservice = "";
_folderexp = "";
_duckdns_domain = "";
_duckdns_token = "";
_noip_host = "";
_noip_user = "";
_noip_password = "";
_szlogfile = BA.__b(new byte[]{}, 944446);
// The preference manager must exist before activity_create calls _loaddefaultsettings or the
// version check.
_prefmng = new preferenceactivity.PreferenceManager();
_preferencemenu = new preferenceactivity.PreferenceScreenWrapper();
_tmrsplash = new anywheresoftware.b4a.objects.Timer();
_tmrrefresh = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Rebuilds the info list from scratch on each refresh tick, once a second while resumed, with rows
 * for hostname, address, server status, updater status, DNS service and homepage.
 */
public static String  _refreshinfolist() throws Exception{
String _infoitem = "";
// Clearing first keeps the rows from piling up across ticks.
mostCurrent._lstinfo.Clear();
if (mostCurrent._propshelper._propertyexists("net.hostname")) { 
_infoitem = mostCurrent._propshelper._getproperty("net.hostname");
 }else {
_infoitem = "Hostname not found on this device";
 };
// The hostname row has a fixed fallback text when the property is missing.
mostCurrent._lstinfo.AddTwoLines("Device name for your router:",_infoitem);
if ((_getdeviceip(anywheresoftware.b4a.keywords.Common.True)).equals("")) { 
_infoitem = "Not connected to local network";
 }else {
_infoitem = "Ready, address: "+_getdeviceip(anywheresoftware.b4a.keywords.Common.True)+":"+BA.NumberToString(starter._serverport);
 };
mostCurrent._lstinfo.AddTwoLines("Device status and IP:",_infoitem);
// A service counts as running whenever IsPaused reports it as not paused.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsPaused(mostCurrent.activityBA,mostCurrent._serverservice.getObject()))) { 
_infoitem = "Server is running";
 }else {
_infoitem = "Server is not running";
 };
mostCurrent._lstinfo.AddTwoLines("Server status:",_infoitem);
if (anywheresoftware.b4a.keywords.Common.Not((anywheresoftware.b4a.keywords.Common.IsPaused(mostCurrent.activityBA,mostCurrent._dynamicipservice.getObject())))) { 
_infoitem = "Dinamic IP updater is running";
 }else {
_infoitem = "Dinamic IP updater is not running";
 };
mostCurrent._lstinfo.AddTwoLines("Dinamic IP updater status:",_infoitem);
// The service row is only set when a branch matches; otherwise it keeps the text of the row above.
if ((_ddnsservice).equals("DuckDns")) { 
_infoitem = "Dinamic IP service is DuckDns";
 }else if((_ddnsservice).equals("")) { 
_infoitem = "Dinamic IP service is No-IP";
 }else if((_ddnsservice).equals("Intranet")) { 
_infoitem = "not used, connected to local Intranet only";
 };
mostCurrent._lstinfo.AddTwoLines("Current dinamic IP service:",_infoitem);
mostCurrent._lstinfo.AddTwoLines("Current server homepage:",_prefmng.GetString("homepage"));
return "";
}
/**
 * Starts or stops the server and dynamic IP services to match the argument; callers set
 * _serverrunning themselves before calling.
 */
public static String  _setserverrunning(boolean _running) throws Exception{
it.selmenia.myhomeserver.main._duckdnsvalues _updduck = null;
it.selmenia.myhomeserver.main._noipvalues _updnoip = null;
// Starting logs the event, turns the LED green, starts both services and queues the start sub of
// the selected DNS mode.
if (_running) { 
// nothing to do when both services are already running
if (anywheresoftware.b4a.keywords.Common.IsPaused(mostCurrent.activityBA,mostCurrent._serverservice.getObject())==anywheresoftware.b4a.keywords.Common.False && anywheresoftware.b4a.keywords.Common.IsPaused(mostCurrent.activityBA,mostCurrent._dynamicipservice.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
return "";
 };
// The start is logged before the services are started, so the log entry is written even when a
// start later fails.
_logmessage("Server started");
mostCurrent._lblstartled.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"LedGreen.png").getObject());
// StartService does nothing new for a service that is already running, so only the stopped one
// actually starts.
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,mostCurrent._serverservice.getObject());
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,mostCurrent._dynamicipservice.getObject());
// The selected service picks the start sub and its record; a value matching no branch starts the
// services without a DNS start sub.
if ((_ddnsservice).equals("DuckDns")) { 
_updduck = new it.selmenia.myhomeserver.main._duckdnsvalues();
_updduck.Domain = _duckdns_domain;
_updduck.Token = _duckdns_token;
_updduck.Active = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(mostCurrent.activityBA,mostCurrent._dynamicipservice.getObject(),"StartDuckDns",_updduck);
 }else if((_ddnsservice).equals("")) { 
_updnoip = new it.selmenia.myhomeserver.main._noipvalues();
_updnoip.Host = _noip_host;
_updnoip.Username = _noip_user;
_updnoip.Password = _noip_password;
_updnoip.Active = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(mostCurrent.activityBA,mostCurrent._dynamicipservice.getObject(),"StartNoIpDns",_updnoip);
 }else if((_ddnsservice).equals("Intranet")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(mostCurrent.activityBA,mostCurrent._dynamicipservice.getObject(),"StartIntranet");
 };
 }else {
// Stopping logs, stops both services and turns the LED red.
_logmessage("Server stopped");
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,mostCurrent._serverservice.getObject());
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,mostCurrent._dynamicipservice.getObject());
mostCurrent._lblstartled.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"LedRed.png").getObject());
 };
return "";
}
/**
 * Writes a time-stamped entry to the debug log and appends it to a per-day log file in the
 * maintenance folder.
 */
public static String  _logmessage(String _msg) throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _lout = null;
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _lwriter = null;
String _entry = "";
String _dayname = "";
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("");
// Each entry has the form date-time, then " Main: ", then the message and a newline.
_entry = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"-"+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" Main: "+_msg+"\n";
anywheresoftware.b4a.keywords.Common.Log(_entry);
// append the entry to the log file of the current day
_dayname = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"_"+_szlogfile;
// The file name starts with the current date and an underscore, which the log cleanup in resume
// parses back; true opens in append mode, and a missing maintenance folder makes this throw.
_lout = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_maintenancedir,_dayname,anywheresoftware.b4a.keywords.Common.True);
_lwriter = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
// Each call opens, writes and closes the file, so no stream stays open between messages.
_lwriter.Initialize(_lout.getObject());
_lwriter.Write(_entry);
_lwriter.Close();
return "";
}
/**
 * Each refresh tick rebuilds the info list.
 */
public static String  _tmrrefresh_tick() throws Exception{
_refreshinfolist();
return "";
}
/**
 * Hides the splash after the 5000 ms interval and disables the timer, so it fires once.
 */
public static String  _tmrsplash_tick() throws Exception{
mostCurrent._pnlsplash.setVisible(anywheresoftware.b4a.keywords.Common.False);
_tmrsplash.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
}
