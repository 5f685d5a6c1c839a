// Stand-in for the B4A HttpUtils2 library's job class (not the real library): one GET request,
// with basic auth when a user name is set.
package anywheresoftware.b4a.samples.httputils2;

import anywheresoftware.b4a.BA;

public class httpjob {
    public String _jobname = "";
    public String _username = "";
    public String _password = "";
    public boolean _success;
    public String _errormessage = "";
    public Object _target;
    BA ba;
    String result = "";

    public String _initialize(BA ba, String name, Object target) {
        this.ba = ba;
        _jobname = name;
        _target = target;
        return "";
    }

    public String _download(String link) {
        httputils2service._submitjob(this, link);
        return "";
    }

    public String _getstring() {
        return result;
    }
}
