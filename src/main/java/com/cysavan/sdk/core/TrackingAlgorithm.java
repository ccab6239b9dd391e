/*
 * Lists the tracking algorithm choices: none or KPM.
 */
package com.cysavan.sdk.core;

public enum TrackingAlgorithm {
    None, KPM
}
