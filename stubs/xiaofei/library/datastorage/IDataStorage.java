// Stand-in for DataStorage's IDataStorage (xiaofei.library.datastorage), not the real library: objects
// stored by class id and object id (see annotation.ClassId and annotation.ObjectId).
package xiaofei.library.datastorage;

import java.util.List;

import xiaofei.library.datastorage.util.Condition;

public interface IDataStorage {
    /** The stored objects of the class that satisfy the condition. */
    <T> List<T> load(Class<T> clazz, Condition<? super T> condition);

    /** Stores each object, replacing one of the same class id and object id. */
    <T> void storeOrUpdate(List<T> list);

    <T> void delete(T element);
}
