// Stand-in for the B4A runtime's ListViewWrapper (not the real library): a ListView of two-line
// items styled after its TwoLinesLayout. Each item is the String[] {first, second}.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewWrapper extends ViewWrapper<ListView> {
    private final ArrayList<String[]> items = new ArrayList<String[]>();
    private TwoLinesLayout twoLines;
    private BaseAdapter adapter;

    public static class TwoLinesLayout {
        public LabelWrapper Label = new LabelWrapper(), SecondLabel = new LabelWrapper();
        public Drawable Background;
    }

    @Override
    protected ListView createView(final Context context) {
        twoLines = new TwoLinesLayout();
        twoLines.Label.setObject(new TextView(context));
        twoLines.SecondLabel.setObject(new TextView(context));
        adapter = new BaseAdapter() {
            public int getCount() {
                return items.size();
            }

            public Object getItem(int position) {
                return items.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                if (twoLines.Background != null)
                    row.setBackground(twoLines.Background.getConstantState().newDrawable());
                row.addView(line(twoLines.Label.getObject(), items.get(position)[0]));
                row.addView(line(twoLines.SecondLabel.getObject(), items.get(position)[1]));
                return row;
            }

            private TextView line(TextView style, String text) {
                TextView t = new TextView(context);
                t.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
                t.setTextColor(style.getTextColors());
                t.setText(text);
                return t;
            }
        };
        // No item-click listener is ever set on this list, so, unlike B4A's ListView, this stub
        // never raises an ItemClick event when a row is tapped.
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        return list;
    }

    public TwoLinesLayout getTwoLinesLayout() {
        return twoLines;
    }

    public void AddTwoLines(CharSequence first, CharSequence second) {
        items.add(new String[] {String.valueOf(first), String.valueOf(second)});
        adapter.notifyDataSetChanged();
    }

    public void Clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }
}
