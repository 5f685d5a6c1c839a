// Stand-in for the B4A runtime's List (not the real library): an ArrayList.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class List extends AbsObjectWrapper<java.util.List<Object>> implements BA.IterableList {
    public void Initialize() {
        setObject(new ArrayList<Object>());
    }

    public void Add(Object item) {
        object.add(item);
    }

    public Object Get(int index) {
        return object.get(index);
    }

    public int getSize() {
        return object.size();
    }
}
