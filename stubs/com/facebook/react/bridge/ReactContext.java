// Stand-in for React Native's ReactContext (com.facebook.react.bridge), not the real library. There is no JS
// engine or bundle here, so the JS side is played by whoever drives the app (a test, the start runner): every
// call the Java side makes on a JS module (getJSModule(...).emit / receiveEvent, and the runApplication of a
// ReactRootView) is kept as a JSCall, readable through getJSCalls() and handed to JSCallListeners as it happens.
// A ThemedReactContext shares the list of the application context it wraps.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** One call from Java to a JS module: module and method name and the arguments. */
    public static final class JSCall {
        public final String module;
        public final String method;
        public final Object[] args;

        public JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module + "." + method + Arrays.deepToString(args);
        }
    }

    public interface JSCallListener {
        void onJSCall(JSCall call);
    }

    private final List<JSCall> jsCalls;
    private final List<JSCallListener> listeners;

    public ReactContext(Context base) {
        super(base);
        jsCalls = new ArrayList<>();
        listeners = new CopyOnWriteArrayList<>();
    }

    /** A context whose JS calls go to the same JS host as {@code host}'s. */
    protected ReactContext(Context base, ReactContext host) {
        super(base);
        jsCalls = host.jsCalls;
        listeners = host.listeners;
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        // Works with no React instance here; the real context throws before the instance is set
        // up.
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        callJSFunction(jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
                        return null;
                    }
                }));
    }

    /** Hands a call to the JS side: records it and tells the listeners, on the calling thread. */
    public void callJSFunction(String module, String method, Object... args) {
        JSCall call = new JSCall(module, method, args);
        synchronized (jsCalls) {
            jsCalls.add(call);
        }
        for (JSCallListener listener : listeners) {
            listener.onJSCall(call);
        }
    }

    public List<JSCall> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }

    public void addJSCallListener(JSCallListener listener) {
        listeners.add(listener);
    }

    public void removeJSCallListener(JSCallListener listener) {
        listeners.remove(listener);
    }
}
