// Stand-in for DataStorage's Condition (xiaofei.library.datastorage.util), not the real library: picks
// the stored objects that load returns.
package xiaofei.library.datastorage.util;

public interface Condition<T> {
    boolean satisfy(T o);
}
