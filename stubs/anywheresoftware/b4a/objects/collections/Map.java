// Stand-in for the B4A runtime's Map (not the real library): a java.util.Map.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

public class Map extends AbsObjectWrapper<java.util.Map<String, ?>> {
    public int getSize() {
        return object.size();
    }

    public boolean ContainsKey(Object key) {
        return object.containsKey(key);
    }
}
