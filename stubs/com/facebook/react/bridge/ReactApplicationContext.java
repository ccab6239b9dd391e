// Stand-in for React Native's ReactApplicationContext (com.facebook.react.bridge), not the real library: the
// ReactContext of the whole React instance, wrapping the Application; see ReactContext for the JS side.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
