// Stand-in for the B4A runtime's AbsObjectWrapper (not the real library): a wrapper holding the
// Android object that getObject returns.
package anywheresoftware.b4a;

public class AbsObjectWrapper<T> {
    protected T object;

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
