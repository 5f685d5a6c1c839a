// Stand-in for the B4A runtime's ViewWrapper (not the real library): the base of the view
// wrappers; a view's click raises <event>_click when the module has that sub.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    protected abstract T createView(Context context);

    public void Initialize(final BA ba, String eventName) {
        setObject(createView(ba.context));
        object.setId(++lastId);
        final String click = eventName.toLowerCase(BA.cul) + "_click";
        // Only <event>_click is hooked up here; the B4A runtime also raises <event>_longclick when
        // the module has that sub.
        if (ba.subExists(click))
            object.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ba.raiseEvent(ViewWrapper.this, click);
                }
            });
    }

    private BALayout.LayoutParams lp() {
        return (BALayout.LayoutParams) object.getLayoutParams();
    }

    private void changed() {
        object.requestLayout();
    }

    public int getLeft() {
        return lp().left;
    }

    public void setLeft(int left) {
        lp().left = left;
        changed();
    }

    public int getTop() {
        return lp().top;
    }

    public void setTop(int top) {
        lp().top = top;
        changed();
    }

    public int getWidth() {
        return lp().width;
    }

    public void setWidth(int width) {
        lp().width = width;
        changed();
    }

    public int getHeight() {
        return lp().height;
    }

    public void setHeight(int height) {
        lp().height = height;
        changed();
    }

    public void setVisible(boolean visible) {
        object.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void RemoveView() {
        if (object.getParent() != null)
            ((ViewGroup) object.getParent()).removeView(object);
    }
}
