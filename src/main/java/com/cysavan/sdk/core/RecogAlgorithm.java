/*
 * Lists the recognition algorithm choices: none, KPM or VLAD.
 */
package com.cysavan.sdk.core;

public enum RecogAlgorithm {
    None, KPM, VLAD
}
