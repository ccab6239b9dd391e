// Stand-in for React Native's @ReactProp (com.facebook.react.uimanager.annotations), not the real library:
// marks a view manager's setter for the JS component's prop {@code name} (ViewManager.updateProperties finds
// it by this).
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();
}
