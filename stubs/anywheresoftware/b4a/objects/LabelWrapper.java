// Stand-in for the B4A runtime's LabelWrapper (not the real library): a TextView.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class LabelWrapper extends ViewWrapper<TextView> {
    @Override
    protected TextView createView(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER_HORIZONTAL);
        return t;
    }

    public void setText(CharSequence text) {
        object.setText(text);
    }

    public void setTextSize(float size) {
        object.setTextSize(size);
    }

    public void setTextColor(int color) {
        object.setTextColor(color);
    }
}
