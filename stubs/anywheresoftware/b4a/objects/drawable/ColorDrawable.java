// Stand-in for the B4A runtime's ColorDrawable (not the real library): a GradientDrawable with a
// colour, rounded corners and a border.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.drawable.GradientDrawable;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ColorDrawable extends AbsObjectWrapper<GradientDrawable> {
    public void Initialize2(int color, int cornerRadius, int borderWidth, int borderColor) {
        setObject(new GradientDrawable());
        object.setColor(color);
        object.setCornerRadius(cornerRadius);
        object.setStroke(borderWidth, borderColor);
    }
}
