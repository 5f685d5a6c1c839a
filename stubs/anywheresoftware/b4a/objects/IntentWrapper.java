// Stand-in for the B4A runtime's IntentWrapper (not the real library): an Intent.
package anywheresoftware.b4a.objects;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
    public final String ACTION_VIEW = Intent.ACTION_VIEW;
    public final String ACTION_SEND = Intent.ACTION_SEND;

    public void Initialize(String action, String uri) {
        setObject(new Intent(action, uri.length() == 0 ? null : Uri.parse(uri)));
    }

    /** "package/class". */
    public void SetComponent(String component) {
        object.setComponent(ComponentName.unflattenFromString(component));
    }

    /** Keeps the data: Intent.setType alone would drop it. */
    public void SetType(String type) {
        object.setDataAndType(object.getData(), type);
    }

    public void PutExtra(String name, Object value) {
        if (value instanceof Parcelable)
            object.putExtra(name, (Parcelable) value);
        else
            object.putExtra(name, String.valueOf(value));
    }

    public void WrapAsIntentChooser(String title) {
        setObject(Intent.createChooser(object, title));
    }
}
