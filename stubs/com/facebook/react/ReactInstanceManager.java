// Stand-in for React Native's ReactInstanceManager and its builder (com.facebook.react), not the real library.
// The React Native runtime and the JS bundle are not here, so no JS runs: the instance makes its
// ReactApplicationContext and the packages' native modules and view managers when the first ReactRootView
// starts (or on createReactContextInBackground, here done at once), and whoever plays the JS host (a test, the
// start runner) calls a module's @ReactMethod with invokeNativeMethod(moduleName, methodName, args...) and reads
// what Java sent to JS from getCurrentReactContext().getJSCalls(). Native methods run on the caller's thread (the
// real bridge has its own native-modules thread). The bundle and dev-support settings are accepted and unused.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Application application;
        private Activity currentActivity;
        private final List<ReactPackage> packages = new ArrayList<>();
        private LifecycleState initialLifecycleState = LifecycleState.BEFORE_CREATE;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setCurrentActivity(Activity activity) {
            this.currentActivity = activity;
            return this;
        }

        public Builder setBundleAssetName(String bundleAssetName) {
            return this;
        }

        public Builder setJSMainModulePath(String jsMainModulePath) {
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            packages.add(reactPackage);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState state) {
            this.initialLifecycleState = state;
            return this;
        }

        public ReactInstanceManager build() {
            if (application == null) {
                throw new IllegalStateException("Application property has not been set with this builder");
            }
            return new ReactInstanceManager(this);
        }
    }

    private final Application application;
    private final List<ReactPackage> packages;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private volatile ReactApplicationContext currentReactContext;
    private LifecycleState lifecycleState;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private boolean inDefaultBackHandler;

    private ReactInstanceManager(Builder builder) {
        application = builder.application;
        packages = new ArrayList<>(builder.packages);
        currentActivity = builder.currentActivity;
        lifecycleState = builder.initialLifecycleState;
    }

    /** Null until the first ReactRootView has started (or createReactContextInBackground ran). */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public synchronized void createReactContextInBackground() {
        if (currentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                nativeModules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
        currentReactContext = context;
    }

    void attachRootView(ReactRootView rootView) {
        createReactContextInBackground();
        currentReactContext.callJSFunction("AppRegistry", "runApplication",
                rootView.getJSModuleName(), rootView.getAppProperties());
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_RESUME;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            backBtnHandler = null;
            lifecycleState = LifecycleState.BEFORE_CREATE;
        }
    }

    /**
     * Tells JS of the back press ("RCTDeviceEventEmitter.emit hardwareBackPress"); no JS is here to take it, so
     * the activity's default handling runs. A back press that comes back in while that runs is dropped, so an
     * activity whose default handling routes back here does not loop.
     */
    public void onBackPressed() {
        if (inDefaultBackHandler) {
            return;
        }
        if (currentReactContext != null) {
            currentReactContext.callJSFunction("RCTDeviceEventEmitter", "emit", "hardwareBackPress", null);
        }
        if (backBtnHandler != null) {
            inDefaultBackHandler = true;
            try {
                backBtnHandler.invokeDefaultOnBackPressed();
            } finally {
                inDefaultBackHandler = false;
            }
        }
    }

    /** The dev menu belongs to the JS runtime's developer support, which is not here: does nothing. */
    public void showDevOptionsDialog() {
    }

    public NativeModule getNativeModule(String moduleName) {
        return nativeModules.get(moduleName);
    }

    /**
     * What JS does when it calls NativeModules.moduleName.methodName(args): runs that @ReactMethod with the
     * arguments (numbers are converted to the parameter's type; pass your own Callback for callbacks).
     */
    public Object invokeNativeMethod(String moduleName, String methodName, Object... args) {
        if (currentReactContext == null) {
            throw new IllegalStateException("React context not created yet: start a ReactRootView first");
        }
        NativeModule module = nativeModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName + " in " + nativeModules.keySet());
        }
        for (Method method : module.getClass().getMethods()) {
            if (!method.isAnnotationPresent(ReactMethod.class) || !method.getName().equals(methodName)
                    || method.getParameterTypes().length != args.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = args[i] instanceof Number ? convertNumber((Number) args[i], types[i]) : args[i];
            }
            try {
                return method.invoke(module, values);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName + " taking "
                + args.length + " arguments");
    }

    private static Object convertNumber(Number n, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return n.intValue();
        } else if (type == double.class || type == Double.class) {
            return n.doubleValue();
        } else if (type == float.class || type == Float.class) {
            return n.floatValue();
        } else if (type == long.class || type == Long.class) {
            return n.longValue();
        }
        return n;
    }

    /** Makes the native view of the JS component {@code name} (a registered ViewManager) in {@code base}. */
    public View createView(String name, Context base) {
        if (currentReactContext == null) {
            throw new IllegalStateException("React context not created yet: start a ReactRootView first");
        }
        ViewManager manager = viewManagers.get(name);
        if (manager == null) {
            throw new IllegalArgumentException("No view manager " + name + " in " + viewManagers.keySet());
        }
        return manager.createView(new ThemedReactContext(currentReactContext, base));
    }

    /** Sets the props of a view made by createView for the JS component {@code name}, as JS does on render. */
    public void updateView(String name, View view, Map<String, Object> props) {
        viewManagers.get(name).updateProperties(view, props);
    }
}
