/*
 * Pairs a string key with a payload so subscribers can match EventBus posts by key.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

public class EventBusHandler<T> {
    public EventBusHandler(String key, T t) {
        this.key = key;
        this.t = t;
    }

    public String key;
    public T t;
}
