/*
 * Holds the SDK's listeners in one eagerly built singleton. Multi-listener kinds (model load, play
 * frame, wheel press) live in copy-on-write lists, so a callback loop iterates a snapshot while
 * the UI thread adds or removes. Single-listener kinds are volatile fields that each setter
 * replaces outright. Callers register through the add and set methods and read through the
 * getters; nothing here calls a listener.
 */
package com.cysavan.sdk.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the SDK's listeners. The lists are read on the native callback thread while the UI
 * thread changes them, so they are copy-on-write.
 */
public class ListenerManager {
    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ListenerManager instance = new ListenerManager();

    /**
     * Lists are final and handed out by the getters as the live list, so iterating one sees a
     * snapshot taken when the loop began.
     */
    private final List<OnModelLoadListener> modelLoadListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayFrameListener> playFrameListeners = new CopyOnWriteArrayList<>();
    private final List<OnPressWheelPointListener> pressWheelPointListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a listener set on the UI thread is visible to the callback thread that reads it
     * next; setting null clears it.
     */
    private volatile NewFrameListener newFrameListener;
    private volatile SingleProcessListener singleProcessListener;
    private volatile OnModelShowListener onModelShowListener;
    private volatile OnInfoClickListener onInfoClickListener;

    private ListenerManager() {
    }

    public static ListenerManager getInstance() {
        return instance;
    }

    public List<OnModelLoadListener> getModelLoadListeners() {
        return modelLoadListeners;
    }

    public void addModelLoadListener(OnModelLoadListener listener) {
        // Adding the same listener twice keeps one entry, so it is called once per event.
        if (!modelLoadListeners.contains(listener)) {
            modelLoadListeners.add(listener);
        }
    }

    public void removeModelLoadListener(OnModelLoadListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        modelLoadListeners.remove(listener);
    }

    public List<OnPlayFrameListener> getPlayFrameListeners() {
        return playFrameListeners;
    }

    public void addPlayFrameListener(OnPlayFrameListener listener) {
        if (!playFrameListeners.contains(listener)) {
            playFrameListeners.add(listener);
        }
    }

    public void removePlayFrameListener(OnPlayFrameListener listener) {
        playFrameListeners.remove(listener);
    }

    public List<OnPressWheelPointListener> getPressWheelPointListeners() {
        return pressWheelPointListeners;
    }

    public void addPressWheelPointListener(OnPressWheelPointListener listener) {
        if (!pressWheelPointListeners.contains(listener)) {
            pressWheelPointListeners.add(listener);
        }
    }

    public void removePressWheelPointListener(OnPressWheelPointListener listener) {
        pressWheelPointListeners.remove(listener);
    }

    public NewFrameListener getNewFrameListener() {
        return newFrameListener;
    }

    public void setNewFrameListener(NewFrameListener listener) {
        // Replaces any earlier frame listener; only the last one set receives frames.
        newFrameListener = listener;
    }

    public SingleProcessListener getSingleProcessListener() {
        return singleProcessListener;
    }

    public void setSingleProcessListener(SingleProcessListener listener) {
        singleProcessListener = listener;
    }

    public void setOnModelShowListener(OnModelShowListener listener) {
        onModelShowListener = listener;
    }

    public OnInfoClickListener getOnInfoClickListener() {
        return onInfoClickListener;
    }

    public void setOnInfoClickListener(OnInfoClickListener listener) {
        onInfoClickListener = listener;
    }
}
