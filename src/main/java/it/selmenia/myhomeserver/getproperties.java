/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties.get through
 * reflection. _initialize must run first, because it creates the Reflection object that every
 * lookup uses.
 */
package it.selmenia.myhomeserver;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class getproperties extends B4AClass.ImplB4AClass {
public anywheresoftware.b4a.agraham.reflection.Reflection _refl = null;
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
ba = _ba;
_refl = new anywheresoftware.b4a.agraham.reflection.Reflection();
return "";
}
public boolean  _propertyexists(String _key) throws Exception{
// A property set to an empty value counts as missing.
return (_getproperty(_key)).equals("") == false;
}
public String  _getproperty(String _key) throws Exception{
// Android's system properties, "" for a property that isn't set
return BA.ObjectToString(_refl.RunStaticMethod("android.os.SystemProperties","get",new Object[]{_key},new String[]{"java.lang.String"}));
}
}
