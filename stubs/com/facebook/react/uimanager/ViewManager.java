// Stand-in for React Native's ViewManager (com.facebook.react.uimanager), not the real library: makes the
// native view of a JS component named getName() and sets its props through the manager's @ReactProp setters.
// There is no JS renderer, so views are made and props set only on request (ReactInstanceManager.createView,
// updateView).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public final T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** What JS does when it renders the component with {@code props}: runs the @ReactProp setter of each. */
    public final void updateProperties(T view, Map<String, Object> props) {
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            Method setter = null;
            for (Method method : getClass().getMethods()) {
                ReactProp annotation = method.getAnnotation(ReactProp.class);
                if (annotation != null && annotation.name().equals(prop.getKey())) {
                    setter = method;
                }
            }
            if (setter == null) {
                throw new IllegalArgumentException("No @ReactProp " + prop.getKey() + " in " + getName());
            }
            try {
                setter.invoke(this, view, prop.getValue());
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
