// Stand-in for the B4A runtime's LayoutBuilder (not the real library): loads a layout from a
// plain-text asset "<name>.bal", binds its views to the activity's fields, runs the designer script
// and does the designer's auto-scale.
//
// Each line of the asset: name type parent left top width height [#AARRGGBB] [text or image asset]
// in dip; type is the wrapper (Label, Button, ImageView, Panel, ListView), parent "activity" or a
// panel above it; a width or height of -1 fills the parent.
package anywheresoftware.b4a.keywords;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public class LayoutBuilder {
    private static double scaleRate;
    private static int layoutWidth, layoutHeight;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;
        final boolean fillWidth, fillHeight;

        ViewWrapperAndAnchor(ViewWrapper<?> vw, boolean fillWidth, boolean fillHeight) {
            this.vw = vw;
            this.fillWidth = fillWidth;
            this.fillHeight = fillHeight;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** B4A's auto-scale: positions, sizes and text sizes times 1 + rate * ((width + height) / 750dip - 1). */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        float density = BALayout.getDeviceScale();
        double scale = 1 + scaleRate * ((layoutWidth + layoutHeight) / (750 * density) - 1);
        for (ViewWrapperAndAnchor v : views.values()) {
            v.vw.setLeft((int) (v.vw.getLeft() * scale));
            v.vw.setTop((int) (v.vw.getTop() * scale));
            if (!v.fillWidth)
                v.vw.setWidth((int) (v.vw.getWidth() * scale));
            if (!v.fillHeight)
                v.vw.setHeight((int) (v.vw.getHeight() * scale));
            if (v.vw.getObject() instanceof TextView) {
                TextView t = (TextView) v.vw.getObject();
                t.setTextSize((float) (t.getTextSize() / density * scale));
            }
        }
    }

    public static void loadLayout(String name, BA ba, BALayout root) throws Exception {
        float density = BALayout.getDeviceScale();
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(Common.File.OpenInput(Common.File.getDirAssets(), name + ".bal"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] p = line.trim().split(" +", 8);
            if (p.length < 7 || p[0].startsWith("#"))
                continue;
            ViewWrapper<?> vw = null;
            Field field = null;
            try {
                field = ba.activity.getClass().getField("_" + p[0]);
                vw = (ViewWrapper<?>) field.get(ba.activity);
            } catch (NoSuchFieldException e) {
                // a view that the code never names
            }
            if (vw == null)
                vw = (ViewWrapper<?>) Class.forName("anywheresoftware.b4a.objects." + p[1] + "Wrapper").newInstance();
            if (field != null)
                field.set(ba.activity, vw);
            vw.Initialize(ba, p[0]);
            View parent = "activity".equals(p[2]) ? root : views.get(p[2]).vw.getObject();
            int w = Integer.parseInt(p[5]), h = Integer.parseInt(p[6]);
            ((BALayout) parent).addView(vw.getObject(), new BALayout.LayoutParams(
                    (int) (Integer.parseInt(p[3]) * density), (int) (Integer.parseInt(p[4]) * density),
                    w < 0 ? parent.getLayoutParams().width : (int) (w * density),
                    h < 0 ? parent.getLayoutParams().height : (int) (h * density)));
            String rest = p.length > 7 ? p[7] : "";
            if (rest.startsWith("#")) {
                vw.getObject().setBackgroundColor((int) Long.parseLong(rest.substring(1, 9), 16));
                rest = rest.substring(9).trim();
            }
            if (vw.getObject() instanceof TextView)
                ((TextView) vw.getObject()).setText(rest);
            else if (vw.getObject() instanceof ImageView && rest.length() > 0)
                ((ImageView) vw.getObject()).setImageBitmap(Common.LoadBitmap(Common.File.getDirAssets(), rest).getObject());
            views.put(p[0], new ViewWrapperAndAnchor(vw, w < 0, h < 0));
        }
        reader.close();
        layoutWidth = root.getLayoutParams().width;
        layoutHeight = root.getLayoutParams().height;
        Class.forName(ba.packageName + ".designerscripts.LS_" + name)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, layoutWidth, layoutHeight, density);
    }
}
