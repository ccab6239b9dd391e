/*
 * Three plain int constants, 0 to 2, naming filtering modes.
 */
package com.cysavan.sdk.core;

public class FilteringType {
    public static final int None  = 0;
    public static final int Blending = 1;
    public static final int Adaptive  = 2;
}
