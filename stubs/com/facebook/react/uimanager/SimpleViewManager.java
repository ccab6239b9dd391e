// Stand-in for React Native's SimpleViewManager (com.facebook.react.uimanager), not the real library: a
// ViewManager for a view without its own layout node.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
