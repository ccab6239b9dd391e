// Stand-in for DataStorage's ClassId (xiaofei.library.datastorage.annotation), not the real library: the
// name a class's objects are stored under (the class name when absent).
package xiaofei.library.datastorage.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassId {
    String value();
}
