// Stand-in for DataStorage's ObjectId (xiaofei.library.datastorage.annotation), not the real library:
// marks the field or no-argument method whose value (as text) is an object's key within its class.
package xiaofei.library.datastorage.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectId {
}
