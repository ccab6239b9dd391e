/*
 * Integer codes for the recogExtType option: 0 favours speed, 1 favours result quality.
 */
package com.cysavan.sdk.core;

public class RECOG_EXT_TYPE {
    public static final int FAST_MODE = 0; //效率优先模式
    public static final int EFFECTIVE_MODE = 1; //效果优先模式
}
