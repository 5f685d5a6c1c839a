// Stand-in for the B4A HttpUtils2 library's service (not the real library): runs a job's download
// on a background thread, then calls its target's JobDone on the main thread.
package anywheresoftware.b4a.samples.httputils2;

import android.util.Base64;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class httputils2service {
    public static String _process_globals() throws Exception {
        return "";
    }

    public static void _submitjob(final httpjob job, final String link) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
                    if (job._username.length() > 0)
                        c.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                                (job._username + ":" + job._password).getBytes("UTF-8"), Base64.NO_WRAP));
                    job._success = c.getResponseCode() < 300;
                    InputStream in = job._success ? c.getInputStream() : c.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null)
                        File.copy(in, body);
                    // Unlike HttpUtils2, which writes the response to a file in its temp folder
                    // and has GetString read it back, this stub keeps the whole body in memory in
                    // job.result.
                    job.result = body.toString("UTF-8");
                    if (!job._success)
                        job._errormessage = c.getResponseMessage();
                    c.disconnect();
                } catch (Exception e) {
                    job._success = false;
                    job._errormessage = e.toString();
                }
                BA.handler.post(new Runnable() {
                    public void run() {
                        Common.CallSubNew2(job.ba, job._target, "JobDone", job);
                    }
                });
            }
        }).start();
    }
}
