// Stand-in for the service part of the B4A runtime (not the real library): the lifecycle that B4A
// writes into each service module. It keeps the module's static processBA and mostCurrent, which
// IsPaused and CallSubDelayed read, and raises service_create, service_start and service_destroy.
package anywheresoftware.b4a;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class B4AService extends Service {
    private void setStatic(String name, Object value) {
        try {
            java.lang.reflect.Field f = getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BA ba = new BA(this, null, null, getPackageName(), getClass().getName());
        ba.loadHtSubs(getClass());
        setStatic("processBA", ba);
        setStatic("mostCurrent", this);
        BA.LogInfo("** Service (" + getClass().getSimpleName() + ") Create **");
        ba.raiseEvent(null, "service_create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (" + getClass().getSimpleName() + ") Start **");
        BA.of(getClass()).raiseEvent(null, "service_start");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (" + getClass().getSimpleName() + ") Destroy **");
        BA.of(getClass()).raiseEvent(null, "service_destroy");
        setStatic("mostCurrent", null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
