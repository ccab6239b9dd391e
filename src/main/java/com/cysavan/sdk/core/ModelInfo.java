/*
 * Plain data holder that NativeInterface.getModelInfo fills in place.
 */
package com.cysavan.sdk.core;

public class ModelInfo {
    public String id;
    public String name;
    public int width;
    public int height;

    public ModelInfo() {
    }
}
