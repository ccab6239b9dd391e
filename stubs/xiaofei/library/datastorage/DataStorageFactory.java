// Stand-in for DataStorage's DataStorageFactory (xiaofei.library.datastorage), not the real library: every
// type is kept as Gson JSON in a SharedPreferences file of its own, one entry per object, keyed by
// class id and object id.
package xiaofei.library.datastorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xiaofei.library.datastorage.annotation.ClassId;
import xiaofei.library.datastorage.annotation.ObjectId;
import xiaofei.library.datastorage.util.Condition;

public class DataStorageFactory {
    private DataStorageFactory() {
    }

    public static IDataStorage getInstance(Context context, int type) {
        return new PreferencesStorage(context.getApplicationContext()
                .getSharedPreferences("xiaofei_data_storage_" + type, Context.MODE_PRIVATE));
    }

    private static final class PreferencesStorage implements IDataStorage {
        private static final char SEPARATOR = '\u0001';
        private final SharedPreferences preferences;
        private final Gson gson = new Gson();

        PreferencesStorage(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public <T> List<T> load(Class<T> clazz, Condition<? super T> condition) {
            String prefix = classId(clazz) + SEPARATOR;
            List<T> result = new ArrayList<>();
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                if (!entry.getKey().startsWith(prefix) || !(entry.getValue() instanceof String)) continue;
                T object = gson.fromJson((String) entry.getValue(), clazz);
                if (condition == null || condition.satisfy(object)) result.add(object);
            }
            return result;
        }

        @Override
        public <T> void storeOrUpdate(List<T> list) {
            if (list == null) return;
            SharedPreferences.Editor editor = preferences.edit();
            for (T object : list) {
                if (object != null) editor.putString(key(object), gson.toJson(object));
            }
            editor.commit();
        }

        @Override
        public <T> void delete(T element) {
            if (element == null) return;
            preferences.edit().remove(key(element)).commit();
        }

        private static String classId(Class<?> clazz) {
            ClassId id = clazz.getAnnotation(ClassId.class);
            return id != null ? id.value() : clazz.getName();
        }

        private static String key(Object object) {
            return classId(object.getClass()) + SEPARATOR + objectId(object);
        }

        private static String objectId(Object object) {
            try {
                for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
                    for (Method method : c.getDeclaredMethods()) {
                        if (method.isAnnotationPresent(ObjectId.class) && method.getParameterTypes().length == 0) {
                            return String.valueOf(access(method).invoke(object));
                        }
                    }
                    for (Field field : c.getDeclaredFields()) {
                        if (field.isAnnotationPresent(ObjectId.class)) {
                            return String.valueOf(access(field).get(object));
                        }
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read the object id of " + object.getClass().getName(), e);
            }
            throw new IllegalArgumentException(object.getClass().getName() + " has no @ObjectId field or method");
        }

        private static <A extends AccessibleObject> A access(A member) {
            member.setAccessible(true);
            return member;
        }
    }
}
